/*
 * Hosts an add-device fragment and an add-group fragment in one container, switched by two radio
 * buttons whose backgrounds swap to mark the selected side. The device fragment is added in
 * onCreate. The group fragment is added only on the first rad_guan tap, tracked by isFirst; after
 * that both are toggled with hide and show. The refresh control calls QueryLightState, which spins
 * the refresh icon while a worker thread queries each device in Myapplication.allDeviceList in
 * turn. A FinshSelfReveiver for "finish!" broadcasts is registered at creation and unregistered in
 * onDestroy.
 */
package com.dalnetix.mzdd.new_activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.FinshSelfReveiver;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Setting;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.fragment.AddDeviceFragment;
import com.dalnetix.mzdd.fragment.AddGroupDeviceFragment;

public class DeviceAndGroupActivity extends BaseActivity implements
		View.OnClickListener {
	private RadioButton rad_kai, rad_guan;
	public AddDeviceFragment addDeviceFragment;
	public AddGroupDeviceFragment addGroupDeviceFragment;
	private ImageView img_refresh;
	private FinshSelfReveiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_and_group);

		rad_kai = (RadioButton) findViewById(R.id.rad_kai);
		rad_guan = (RadioButton) findViewById(R.id.rad_guan);

		rad_kai.setOnClickListener(this);

		rad_guan.setOnClickListener(this);

		findViewById(R.id.line_back).setOnClickListener(this);
		findViewById(R.id.line_right).setOnClickListener(this);

		rad_kai.setChecked(true);
		// The selected button loses its background while the other gets the rounded one; both
		// click cases reapply this pairing.
		rad_kai.setBackground(null);
		rad_guan.setBackgroundResource(R.drawable.roud_bg_right);

		findViewById(R.id.ling_refresh).setOnClickListener(this);
		img_refresh = (ImageView) findViewById(R.id.img_refresh);

		addDeviceFragment = new AddDeviceFragment();
		addGroupDeviceFragment = new AddGroupDeviceFragment();

		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_gment, addDeviceFragment)
				.show(addDeviceFragment).commit();
		
		registBroadReciver();
	}
	
	private void registBroadReciver(){
		receiver = new FinshSelfReveiver(this);
		IntentFilter filter = new IntentFilter("finish!");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.line_right:
			startActivity(Activity_Setting.class);
			break;
		case R.id.rad_kai: {
			rad_kai.setBackground(null);
			rad_guan.setBackgroundResource(R.drawable.roud_bg_right);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.hide(addGroupDeviceFragment).show(
					addDeviceFragment);
			fragmentTransaction.commit();
			break;
		}
		case R.id.rad_guan: {
			rad_kai.setBackgroundResource(R.drawable.roud_bg_left);
			rad_guan.setBackground(null);

			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.hide(addDeviceFragment);

			// The fragment is added only once, because adding the same instance a second time
			// makes the fragment manager throw.
			if (isFirst) {
				isFirst = false;
				fragmentTransaction.add(R.id.fl_gment, addGroupDeviceFragment);
			}
			fragmentTransaction.show(addGroupDeviceFragment);
			fragmentTransaction.commit();
			break;
		}
		case R.id.ling_refresh:
			if (!isRefresh) {
				QueryLightState();
			} else {
				showToast(getString(R.string.zhengzaichaxunshebeidekaiguanzhuangtai));
			}
			break;
		}
	}

	/**
	 * True until rad_guan has added addGroupDeviceFragment to the container.
	 */
	boolean isFirst = true;

	/**
	 * Starts true, so the refresh control shows the busy toast until a query run has finished and
	 * set it false. The worker thread writes it and the UI thread reads it.
	 */
	public boolean isRefresh = true;

	public void QueryLightState() {
		DongHua();
		new Thread(new Runnable() {
			@Override
			public void run() {
				isRefresh = true;
				// The size is read once before the loop. Each device gets one state query with the
				// low byte from getLow, followed by a 100 ms pause, so 5 devices take about half a
				// second.
				int size = Myapplication.allDeviceList.size();
				for (int i = 0; i < size; i++) {
					ConnectDeviceBean deviceBean = Myapplication.allDeviceList
							.get(i);
					Myapplication.colorRun2
							.QueryDeviceState((byte) (deviceBean.getLow()));
					SystemClock.sleep(100);
				}
				isRefresh = false;
				// Animation calls must run on the UI thread, so clearing the spin is posted back
				// there.
				runOnUiThread(new Runnable() {
					public void run() {
						img_refresh.clearAnimation();
					}
				});
			}
		}).start();
	}

	private void DongHua() {
		// Clears any earlier spin so the new one starts from 0 degrees.
		img_refresh.clearAnimation();
		// 3600 degrees over 20000 ms is ten turns at 180 degrees a second around the icon's
		// center; it stops earlier if the worker clears it, otherwise after 20 seconds.
		RotateAnimation rotateAnima = new RotateAnimation(0, +3600,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnima.setDuration(20000);
		img_refresh.startAnimation(rotateAnima);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// state is deliberately not saved
	}

	@Override  
	protected void onDestroy() {  
	    super.onDestroy();  
	    if (receiver != null) {  
	        unregisterReceiver(receiver);  
	    }
	}  
}
