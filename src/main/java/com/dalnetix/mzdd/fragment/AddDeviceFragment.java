/*
 * Shows the known devices as a grid: each cell has a name and an on/off image, and tapping a cell
 * opens New_DeviceActivity with that device's details as extras. The grid reads
 * Myapplication.allDeviceList when MainUI.save_device is set, and otherwise nine placeholder
 * entries. A broadcast receiver registered on the host activity takes status reply frames, sets
 * IsKaiGuan on matching devices and redraws the grid. The receiver is registered in onCreateView
 * and whenever the fragment is shown, and unregistered when it is hidden or its view is destroyed.
 */
package com.dalnetix.mzdd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.new_activity.DeviceAndGroupActivity;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.new_activity.New_DeviceActivity;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.ToolsUtils;

import java.util.ArrayList;

public class AddDeviceFragment extends BaseFragment {
	public MyAdapter adapter;
	private DeviceAndGroupActivity activity;
	private MyBroadcastReceiver myBroadcastReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext is set in BaseFragment.onCreate, so that must have run before the view is
		// built.
		View view = View.inflate(mContext, R.layout.fragment_add_device, null);
		// The cast fails with ClassCastException unless the host is a DeviceAndGroupActivity,
		// which the receiver and query calls need.
		activity = ((DeviceAndGroupActivity) getActivity());

		// The receiver is registered before the state query below is sent, so a reply that arrives
		// straight away is still caught.
		registerReceiver();

		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		// A transparent selector hides the default press highlight on cells.
		gridView.setSelector(android.R.color.transparent);
		adapter = new MyAdapter(mContext);
		gridView.setAdapter(adapter);
		// This has to run after the adapter is created, because initData calls adapter.setList.
		initData();
		//查询所有灯的状态
		activity.QueryLightState();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, New_DeviceActivity.class);
				// Every extra is read from the adapter list at the tapped position, so the grid
				// order and the list order must match.
				intent.putExtra("deviceType", adapter.myList.get(position).getDeviceType0());
				// Masking with 0xff and casting to byte keeps only the lowest 8 bits of getLow, so
				// 0x123 is sent as 0x23.
				intent.putExtra("SheBeiWeiZhi", (byte) (adapter.myList.get(position).getLow() & 0xff));
				intent.putExtra("deviceAddress", adapter.myList.get(position).getAddress());
				intent.putExtra("DeviceName", adapter.myList.get(position).getDeviceName());
				intent.putExtra("deviceId", adapter.myList.get(position).getDeviceId()); //设备id
				intent.putExtra("devicePosition", position);
				startActivity(intent);
			}
		});


		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from the current list so that state changed while another screen was on top is
		// shown.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds each ConnectDeviceBean to one grid cell and recycles cells through a Holder kept in
	 * the view tag.
	 */
	class MyAdapter extends ListViewAdapter<ConnectDeviceBean> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(mContext, R.layout.item_add_device_gridview, null);
				holder.img_device_state = (ImageView) convertView.findViewById(R.id.img_device_state);
				holder.text_device_group_name = (TextView) convertView.findViewById(R.id.text_device_group_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			ConnectDeviceBean connectDeviceBean = myList.get(position);
			holder.text_device_group_name.setText(connectDeviceBean.getDeviceName());

			//根据绑定的设备状态换背景色
			if (connectDeviceBean.IsKaiGuan) {
				holder.img_device_state.setImageResource(R.drawable.add_deivice_on);
			} else {
				holder.img_device_state.setImageResource(R.drawable.add_deivice_zaixian);
			}
			return convertView;
		}
	}

	/**
	 * Caches a cell's child views so findViewById runs only when the cell is first inflated.
	 */
	class Holder {
		ImageView img_device_state;
		TextView text_device_group_name;
	}

	/**
	 * Chooses where the grid data comes from, based on whether MainUI.save_device is set.
	 */
	private void initData() {
		if (MainUI.save_device == null) {
			ArrayList<ConnectDeviceBean> DemoList = new ArrayList<>();
			byte deviceType=1;
			for (int i = 0; i < 9; i++) {
				ConnectDeviceBean connectDeviceBean = new ConnectDeviceBean();
				connectDeviceBean.setAddress("NoDevice");
				connectDeviceBean.setName("NoDevice");
				connectDeviceBean.setIs_select(true);
				// This default name is overwritten only for indexes 0, 1 and 8.
				connectDeviceBean.setDeviceName(getString(R.string.zhinengdeng));
				// Every index assigns deviceType, so the nine entries get 1, 9, 10, 11, 12, 16,
				// 13, 14 and 15 in that order.
				switch (i) {
					case 0:
						deviceType=1;
						connectDeviceBean.setDeviceName(getString(R.string.jiajiaozaohuideng));
						break;
					case 1:
						connectDeviceBean.setDeviceName(getString(R.string.kaiguankongzhiqi));
						deviceType=9;
						break;
					case 2:
						deviceType=10;
						break;
					case 3:
						deviceType=11;
						break;
					case 4:
						deviceType=12;
						break;
					case 5:
						deviceType=16;
						break;
					case 6:
						deviceType=13;
						break;
					case 7:
						deviceType=14;
						break;
					case 8:
						deviceType=15;
						connectDeviceBean.setDeviceName(getString(R.string.jiajiaozaohuideng));
						break;
				}
				connectDeviceBean.setDeviceType0(deviceType);
				DemoList.add(connectDeviceBean);
			}
			LogUtils.i(getString(R.string.morenguanggaoshebei));
			adapter.setList(DemoList);
		}
		else {
			// The grid then shows the application-wide list, which is the same list the receiver
			// below walks and updates.
			adapter.setList(Myapplication.allDeviceList);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			registerReceiver();
		} else {
			if (myBroadcastReceiver != null) {
				LogUtils.i("销毁广播");
				activity.unregisterReceiver(myBroadcastReceiver);
				// Clearing the field stops onDestroyView from unregistering a receiver that is
				// already gone, which would throw IllegalArgumentException.
				myBroadcastReceiver=null;
			}
		}
	}

	//注册广播
	private void registerReceiver() {
		LogUtils.i("注册广播");
		// The filter matches only this one action string.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("dierbanwangqiao");
		// Each call creates a new instance and replaces the field.
		myBroadcastReceiver = new MyBroadcastReceiver();
		activity.registerReceiver(myBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check skips unregistering when onHiddenChanged has already done it.
		if (myBroadcastReceiver != null) {
			activity.unregisterReceiver(myBroadcastReceiver);
		}
	}

	/**
	 * Reads a byte frame from the "message" extra and applies on/off replies to the matching
	 * devices.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		private byte[] messages;

		@Override
		public void onReceive(Context context, Intent intent) {
			messages = intent.getByteArrayExtra("message");
			// Bytes 0 to 5 are read below, so shorter frames are dropped.
			if (messages == null || messages.length < 6) {
				return;
			}
			LogUtils.i("返回:" + ToolsUtils.byte2Hex(messages));
			if (messages[2] == 6 && messages[3] == 0)//咪表灯开关状态查询
			{
				for (ConnectDeviceBean connectDeviceBean : Myapplication.allDeviceList) {
					// Compares the device's low byte with byte 4, so a low value of 0x105 matches
					// 0x05. There is no break, so every matching device is updated.
					if ((byte) (connectDeviceBean.getLow() & 0xff) == messages[4]) {
						// Byte 5 set to 0 means off and 1 means on; any other value leaves the
						// state as it was.
						if (messages[5] == 0) {
							LogUtils.i("状态--关");
							connectDeviceBean.IsKaiGuan = false;
						} else if (messages[5] == 1) {
							LogUtils.i("状态--开");
							connectDeviceBean.IsKaiGuan = true;
						}
					}
				}
				// The grid is redrawn only for this frame type.
				adapter.notifyDataSetChanged();
			}
		}
	}
}
