/*
 * Shows a catalog, a details and a related-courses fragment in one container, with three text tabs
 * colored to mark the one shown. Tabs switch fragments by hiding and showing them rather than
 * replacing them. All three are added once under the tags tab0 to tab2 on first creation. On
 * re-creation the instances the manager restored are looked up by those tags, so none are added
 * twice. zjFragment tracks the visible fragment so ChangeFragment knows which one to hide. The buy
 * bar opens BuyCurriculumActivity and the back bar finishes the activity.
 */
package com.dalnetix.mzdd.new_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.fragment.BaseFragment;
import com.dalnetix.mzdd.fragment.CatalogFragment;
import com.dalnetix.mzdd.fragment.CourseDetailsFragment;
import com.dalnetix.mzdd.fragment.RelatedCoursesFragment;

public class CourseMaterialsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView text_mulu, text_xiangqing, text_xiangguan;
	/**
	 * Always one of the entries of fragments; it starts as fragments[0] because both creation
	 * paths leave tab0 visible.
	 */
	private BaseFragment zjFragment;
	private BaseFragment[] fragments;
	private int colorLanse;
	private int colorWirte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_mater);

		findViewById(R.id.line_buy).setOnClickListener(this);

		text_mulu = (TextView) findViewById(R.id.text_mulu);
		text_xiangqing = (TextView) findViewById(R.id.text_xiangqing);
		text_xiangguan = (TextView) findViewById(R.id.text_xiangguan);

		findViewById(R.id.line_back).setOnClickListener(this);
		text_mulu.setOnClickListener(this);
		text_xiangqing.setOnClickListener(this);
		text_xiangguan.setOnClickListener(this);

		colorLanse = getResources().getColor(R.color.lanse);
		colorWirte = getResources().getColor(R.color.black);

		fragments = new BaseFragment[3];

		CatalogFragment catalogFragment = new CatalogFragment();
		CourseDetailsFragment courseDetailsFragment = new CourseDetailsFragment();
		RelatedCoursesFragment relatedCoursesFragment = new RelatedCoursesFragment();

		fragments[0] = catalogFragment;
		fragments[1] = courseDetailsFragment;
		fragments[2] = relatedCoursesFragment;

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.framel, fragments[0], "tab0")
					.add(R.id.framel, fragments[1], "tab1")
					.add(R.id.framel, fragments[2], "tab2").hide(fragments[1])
					.hide(fragments[2]).show(fragments[0]).commit();
		} else {
			for (int i = 0; i < fragments.length; i++) {
				// Replaces the fresh instances made above with the ones the manager restored, so
				// later hide and show calls act on fragments it actually holds.
				fragments[i] = (BaseFragment) getSupportFragmentManager().findFragmentByTag("tab" + i);
			}
			getSupportFragmentManager().beginTransaction().hide(fragments[1])
					.hide(fragments[2]).show(fragments[0]).commit();
		}

		zjFragment = fragments[0];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.line_back:
			finish();
			break;
		case R.id.line_buy:
			startActivity(BuyCurriculumActivity.class);
			break;
		case R.id.text_mulu:
			ChangeFragment(0);
			break;
		case R.id.text_xiangqing:
			ChangeFragment(1);
			break;
		case R.id.text_xiangguan:
			ChangeFragment(2);
			break;
		}
	}

	/**
	 * index must be 0, 1 or 2 to match fragments, and onClick passes only these. Tapping the
	 * current tab hides and shows the same fragment in one transaction, so it stays visible.
	 */
	private void ChangeFragment(int index) {
		if (index == 0) {
			text_mulu.setTextColor(colorLanse);
			text_xiangqing.setTextColor(colorWirte);
			text_xiangguan.setTextColor(colorWirte);
		} else if (index == 1) {
			text_mulu.setTextColor(colorWirte);
			text_xiangqing.setTextColor(colorLanse);
			text_xiangguan.setTextColor(colorWirte);
		} else if (index == 2) {
			text_mulu.setTextColor(colorWirte);
			text_xiangqing.setTextColor(colorWirte);
			text_xiangguan.setTextColor(colorLanse);
		}
		getSupportFragmentManager().beginTransaction().hide(zjFragment)
				.show(fragments[index]).commit();
		zjFragment = fragments[index];
	}
}
