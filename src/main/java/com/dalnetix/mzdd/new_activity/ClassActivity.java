/*
 * Shows a two-page ViewPager, each page a separate FreeClassFragment, under two tab headers whose
 * text color and underline view mark the current page. Tapping a header styles it and moves the
 * pager to its page: free is page 0 and jingpin is page 1. The page-change listener applies the
 * same two looks as the user swipes, so taps and swipes keep the headers in step. The back bar
 * finishes the activity and the right bar opens CourseMaterialsActivity.
 */
package com.dalnetix.mzdd.new_activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.MyFmPagerAdapter;
import com.dalnetix.mzdd.fragment.BaseFragment;
import com.dalnetix.mzdd.fragment.FreeClassFragment;

import java.util.ArrayList;

public class ClassActivity extends BaseActivity implements View.OnClickListener {
	private TextView text_jingpin, text_free;
	private View  view_free, view_right;
	private ViewPager viewPager;
	private int colorText_gray;
	private int colorLanse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class);

		findViewById(R.id.line_right).setOnClickListener(this);
		findViewById(R.id.line_back).setOnClickListener(this);
		

		findViewById(R.id.rela_jingpin).setOnClickListener(this);

		findViewById(R.id.rela_free).setOnClickListener(this);

		text_free = (TextView) findViewById(R.id.text_free);
		text_jingpin = (TextView) findViewById(R.id.text_jingpin);

		view_free = findViewById(R.id.view_free);
		view_right = findViewById(R.id.view_right);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The order of this list fixes the page indexes: entry 0 answers rela_free and entry 1
		// answers rela_jingpin.
		ArrayList<BaseFragment> fragmentList = new ArrayList<>();
		fragmentList.add(new FreeClassFragment());
		fragmentList.add(new FreeClassFragment());

		MyFmPagerAdapter<BaseFragment> myFmPagerAdapter = new MyFmPagerAdapter<BaseFragment>(
				getSupportFragmentManager(), fragmentList);

		viewPager.setAdapter(myFmPagerAdapter);

		// Both colors are read before the listener is registered below, so its first scroll
		// callback already has them.
		colorText_gray = getResources().getColor(R.color.text_gray);
		colorLanse = getResources().getColor(R.color.lanse);

		viewPager.setOnPageChangeListener(new onPageChangeListener());
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.line_back:
			finish();
			break;
		case R.id.line_right:
			startActivity(CourseMaterialsActivity.class);
			break;
		case R.id.rela_jingpin:
			text_free.setTextColor(colorText_gray);
			text_jingpin.setTextColor(colorLanse);
			view_free.setVisibility(View.INVISIBLE);
			view_right.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(1);
			break;
		case R.id.rela_free:
			text_free.setTextColor(colorLanse);
			text_jingpin.setTextColor(colorText_gray);
			view_free.setVisibility(View.VISIBLE);
			view_right.setVisibility(View.INVISIBLE);
			viewPager.setCurrentItem(0);
			break;
		}
	}

	class onPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// arg0 is the leftmost page on screen, so the headers switch as soon as any part of
			// page 0 shows; dragging from page 1 back toward page 0 gives the free look before the
			// swipe settles.
			if (arg0 == 0) {
				text_free.setTextColor(colorLanse);
				text_jingpin.setTextColor(colorText_gray);
				view_free.setVisibility(View.VISIBLE);
				view_right.setVisibility(View.INVISIBLE);
			}else {
				text_free.setTextColor(colorText_gray);
				text_jingpin.setTextColor(colorLanse);
				view_free.setVisibility(View.INVISIBLE);
				view_right.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onPageSelected(int arg0) {

		}
	}

}
