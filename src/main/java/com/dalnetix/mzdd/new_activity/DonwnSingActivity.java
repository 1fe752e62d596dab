/*
 * Switches between a downloading fragment and an already-downloaded fragment in one container,
 * marking the active tab with an underline view. The downloading fragment is added at creation
 * under the tag "downloading". The other is added under "already" only on the first tap of its
 * tab, after which both are toggled with hide and show. On re-creation both are first looked up by
 * tag, so restored fragments are reused instead of added again.
 */
package com.dalnetix.mzdd.new_activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.fragment.DownloadingFragment;

public class DonwnSingActivity extends BaseActivity implements View.OnClickListener {
	private DownloadingFragment downloadingFragment;
	private AlreadyDownloadFragment alreadyDownloadFragment;
	private View view_zzxz, view_yxz;

	private SwipeMenuListView listView; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_sing_list);

		findViewById(R.id.rela_zzxz).setOnClickListener(this);
		findViewById(R.id.rela_yxz).setOnClickListener(this);
		findViewById(R.id.line_back).setOnClickListener(this);

		view_zzxz = findViewById(R.id.view_zzxz);
		view_yxz = findViewById(R.id.view_yxz);

		if (savedInstanceState != null) {
			downloadingFragment = (DownloadingFragment) getSupportFragmentManager().findFragmentByTag("downloading");
			alreadyDownloadFragment = (AlreadyDownloadFragment) getSupportFragmentManager().findFragmentByTag("already");
		}
		// A fragment found by tag is already attached, so isFirst is cleared to stop rela_yxz from
		// adding it again; otherwise a new instance waits to be added on first use.
		if (alreadyDownloadFragment != null) {
			isFirst = false;
		} else {
			alreadyDownloadFragment = new AlreadyDownloadFragment();
		}

		// Null on first creation or when the tag lookup found nothing; a restored instance is
		// already in the container and is not added again.
		if (downloadingFragment == null) {
			downloadingFragment = new DownloadingFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame, downloadingFragment, "downloading")
					.show(downloadingFragment).commit();
		}
	}

	/**
	 * True while alreadyDownloadFragment has not yet been added to the container.
	 */
	private boolean isFirst = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.rela_zzxz:
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.hide(alreadyDownloadFragment);
			fragmentTransaction.show(downloadingFragment);
			fragmentTransaction.commit();
			view_zzxz.setVisibility(View.VISIBLE);
			view_yxz.setVisibility(View.INVISIBLE);
			break;
		case R.id.rela_yxz:
			FragmentTransaction trantion = getSupportFragmentManager().beginTransaction();
			trantion.hide(downloadingFragment);
			if (isFirst) {
				isFirst = false;
				trantion.add(R.id.frame, alreadyDownloadFragment, "already");
			}
			trantion.show(alreadyDownloadFragment);
			trantion.commit();

			view_zzxz.setVisibility(View.INVISIBLE);
			view_yxz.setVisibility(View.VISIBLE);
			break;

		}
	}

}
