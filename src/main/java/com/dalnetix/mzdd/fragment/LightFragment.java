/*
 * Builds a swipeable page for each selected light device, with a dot indicator, four group toggle
 * buttons and a countdown timer dialog. The first onResume loads saved devices from preferences on
 * a worker thread, and later resumes call initData directly. initData fills
 * Myapplication.allDeviceList and pagerList, using NewPagerFragment in mode 3 and PagerFragment
 * otherwise. Nearly every method branches on the static Myapplication.MODE_TYPE. The shared fields
 * connectDeviceBean and deviceType0 follow the current page and decide whether the timer button is
 * shown. SelectTime carries the wheel choice from the dialog to the confirm handler.
 */
package com.dalnetix.mzdd.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Login;
import com.dalnetix.mzdd.activity.DeviceGuanLiActivity;
import com.dalnetix.mzdd.activity.MyBaseActivity;
import com.dalnetix.mzdd.adapter.MyFmPagerAdapter;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.bean.SaveDeviceListBean;
import com.dalnetix.mzdd.db.BleDataBaseHelp;
import com.dalnetix.mzdd.new_activity.DeviceAndGroupActivity;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.utils.GsonUtils;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.view.LazyViewPager;
import com.dalnetix.mzdd.wheel.view.AbstractWheelTextAdapter;
import com.dalnetix.mzdd.wheel.view.OnWheelChangedListener;
import com.dalnetix.mzdd.wheel.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class LightFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private MyFmPagerAdapter<BaseFragment> myFmPagerAdapter;
	private LazyViewPager viewpager;
	private List<BaseFragment> pagerList;
	private LinearLayout ll_guide;
	private View select_point;
	/**
	 * Static, and replaced with a new helper each time onCreateView runs.
	 */
	public static BleDataBaseHelp bleDataBaseHelp;
	public List<ConnectDeviceBean> quer_Device;
	private TextView text_device;
	private CheckBox check_keting;
	private CheckBox check_woshi;
	private CheckBox check_ertongfang;
	private CheckBox check_xishoujian;
	private ImageView img_btn;
	/**
	 * One flag per group button, flipped on every click; the new value is what gets sent, whatever
	 * the CheckBox shows.
	 */
	private boolean is_keting = false;
	private boolean is_woshi = false;
	private boolean is_ertongf = false;
	private boolean is_xishou = false;
	private AlertDialog show2;
	/**
	 * Chosen countdown in minutes (0 to 115), reset to 0 each time the dialog opens.
	 */
	private int SelectTime = 0;
	/**
	 * Stays -1 until initData or onPageSelected reads a page's device; 1 changes the dialog label
	 * and the confirm path, and 13 hides the timer button.
	 */
	private int deviceType0 = -1;
	private ArrayList<String> dingShiTimeList;
	/**
	 * Wheel labels: index 0 is the buxianshi string, index 1 is one minute, and indices 2 to 24
	 * are 5 to 115 minutes.
	 */
	private String[] SelectTime2 = new String[25];
	/**
	 * 底部组按钮
	 */
	private LinearLayout line_group_btn;
	/**
	 * 白点的父布局
	 */
	private HorizontalScrollView horiLineDian;
	/**
	 * 白点的基本宽度
	 */
	private int basicWidth;
	private ConnectDeviceBean connectDeviceBean;
	/**
	 * Makes only the first onResume load from the preference cache.
	 */
	private boolean isFirst = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.i("oncreateView=====LightFragment");
		// Created before intView, because the click handlers and initData query it.
		bleDataBaseHelp = new BleDataBaseHelp(mContext);
		view = View.inflate(mContext, R.layout.fragment_light, null);

		intView();

		return view;
	}

	/** 初始化组件 */
	private void intView() {
		// 小圆点
		select_point = view.findViewById(R.id.select_point);
		ll_guide = (LinearLayout) view.findViewById(R.id.ll_guide);

		viewpager = (LazyViewPager) view.findViewById(R.id.viewpager);

		img_btn = (ImageView) view.findViewById(R.id.img_btn);
		check_keting = (CheckBox) view.findViewById(R.id.check_keting);
		check_woshi = (CheckBox) view.findViewById(R.id.check_woshi);
		check_ertongfang = (CheckBox) view.findViewById(R.id.check_ertongfang);
		check_xishoujian = (CheckBox) view.findViewById(R.id.check_xishoujian);
		text_device = (TextView) view.findViewById(R.id.text_device);
		horiLineDian = (HorizontalScrollView) view
				.findViewById(R.id.horiLineDian);
		line_group_btn = (LinearLayout) view.findViewById(R.id.line_group_btn);

		check_keting.setOnClickListener(this);
		check_woshi.setOnClickListener(this);
		check_ertongfang.setOnClickListener(this);
		check_xishoujian.setOnClickListener(this);
		// Labels are read from the same preference keys that onActivityResult writes, with string
		// resources as defaults.
		String keting = SharedPreferencesUtils.getString(mContext, "keting",
				getString(R.string.keting));
		String woshi = SharedPreferencesUtils.getString(mContext, "woshi",
				getString(R.string.woshi));
		String ertongfang = SharedPreferencesUtils.getString(mContext,
				"ertongfang", getString(R.string.ertongfang));
		String xishoujian = SharedPreferencesUtils.getString(mContext,
				"xishoujian", getString(R.string.yijiankongzhi));

		check_keting.setText(keting);
		check_woshi.setText(woshi);
		check_ertongfang.setText(ertongfang);
		check_xishoujian.setText(xishoujian);
		img_btn.setOnClickListener(this);
		// Mode 3 hides the timer button from the start; initData and onPageSelected keep it hidden
		// in that mode.
		if (Myapplication.MODE_TYPE == 3) {
			img_btn.setVisibility(View.INVISIBLE);
		}

		pagerList = new ArrayList<BaseFragment>();
		((MyBaseActivity) getActivity()).iv_leftBtn.setOnClickListener(this);

		dingShiTimeList = new ArrayList<String>();
		dingShiTimeList.add(getString(R.string.buxianshi));
		SelectTime2[0] = getString(R.string.buxianshi);
		SelectTime2[1] = "1 " + getString(R.string.fenzhong);
		// Both lists start with the buxianshi label; the loop adds 5 to 115 minutes, e.g. i = 4
		// gives "15 ".
		for (int i = 2; i < 25; i++) {
			SelectTime2[i] = (i - 1) * 5 + " " + getString(R.string.fenzhong);
			dingShiTimeList.add((i - 1) * 5 + " " + getString(R.string.fenzhong));
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.i("LightFragment  onResume===  " + isFirst);
		// The first resume parses the cache off the UI thread, and that thread then posts
		// initData; later resumes rebuild at once.
		if (isFirst) {
			isFirst = false;
			CacheDevices();
		} else {
			initData();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_leftBtn:
			LogUtils.i("灯光Fragment调用方法");
			// Mode 3 starts DeviceAndGroupActivity without a result, while other modes expect the
			// request-code-3 result handled in onActivityResult.
			if (Myapplication.MODE_TYPE == 3) {
				Intent intent = new Intent(mContext,
						DeviceAndGroupActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, DeviceGuanLiActivity.class);
				this.startActivityForResult(intent, 3);
			}
			break;
		case R.id.text2_cancle:
			show2.dismiss();
			break;
		case R.id.text2_queding:
			// Only mode 2 with device type 1 also sends the FeiDieZhiling command and starts the
			// PagerFragment countdown; the other cases send just the countdown byte.
			if (Myapplication.MODE_TYPE == 2 && deviceType0 == 1) {
				// SelectTime is at most 115, so masking to one byte keeps the value; e.g. 10
				// minutes sends 0x0A.
				Myapplication.colorRun.DanJIXingKongDaoJiShi((byte) (SelectTime & 0xFF));
				// Blocks the UI thread for 150 ms between the two sends.
				SystemClock.sleep(150);
				Myapplication.agreement.FeiDieZhiling[2] = 9;
				MainUI.send(Myapplication.agreement.FeiDieZhiling);
				LogUtils.i("写入单机星空灯光倒计时");
				// PagerFragment counts in seconds, so 10 minutes becomes 600.
				PagerFragment.liangdudaojishi = SelectTime * 60;
				PagerFragment.handler.removeMessages(52);
				PagerFragment.handler.sendEmptyMessageDelayed(PagerFragment.LIANGDUDAOJISHI, 1000);
			} else {
				LogUtils.i("写入三色 四色 二色灯光倒计时");
				Myapplication.colorRun
						.DanJIXingKongDaoJiShi((byte) (SelectTime & 0xFF));
			}
			show2.dismiss();
			break;
		case R.id.img_btn:
			ShowDialog();
			break;
		case R.id.check_keting:
			// Each click flips the flag. Mode 1 or 2 passes the button's trimmed label to the
			// database helper, and mode 3 passes the slot number (1 to 4) to changeGroupOnorOff.
			is_keting = !is_keting ? true : false;
			if (Myapplication.MODE_TYPE == 1) {
				bleDataBaseHelp.Query_for_zuming(check_keting.getText()
						.toString().trim(), is_keting);
			} else if (Myapplication.MODE_TYPE == 2) {
				bleDataBaseHelp.Query_for_zuming_2(check_keting.getText()
						.toString().trim(), is_keting);
			} else if (Myapplication.MODE_TYPE == 3) {
				changeGroupOnorOff(1, is_keting);
			}
			break;
		case R.id.check_woshi:
			is_woshi = !is_woshi ? true : false;
			if (Myapplication.MODE_TYPE == 1) {
				bleDataBaseHelp.Query_for_zuming(check_woshi.getText()
						.toString().trim(), is_woshi);
			} else if (Myapplication.MODE_TYPE == 2) {
				bleDataBaseHelp.Query_for_zuming_2(check_woshi.getText()
						.toString().trim(), is_woshi);
			} else if (Myapplication.MODE_TYPE == 3) {
				changeGroupOnorOff(2, is_woshi);
			}
			break;
		case R.id.check_ertongfang:
			is_ertongf = !is_ertongf ? true : false;
			if (Myapplication.MODE_TYPE == 1) {
				bleDataBaseHelp.Query_for_zuming(check_ertongfang.getText()
						.toString().trim(), is_ertongf);
			} else if (Myapplication.MODE_TYPE == 2) {
				bleDataBaseHelp.Query_for_zuming_2(check_ertongfang.getText()
						.toString().trim(), is_ertongf);
			} else if (Myapplication.MODE_TYPE == 3) {
				changeGroupOnorOff(3, is_ertongf);
			}
			break;
		case R.id.check_xishoujian:
			is_xishou = !is_xishou ? true : false;
			if (Myapplication.MODE_TYPE == 1) {
				bleDataBaseHelp.Query_for_zuming(check_xishoujian.getText()
						.toString().trim(), is_xishou);
			} else if (Myapplication.MODE_TYPE == 2) {
				bleDataBaseHelp.Query_for_zuming_2(check_xishoujian.getText()
						.toString().trim(), is_xishou);
			} else if (Myapplication.MODE_TYPE == 3) {
				changeGroupOnorOff(4, is_xishou);
			}
			break;
		default:
			break;
		}

	}

	private void ShowDialog() {

		// The dialog's cancel and confirm views use this fragment as listener, and show2 is kept
		// so onClick can dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View connentView = View.inflate(mContext, R.layout.dialog_time2, null);
		connentView.findViewById(R.id.text2_cancle).setOnClickListener(this);
		connentView.findViewById(R.id.text2_queding).setOnClickListener(this);
		TextView text_moshiguanbi = (TextView) connentView
				.findViewById(R.id.text_moshiguanbi);
		// Device type 1 gets the daojishitime label; other types keep the layout's text.
		if (deviceType0 == 1) {
			text_moshiguanbi.setText(getString(R.string.daojishitime));
		}
		WheelView pckerView = (WheelView) connentView
				.findViewById(R.id.pckerView);
		pckerView.setVisibleItems(10);
		pckerView.setWheelBackground(R.drawable.wheel_bg_holo1);
		pckerView.setWheelForeground(R.drawable.wheel_val_holo1);

		pckerView.setViewAdapter(new CityAdapter(mContext, SelectTime2));
		pckerView.setCurrentItem(0);
		// Reset together with the wheel, so confirming without turning the wheel sends 0.
		SelectTime = 0;
		pckerView.addChangingListener(new OnWheelChangedListener() {
			private int currentItem;

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The wheel index maps to minutes: index 1 gives 1 and index i ≥ 2 gives (i - 1) *
				// 5, so index 3 gives 10 and index 24 gives 115. Index 0 sets SelectTime to 0.
				currentItem = wheel.getCurrentItem();
				SelectTime = 0;
				if (currentItem != 0) {
					if (currentItem == 1) {
						SelectTime = currentItem;
					} else {
						SelectTime = (currentItem - 1) * 5;
					}
				}
				LogUtils.i("选中的时间:" + SelectTime);
			}
		});
		builder.setView(connentView);
		show2 = builder.show();
	}

	/**
	 * Wheel adapter that shows one string per index from the array it was given.
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {
		String[] list = null;

		protected CityAdapter(Context context, String[] list) {
			super(context, R.layout.view_screening_item, NO_RESOURCE);
			setItemTextResource(R.id.item);
			// The array just allocated is replaced at once by the caller's array, so the adapter
			// reads SelectTime2 itself.
			this.list = new String[list.length];
			this.list = list;
		}

		// 利用默认的TextView参数显示
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// The wheel count is the array length, 25 for SelectTime2.
			return list.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list[index];
		}
	}

	/***处理回传的Activity值*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Assumes data is non-null whenever the result is RESULT_OK; a null Intent would throw
		// here.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 3:
					// The four new labels from DeviceGuanLiActivity are shown and saved under the
					// keys intView reads, so they survive a restart.
					String keting = data.getStringExtra("keting");
					String woshi = data.getStringExtra("woshi");
					String ertongfang = data.getStringExtra("ertongfang");
					String xishoujian = data.getStringExtra("xishoujian");
					check_keting.setText(keting);
					check_woshi.setText(woshi);
					check_ertongfang.setText(ertongfang);
					check_xishoujian.setText(xishoujian);
					SharedPreferencesUtils.putString(mContext, "keting", keting);
					SharedPreferencesUtils.putString(mContext, "woshi", woshi);
					SharedPreferencesUtils.putString(mContext, "ertongfang",
							ertongfang);
					SharedPreferencesUtils.putString(mContext, "xishoujian",
							xishoujian);
					
					String finishMain = data.getStringExtra("finishMain");
					// Only the exact extra value "finishMain" leaves for the login screen and
					// finishes the host activity.
					if(!TextUtils.isEmpty(finishMain)&&finishMain.equals("finishMain")){
						LogUtils.i("灯主页  finish");
						startActivity(Activity_Login.class);
						getActivity().finish();
					}
				break;
			default:
				break;
			}
		}
	}

	/** 从xml文件里面将缓存好的设备 读取出来 */
	private void CacheDevices() {
		// Parsing runs on a worker thread and refills Myapplication.allDeviceList. initData is
		// posted back to the UI thread because it touches views.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String info = SharedPreferencesUtils.getString(mContext,
						"savedeviceinfos", "");
				// An empty cache leaves allDeviceList unchanged, but initData is still posted.
				if (!TextUtils.isEmpty(info)) {
					LogUtils.i("开始解析数据.");
					// Cleared before parsing so devices are not listed twice when the list is
					// refilled.
					Myapplication.allDeviceList.clear();
					SaveDeviceListBean sb = (SaveDeviceListBean) GsonUtils
							.json2Bean(info, SaveDeviceListBean.class);
					for (int i = 0; i < sb.DeviceList.size(); i++) {
						ConnectDeviceBean deviceBean = new ConnectDeviceBean();
						SaveDeviceListBean.DeviceBean deviceinfo = sb.DeviceList
								.get(i);
						// Each cached entry gets High 0, the parsed Low, and its type strings
						// masked to bytes, e.g. "255" becomes (byte)0xFF, which is -1.
						deviceBean.setHigh(0);
						deviceBean
								.setLow(Integer.parseInt(deviceinfo.Low));
						deviceBean.setAddress(deviceinfo.Address);
						deviceBean
								.setDeviceType1((byte) (Integer
										.parseInt(deviceinfo.DeviceType1) & 0xFF));
						deviceBean
								.setDeviceType0((byte) (Integer
										.parseInt(deviceinfo.DeviceType0) & 0xFF));
						deviceBean.setName(deviceinfo.DeviceName);
						deviceBean.setIs_select(true);
						deviceBean.setType("3");
						// A name saved under "savedevicename" plus the address overrides the
						// cached name for display.
						String deviceNewName = SharedPreferencesUtils
								.getString(mContext, "savedevicename"
										+ deviceinfo.Address, "");
						if (TextUtils.isEmpty(deviceNewName)) {
							deviceBean.setDeviceName(deviceinfo.DeviceName);
						} else {
							deviceBean.setDeviceName(deviceNewName);
						}
						Myapplication.allDeviceList.add(deviceBean);
					}
				}
				Activity activity = getActivity();
				// If the fragment is detached by the time parsing ends, nothing is posted.
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						initData();
					}
				});
			}
		}).start();
	}

	/** 初始化 数据 */
	public void initData() {
		LogUtils.i("初始化完毕.");
		line_group_btn.setVisibility(View.VISIBLE);
		// Empties the list in place; the adapter and indicator are rebuilt from it below.
		pagerList.removeAll(pagerList);
		if (Myapplication.MODE_TYPE == 3) {
			// 更新设置按钮
			for (int k = 1; k < 5; k++) {
				String saveGroupinfo = SharedPreferencesUtils.getString(
						mContext, "groupindexinmain" + k, "");
				if (saveGroupinfo.contains("#")) {
					String[] split = saveGroupinfo.split("\\#");
					if (split.length == 3) {
						if (split[0].equals("1")) {
							check_keting.setText(split[2]);
						}
						if (split[0].equals("2")) {
							check_woshi.setText(split[2]);
						}
						if (split[0].equals("3")) {
							check_ertongfang.setText(split[2]);
						}
						if (split[0].equals("4")) {
							check_xishoujian.setText(split[2]);
						}
					}
				}
			}

			for (ConnectDeviceBean deviceBen : Myapplication.allDeviceList) {
				// In mode 3 a device shows unless a boolean preference under its address is false;
				// the default is true.
				boolean is_select = SharedPreferencesUtils.getBoolean(mContext,
						deviceBen.getAddress(), true);
				if (is_select) {
					NewPagerFragment pagerFragment = new NewPagerFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("deviceBen", deviceBen);
					pagerFragment.setArguments(bundle);
					pagerList.add(pagerFragment);
					// Called after each page is added, so the indicator is rebuilt every time and
					// ends with one dot per page.
					YuanDian();
				}
			}

		} else {
			line_group_btn.setVisibility(View.VISIBLE);
			quer_Device = bleDataBaseHelp.Quer_Device();
			// Rebuilt from the database, keeping only devices whose type string matches MODE_TYPE
			// ("1" or "2").
			Myapplication.allDeviceList.removeAll(Myapplication.allDeviceList);
			// 只筛选出对应当前模式类型的设备 放进所有设备的列表里
			for (ConnectDeviceBean device : quer_Device) {
				if (Myapplication.MODE_TYPE == 1
						&& device.getType().equals("1")) {
					Myapplication.allDeviceList.add(device);
				} else if (Myapplication.MODE_TYPE == 2
						&& device.getType().equals("2")) {

					Myapplication.allDeviceList.add(device);
				}
			}
			LogUtils.i("allDev" + Myapplication.allDeviceList.size());
			for (ConnectDeviceBean deviceBen : Myapplication.allDeviceList) {
				// Here the shown flag comes from the bean, not from preferences.
				boolean is_select = deviceBen.isIs_select();
				if (is_select) {
					PagerFragment pagerFragment = new PagerFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("deviceBen", deviceBen);
					pagerFragment.setArguments(bundle);
					pagerList.add(pagerFragment);
					YuanDian();
				}
			}

		}

		LogUtils.i("pagerList.size():" + pagerList.size());
		// With no pages, a single NewPagerFragment for a placeholder device (address "-1") is
		// shown. deviceType0 and img_btn keep their previous state in this case.
		if (pagerList.size() == 0) {
			ConnectDeviceBean connectDeviceBean = new ConnectDeviceBean();
			connectDeviceBean.setAddress("-1");
			connectDeviceBean.setDeviceName(getString(R.string.feidiedeng));
			connectDeviceBean.setDeviceType0((byte) 0x0f);
			connectDeviceBean.setDeviceType1((byte) 0x00);
			connectDeviceBean.setEnabled(-1);
			connectDeviceBean.setHigh(-1);
			connectDeviceBean.setIs_select(true);
			connectDeviceBean.setLow(-1);
			connectDeviceBean.setName(getString(R.string.shuiqiandengyu));
			connectDeviceBean.setType("-1");
			NewPagerFragment pagerFragment = new NewPagerFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("deviceBen", connectDeviceBean);
			pagerFragment.setArguments(bundle);
			pagerList.add(pagerFragment);
			myFmPagerAdapter = new MyFmPagerAdapter<BaseFragment>(
					getChildFragmentManager(), pagerList);
			viewpager.setAdapter(myFmPagerAdapter);
			viewpager.setOnPageChangeListener(new MyPagerChangeListener());
			text_device.setText(getString(R.string.shuiqiandengyu));
		} else {
			myFmPagerAdapter = new MyFmPagerAdapter<BaseFragment>(
					getChildFragmentManager(), pagerList);
			viewpager.setAdapter(myFmPagerAdapter);
			viewpager.setOnPageChangeListener(new MyPagerChangeListener());
			if (Myapplication.allDeviceList.size() != 0) {
				// The first page's device sets the title and deviceType0, because onPageSelected
				// does not fire for the initial page.
				connectDeviceBean = (ConnectDeviceBean) pagerList.get(0).getArguments().getSerializable("deviceBen");
				deviceType0 = connectDeviceBean.getDeviceType0();
				text_device.setText("");
				if (Myapplication.MODE_TYPE == 2) {
					text_device.setText(connectDeviceBean.getName());
				} else {
					text_device.setText(connectDeviceBean.getDeviceName());
				}

				// Type 13 devices and mode 3 hide the timer button; all others show it.
				if (deviceType0 == 13
						|| Myapplication.MODE_TYPE == 3) {
					img_btn.setVisibility(View.INVISIBLE);
				} else {
					img_btn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	class MyPagerChangeListener implements LazyViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int arg2) {
			// 计算出左边整数的距离
			int leftMargin = (int) (basicWidth * (position + positionOffset));
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) select_point
					.getLayoutParams();
			layoutParams.leftMargin = leftMargin;
			select_point.setLayoutParams(layoutParams);
		}

		@Override
		public void onPageSelected(int position) {
			MLog.e("viewpage切换界面");
			// Pages exist only for shown devices, so the page's own device is read.
			connectDeviceBean = (ConnectDeviceBean) pagerList.get(position).getArguments().getSerializable("deviceBen");
			deviceType0 = connectDeviceBean.getDeviceType0();
			text_device.setText("");
			// The mode 3 branch below sets the title again from getDeviceName.
			text_device.setText(Myapplication.MODE_TYPE == 2 ? connectDeviceBean.getName()
					: connectDeviceBean.getDeviceName());
			if (Myapplication.MODE_TYPE == 3) {
				text_device.setText(connectDeviceBean.getDeviceName());
			} else {
				// Outside mode 3, the selected page's address is stored in
				// Myapplication.colorRun.mac.
				Myapplication.colorRun.mac = connectDeviceBean.getAddress();
				
			}

			// Position 12 scrolls to x = 144. Up to position 10 the target is negative, e.g. 3
			// gives -9, which HorizontalScrollView clamps to the start.
			if (position > 10) {
				horiLineDian.smoothScrollTo((position * position), 0);
			} else {
				horiLineDian.smoothScrollTo((-position * position), 0);
			}
			if (deviceType0 == 13
					|| Myapplication.MODE_TYPE == 3) {
				img_btn.setVisibility(View.INVISIBLE);
			} else {
				img_btn.setVisibility(View.VISIBLE);
			}

		}

	}

	/** 添加小圆点 */
	private void YuanDian() {
		// 清空所有的子view
		ll_guide.removeAllViews();
		// 根据页面的数量添加几个小圆点
		if (pagerList.size() > 1) {
			// 指定圆点的宽高和左边距
			int dianju = UIUtils.dip2px(mContext, 10);
			for (int i = 0; i < pagerList.size(); i++) {
				View view = new View(mContext);
				view.setBackgroundResource(R.drawable.view_yuanxing_heibiankuang);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						dianju, dianju);

				// 除了0的位置的圆点需要左边距(10dp)
				if (i != 0)
					layoutParams.leftMargin = dianju;
				view.setLayoutParams(layoutParams);
				ll_guide.addView(view);
			}
			// 把白点的左边位置动态设置成0
			int leftMargin = 0;
			// 设置左边距
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) select_point
					.getLayoutParams();
			layoutParams.leftMargin = leftMargin;
			select_point.setLayoutParams(layoutParams);

			// Each call adds a new one-shot listener; it removes itself on the next layout pass
			// and only then sets basicWidth.
			select_point.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// 只加载一次的再次移除
							select_point.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							// 白点每页移动的距离为圆点宽度加上间距
							basicWidth = dianju * 2;
						}
					});
		} else {
			return;
		}

	}

	/** 改变组的灯光的开关 */
	private void changeGroupOnorOff(int index, boolean isonClicked) {
		LogUtils.i("当前选中的主页角标为" + index);
		// The preference value has the form slot#groupId#label. When nothing is saved the split
		// gives one empty element, so nothing is sent.
		String[] saveStrGroups = SharedPreferencesUtils.getString(mContext,
				"groupindexinmain" + index, "").split("#");
		if (saveStrGroups.length > 1) {
			// A non-numeric group id throws NumberFormatException. The id is masked to one byte,
			// e.g. 7 becomes 0x07 in the OnOffGroup packet.
			int mGroupID = Integer.parseInt(saveStrGroups[1]);
			LogUtils.i("主页选中的群组id为" + mGroupID);
			byte[] dataPar = Myapplication.agreement.OnOffGroup(
					(byte) (mGroupID & 0xFF), isonClicked);
			// Group on/off packets go through colorRun2, not through colorRun.
			Myapplication.colorRun2.send(dataPar);
		}
	}

}
