/*
 * Shows every device held in Myapplication.allDeviceList in a swipeable list and lets the user
 * delete or rename a device, or open a control dialog for it. onCreate copies the global list into
 * adapterList, and the delete, rescan and save paths keep the two lists in step. Almost every
 * command takes one of two routes chosen by Myapplication.MODE_TYPE: when it is 1, byte frames
 * from Myapplication.agreement are written to service "ffe5", characteristic "ffe9"; otherwise
 * Myapplication.colorRun is called with the device address. A single onClick serves every dialog
 * by view id, so the view fields a case touches must first be bound by the dialog that shows them.
 */
package com.dalnetix.mzdd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.bluetoothmanager.BLEDevice;
import com.dalnetix.mzdd.db.BleDataBaseHelp;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.ToolsUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.view.ColorPickerView;
import com.dalnetix.mzdd.view.ColorPickerView_XiDingDeng_TianHuaDeng;
import com.dalnetix.mzdd.view.ColorPickerView_Yellow;
import com.dalnetix.mzdd.view.SeekArc;
import com.dalnetix.mzdd.wheel.view.AbstractWheelTextAdapter;
import com.dalnetix.mzdd.wheel.view.OnWheelChangedListener;
import com.dalnetix.mzdd.wheel.view.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the click listener for the title bar, every control dialog and the swipe-menu delete
 * button.
 */
public class AllDeviceActivity extends MyBaseActivity implements View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener {

	private MyAdapter adapter;
	/**
	 * Row positions from item clicks and swipe-menu clicks index into this list, not into
	 * Myapplication.allDeviceList.
	 */
	public List<ConnectDeviceBean> adapterList;
	private SeekArc seek;
	private TextView text_baifenbi;
	/**
	 * Angle in degrees where the previous rotation ended; the next rotation starts from it so the
	 * image does not jump back to zero.
	 */
	private float ord_progress = 0;
	private ImageView img_feidiedeng;
	/**
	 * Shared by the img_white and imgview_kaiguan toggles, so tapping one flips the state the
	 * other sees. It starts true, so the first tap switches the light off.
	 */
	private boolean is_yanse_kaiguan = true;
	private AlertDialog show;

	private ColorPickerView cpv_color;
	private ColorPickerView_Yellow cpv_color_yellow;
	private ColorPickerView_XiDingDeng_TianHuaDeng cpv_tianhuadeng;

	private BleDataBaseHelp bleDataBaseHelp;
	private AlertDialog alertDialog;
	private RotateAnimation rotateAnima;
private ImageView img_white,img_kaiguan_deng,img_huanying,img_haoyue,img_jingmi,img_zanting,img_xingkong_on_off;
	private ImageView imgview_kaiguan;
	private ImageView img_caise_zanting, img_caise_danji_qicai, img_caise_danji_sancai, img_caise_danji_jianbian;

	boolean is_kaiguan = true;
	private ImageView img_fengshan_kaiguan, img_fengshan_zuoshang, img_fengshan_youshang,
			img_fengshan_zuoxia, img_fengshan_youxia;
	/**
	 * Full-screen fan dialog created in SettDevice; img_fengshan_quxiao dismisses it.
	 */
	private Dialog da;
	/**
	 * Holds whichever star or colour dialog was shown last, so the guanbi and img_caise_guanbi
	 * cases dismiss that one.
	 */
	private AlertDialog dialog;
	private ConnectDeviceBean deviceBean;
	private CheckBox check_save;
	private int deviceType0;
	private boolean is_kaiguan_xieyi = false;
	private AlertDialog show2;
	/**
	 * Pause and resume codes for the star dialog. The mode buttons set them only when MODE_TYPE is
	 * 1, and until then both stay 0x00.
	 */
	private byte zhanting = 0x00;
	private byte zhantingKaiSHi = 0x00; 
	/**
	 * Shared by the star pause button and the colour pause button; each flips it after choosing
	 * its icon from the old value.
	 */
	private boolean isZhanting = false;
	/**
	 * Countdown in minutes: wheel index times 5. It is reset to 0 whenever the countdown dialog
	 * opens.
	 */
	private int SelectTime = 0;
	/**
	 * Countdown labels. Index 0 is the no-limit label and index i is i*5 minutes, so index 24
	 * reads 120.
	 */
	private String[] SelectTime2 = new String[25];
	/**
	 * Amount subtracted from BoundCount2[0] before each per-device read request in FoundDeviceID.
	 */
	private byte step = 1;  
	private ArrayList<String> dingShiTimeList;
	private ImageView img_yinyue;
	/**
	 * Number of per-device read requests sent so far. ShaoMiaoDeviceList resets it to 0 before
	 * FoundDeviceID counts it up to the bound count.
	 */
	private int count_zizeng = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_device);
		iv_leftBtn.setImageResource(R.drawable.reg_arrow_back);
		iv_leftBtn.setOnClickListener(this);
		tv_title.setText(getString(R.string.quanbushebei));
		img_lianjie.setOnClickListener(this);
		img_jiahao.setVisibility(View.GONE);
		img_jiahao.setOnClickListener(this);
		img_lianjie.setImageResource(R.drawable.btn_install);
		img_lianjie.setOnClickListener(this);
		SwipeMenuListView list_device = (SwipeMenuListView) findViewById(R.id.list_device);
		adapter = new MyAdapter(mContext);
		adapterList = new ArrayList<ConnectDeviceBean>();
		list_device.setAdapter(adapter);
		LogUtils.i("全部设备 集合大小:" + Myapplication.allDeviceList.size());
		// adapterList is a separate list filled with the same bean objects, so a rename changes
		// the bean seen through both lists.
		adapterList.addAll(Myapplication.allDeviceList);
		adapter.setList(adapterList);
		bleDataBaseHelp = new BleDataBaseHelp(mContext);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() { 
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item 
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item width
				deleteItem.setWidth(UIUtils.dip2px(mContext, 48));
				// set a icon
				deleteItem.setIcon(R.drawable.btn_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			} 
		};
		// set creator
		list_device.setMenuCreator(creator);

		// step 2. listener item click event
		list_device.setOnMenuItemClickListener(this);
		dingShiTimeList = new ArrayList<String>();
		// Builds the same labels as SelectTime2: "5 <minutes>" up to "120 <minutes>", after the
		// no-limit entry at index 0.
		dingShiTimeList.add(getString(R.string.buxianshi));

		SelectTime2[0] = getString(R.string.buxianshi);
		for (int i = 1; i < 25; i++) {
			SelectTime2[i] = (i * 5) + " " + getString(R.string.fenzhong);
			dingShiTimeList.add((i * 5) + " " + getString(R.string.fenzhong));
		}
		
		list_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the tapped row's index in adapterList, which SettDevice reads the
				// bean from.
				SettDevice(position, adapterList);
			}
		}); 
		
		 
	}

	/**
	 * Asks for confirmation before anything is removed; the confirm handler does all the work.
	 * Returning false lets SwipeMenuListView close the open swipe menu after the tap.
	 */
	@Override

	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) { 
		AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
		builder2.setMessage(getString(R.string.shifoushanchu) + "?");
		builder2.setPositiveButton(getString(R.string.queren), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The position is the row's in adapterList, the list shown. The bean is read before
				// either removal so the database row and the delete command still get it.
				ConnectDeviceBean connectDeviceBean = adapterList.get(position);
				// The database row is deleted first. The bean is then removed from the global list
				// by object and from adapterList by index, and the adapter is refreshed.
				bleDataBaseHelp.Dele_Device(connectDeviceBean);
				Myapplication.allDeviceList.remove(connectDeviceBean);
				adapterList.remove(position);
				adapter.setList(adapterList); 
				 
				// Only MODE_TYPE 1 tells the hardware. Bytes 3 and 4 of DeleDevice take the bean's
				// low and high values, and the frame goes through agreement.Lock before it is
				// written.
				if(Myapplication.MODE_TYPE==1) {
					Myapplication.agreement.DeleDevice[3]=(byte) connectDeviceBean.getLow();
				 	Myapplication.agreement.DeleDevice[4]=(byte) connectDeviceBean.getHigh();
				 	Myapplication.manager.writeValue("ffe5", "ffe9", Myapplication.agreement.Lock(Myapplication.agreement.DeleDevice));
				}
				 
				
				// alertDialog is assigned from builder2.show() below, before the user can press
				// this button, so it refers to this confirmation dialog.
				alertDialog.dismiss(); 
			}
		});
				builder2.setNegativeButton(getString(R.string.quxiao), null);

		alertDialog = builder2.show();
		return false;
	}

	// 菲迪蝶控制弹窗
	private void showFeiDie() {
	// Star-mode dialog. Its countdown button is hidden here, and setCancelable(false) means only
	// the guanbi button closes it. Every button is routed to onClick, and the dialog is stored in
	// the shared dialog field.
	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	View view = View.inflate(mContext, R.layout.alert_new_xingkong, null);
	ImageView img_daojishi = (ImageView) view.findViewById(R.id.img_daojishi);
	img_daojishi.setVisibility(View.GONE);
	img_xingkong_on_off=(ImageView) view.findViewById(R.id.img_xingkong_on_off);
	view.findViewById(R.id.guanbi).setOnClickListener(this);
	img_zanting=(ImageView) view.findViewById(R.id.img_zanting);
	img_haoyue=(ImageView) view.findViewById(R.id.img_haoyue);
	img_jingmi=(ImageView) view.findViewById(R.id.img_jingmi);
	img_huanying=(ImageView) view.findViewById(R.id.img_huanying);
	img_daojishi.setOnClickListener(this);
	img_xingkong_on_off.setOnClickListener(this);
	img_zanting.setOnClickListener(this);
	img_haoyue.setOnClickListener(this);
	img_jingmi.setOnClickListener(this);
	img_huanying.setOnClickListener(this);
	builder.setCancelable(false);
	builder.setView(view);
	dialog = builder.show();
	}

	// 获取群组所有设备
	private void FoundDeviceID() {
		// Each call creates a new two-thread pool and queues one task on it. That task sends a
		// checked read frame, then the locked DeviceList frame, then one DeviceInforma request per
		// bound device, waiting 500 ms between the first steps and 200 ms between device requests.
		ExecutorService pool = Executors.newFixedThreadPool(2);

		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					byte[] jiaoYanWei_Read = Myapplication.agreement
							.JiaoYanWei2(Myapplication.agreement.ReadForConverter);
					// The TYPE passed here (0, then 2, then 1 in the loop) is stored in
					// Myapplication.TYPE before each write is queued.
					ThreadPoolFaSong(jiaoYanWei_Read, 0);
					Thread.sleep(500);
					byte[] cmd1000 = Myapplication.agreement.Lock(Myapplication.agreement.DeviceList);
					LogUtils.i("读取配对总数  加密后:" + ToolsUtils.byte2Hex(cmd1000));
					ThreadPoolFaSong(cmd1000, 2);
					Thread.sleep(500);
					// The count is whatever BoundCount[0] holds after the last wait, converted by
					// ToolsUtils.byteToInt.
					int count = ToolsUtils.byteToInt(Myapplication.agreement.BoundCount[0]);
				// Worked example: with count 3 and BoundCount2[0] at 0x05, the loop sends three
				// requests with DeviceInforma[3] set to 0x04, 0x03 and 0x02, because the decrement
				// happens before the copy.
				while (count_zizeng != count) {
					count_zizeng++; 
					Myapplication.TYPE = 1;
					Myapplication.agreement.BoundCount2[0]-= step;  
					Myapplication.agreement.DeviceInforma[3]=Myapplication.agreement.BoundCount2[0];
					Myapplication.agreement.DeviceInforma[4]=Myapplication.agreement.BoundCount2[1];
					LogUtils.i("读取列表:"+ToolsUtils.byte2Hex(Myapplication.agreement.DeviceInforma));
					ThreadPoolFaSong(Myapplication.agreement.Lock(Myapplication.agreement.DeviceInforma),1); 
					Thread.sleep(200);
				}
					// List changes go through the UI thread. The global list is appended to
					// adapterList, the adapter is refreshed, and the progress dialog is closed.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.setList(adapterList);
							adapterList.addAll(Myapplication.allDeviceList);
							adapter.setList(adapterList);
							dismissProgressDialog();
						}
					});
				} catch (InterruptedException e) {
					// On interruption the UI update is skipped, so the progress dialog opened by
					// ShaoMiaoDeviceList is not dismissed here.
					e.printStackTrace();

				}

			}
		});
	}

	/**
	 * Myapplication.TYPE is set right away on the caller's thread, while the write itself runs
	 * later on Myapplication.longPool.
	 */
	private void ThreadPoolFaSong(final byte[] cmd, int TYPE) {
		Myapplication.TYPE = TYPE;
		Myapplication.longPool.execute(new Runnable() {
			@Override
			public void run() {
				Myapplication.manager.writeValue("ffe5", "ffe9",
						cmd);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dispatches on the tapped view's id. Most ids belong to views inside dialogs, so their
		// fields were bound when that dialog was built.
		case R.id.iv_leftBtn:
			finish();
			break;
		case R.id.img_jiahao:
			startActivity(DemoActivity.class);
			finish();
			break;
		case R.id.img_lianjie:// 设置
			  // Passes the static strings held by MainUI. Request code 2 makes onActivityResult
			  // close this screen when the settings screen returns.
			  Intent intent_setting = new Intent(mContext, Activity_Setting.class);
              intent_setting.putExtra("netInfo", MainUI.netInfo);
              intent_setting.putExtra("aboutUs", MainUI.aboutUs);
              intent_setting.putExtra("help", MainUI.help);
              intent_setting.putExtra("operationGuide", MainUI.operationGuide);
              startActivityForResult(intent_setting, 2);
			break;
		case R.id.img_kaiguan_deng:

			// The flag starts false and is flipped before use, so the first tap sends 1 and
			// highlights the button.
			is_kaiguan_xieyi = !is_kaiguan_xieyi;
			img_kaiguan_deng.setImageResource(is_kaiguan_xieyi ? R.drawable.kaiguan_select
					: R.drawable.kaiguandeng_unselect);
			if (is_kaiguan_xieyi) {
				Myapplication.colorRun.KaiGuanDeng((byte) 1, deviceType0);
			} else {
				Myapplication.colorRun.KaiGuanDeng((byte) 0, deviceType0);
			}
			break;
		case R.id.img_yinyue:// 音乐
			showDataDialog();
			break;
		case R.id.img_feidie:// 菲迪蝶
			showFeiDie();
			break;
		case R.id.img_fengshan_youshang:
			// This speed sets FengShan[3] to 0x00 and sends the whole FengShan frame. The other
			// speeds set FengShan[3] to 0x01, 0x02 or 0x03 but send their own fixed frames.
			Myapplication.agreement.FengShan[3] = 0x00;
			MainUI.send(Myapplication.agreement.FengShan);
			FengSu(false, true, false, false);
			break;
		case R.id.img_fengshan_kaiguan:// 风扇开关
			// The icon, FengShan[4] and the frame are all chosen from is_kaiguan before it flips.
			// It starts true, so the first tap shows the on icon, writes 0x01 and sends
			// FengShanDengKai.
			img_fengshan_kaiguan.setImageResource(is_kaiguan ? R.drawable.fengshandeng_kai
					: R.drawable.fengshandeng_guan);
			Myapplication.agreement.FengShan[4] = is_kaiguan ? (byte) 0x01 : (byte) 0x00;
			if (is_kaiguan) {
				MainUI.send(Myapplication.agreement.FengShanDengKai);
			} else {
				MainUI.send(Myapplication.agreement.FengShanDengGuan);
			}
			// Same as is_kaiguan = !is_kaiguan.
			is_kaiguan = !is_kaiguan ? true : false;
			// deviceBean was set by SettDevice before the fan dialog opened.
			LogUtils.i("风扇地址:" + deviceBean.getAddress());

			break;
		case R.id.img_fengshan_zuoxia:// 中速
			Myapplication.agreement.FengShan[3] = 0x02;
			MainUI.send(Myapplication.agreement.FengShanZhongSu);
			FengSu(false, false, true, false);
			break;
		case R.id.img_fengshan_zuoshang:// 低速
			Myapplication.agreement.FengShan[3] = 0x01;
			MainUI.send(Myapplication.agreement.FengShanDiSu);
			FengSu(true, false, false, false);
			break;
		case R.id.img_fengshan_youxia:// 高速
			Myapplication.agreement.FengShan[3] = 0x03;
			MainUI.send(Myapplication.agreement.FengShanGaoSu);
			FengSu(false, false, false, true);
			break;
		case R.id.img_daojishi:// 点击倒计时
			// Closes the star dialog first. SelectTime is reset because onChanged fires only when
			// the wheel moves, so confirming without scrolling sends 0.
			dialog.dismiss();
			SelectTime = 0;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			View view = View.inflate(mContext, R.layout.dialog_time2, null);
			view.findViewById(R.id.text2_cancle).setOnClickListener(this);
			view.findViewById(R.id.text2_queding).setOnClickListener(this);
			final WheelView pckerView = (WheelView) view.findViewById(R.id.pckerView);
			pckerView.setVisibleItems(10); // 子项的个数
			pckerView.setWheelBackground(R.drawable.wheel_bg_holo1); // 背景
			pckerView.setWheelForeground(R.drawable.wheel_val_holo1); // 线框
			CityAdapter cityAdapter = new CityAdapter(mContext, SelectTime2);
			pckerView.setViewAdapter(cityAdapter);
			pckerView.setCurrentItem(0); // 默认选中第一个
			pckerView.addChangingListener(new OnWheelChangedListener() {
				private int currentItem;

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					currentItem = wheel.getCurrentItem();
					// Example: wheel index 3 gives SelectTime 15, which matches the label
					// SelectTime2[3] shows.
					SelectTime = currentItem * 5;
					LogUtils.i("选中:" + currentItem);
				}
			});
			builder.setView(view);
			show2 = builder.show();

			break;
		case R.id.img_zanting:// 暂停
			if (isZhanting) {
				img_zanting.setImageResource(R.drawable.zanting);
			} else {
				img_zanting.setImageResource(R.drawable.zanting_an);
			}
			isZhanting = isZhanting ? false : true;
			// With MODE_TYPE 1, pausing sends the zhanting code and resuming sends zhantingKaiSHi;
			// both come from the last mode button pressed. Other modes send 0x0D whatever the
			// pause state.
			if (Myapplication.MODE_TYPE==1) { 
				if (isZhanting) {
					Myapplication.colorRun.XingKong(zhanting, (byte)0x01);
				} else {
					Myapplication.colorRun.XingKong(zhantingKaiSHi, (byte)0x01);

				}
			}else {
				Myapplication.colorRun.WeiZhiNengXingKong((byte)0x0D, deviceBean.getAddress());
		}


			break;
		// Dims the three mode icons, lights the on icon and clears the pause state and its icon
		// before sending the start command.
		case R.id.img_xingkong_on_off:// 打开
		img_haoyue.setImageResource(R.drawable.jingmi_an);
		img_jingmi.setImageResource(R.drawable.haoyue_an);
		img_huanying.setImageResource(R.drawable.huanying_an);
		img_xingkong_on_off.setImageResource(R.drawable.xingkong_kai); 
		isZhanting=false;
		img_zanting.setImageResource(R.drawable.zanting);
		if (Myapplication.MODE_TYPE==1) { 
			Myapplication.colorRun.XingKong((byte)0x00, (byte)0x01);
		}else {
			Myapplication.colorRun.WeiZhiNengXingKong((byte)0x09, deviceBean.getAddress());
		} 
		break;
		case R.id.guanbi:// 关闭
		dialog.dismiss();
		break;
		case R.id.img_haoyue:// 浩月
		img_haoyue.setImageResource(R.drawable.jingmi);
		img_jingmi.setImageResource(R.drawable.haoyue_an);
		img_huanying.setImageResource(R.drawable.huanying_an);
		img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
		// In MODE_TYPE 1 each mode button stores its own pause and resume codes and sends the
		// resume code now. Here pause is 0xF7 and resume is 0xFF, and confirming a countdown later
		// sends 0xFF as the mode.
		if (Myapplication.MODE_TYPE==1) {
			zhanting= (byte) 0xF7;
			zhantingKaiSHi=(byte) 0xFF;  
			Myapplication.colorRun.XingKong((byte)0xFF, (byte)0x01);
		}else {
			Myapplication.colorRun.WeiZhiNengXingKong((byte)0x0B, deviceBean.getAddress());

		} 
   break;
		case R.id.img_jingmi:// 静谧
		img_haoyue.setImageResource(R.drawable.jingmi_an);
		img_jingmi.setImageResource(R.drawable.haoyue);
		img_huanying.setImageResource(R.drawable.huanying_an);
		img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
		// Same pattern as above: pause 0xF6, resume and sent code 0xFE.
		if (Myapplication.MODE_TYPE==1) {
			zhanting= (byte) 0xF6;
			zhantingKaiSHi=(byte) 0xFE;
			Myapplication.colorRun.XingKong((byte)0xFE, (byte)0x01);
		}else {
			Myapplication.colorRun.WeiZhiNengXingKong((byte)0x0A, deviceBean.getAddress());

		} 
		break;
		case R.id.img_huanying:// 幻影
		img_haoyue.setImageResource(R.drawable.jingmi_an);
		img_jingmi.setImageResource(R.drawable.haoyue_an);
		img_huanying.setImageResource(R.drawable.huanying);
		img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
		// Same pattern as above: pause 0xF5, resume and sent code 0xFD.
		if (Myapplication.MODE_TYPE==1) {
			zhanting= (byte) 0xF5;
			zhantingKaiSHi=(byte) 0xFD; 
			Myapplication.colorRun.XingKong((byte)0xFD, (byte)0x01);
		}else {
			Myapplication.colorRun.WeiZhiNengXingKong((byte)0x0C, deviceBean.getAddress());

		} 
	break;
		case R.id.img_quxiao:
			// show holds either the device settings dialog or, after a rename, the rename dialog,
			// whichever was shown last.
			show.dismiss();
			break;
			case R.id.img_fengshan_quxiao:
				da.dismiss();
		break;
		case R.id.img_save:// 风扇保存
			// Saves deviceBean in its current state; the fan controls above change only the shared
			// agreement frames, not the bean.
			bleDataBaseHelp.Updata_Device(deviceBean);
			showToast(getString(R.string.allbaocunchenggong));
			break;
		case R.id.img_white:// 中间亮
			is_yanse_kaiguan = !is_yanse_kaiguan;
			img_white.setImageResource(is_yanse_kaiguan ? R.drawable.zhongjian_select
					: R.drawable.zhongjian_unselect);
			// When on, the arc moves to 100 and MODE_TYPE 1 sends 0x01 while other modes send
			// 0xFF. When off, the arc moves to 0 and both modes send 0x00.
			if (is_yanse_kaiguan) {
				seek.setProgress(100);
				 if(Myapplication.MODE_TYPE==1) {
			    		Myapplication.colorRun.KaiDengRun((byte) 0x01);
			    	}else {
			    		Myapplication.colorRun.KaiDengRun((byte) 0xFF);
			    	}
			} else {
				seek.setProgress(0);
				 if(Myapplication.MODE_TYPE==1) {
			    		Myapplication.colorRun.KaiDengRun((byte) 0x00);
			    	}else {
			    		Myapplication.colorRun.KaiDengRun((byte) 0x00);
			    	}
			}
			break;
		case R.id.imgview_kaiguan:// 中间开关
			// Same toggle as img_white, and it shares is_yanse_kaiguan, so the two buttons can
			// show different icons for one state.
			is_yanse_kaiguan = !is_yanse_kaiguan;
			imgview_kaiguan.setImageResource(is_yanse_kaiguan ? R.drawable.zhongjian_select
					: R.drawable.zhongjian_unselect);
			if (is_yanse_kaiguan) {
				seek.setProgress(100);
				 if(Myapplication.MODE_TYPE==1) {
			    		Myapplication.colorRun.KaiDengRun((byte) 0x01);
			    	}else {
			    		Myapplication.colorRun.KaiDengRun((byte) 0xFF);
			    	}
			} else {
				seek.setProgress(0);
				 if(Myapplication.MODE_TYPE==1) {
			    		Myapplication.colorRun.KaiDengRun((byte) 0x00);
			    	}else {
			    		Myapplication.colorRun.KaiDengRun((byte) 0x00);
			    	}
			}
			break;
		case R.id.img_caise_zanting:// 彩色暂停
		  if(isZhanting) {
        	  img_caise_zanting.setImageResource(R.drawable.zanting); 
          }else { 
        	  img_caise_zanting.setImageResource(R.drawable.zanting_an);
          }
		  // Shares isZhanting with the star pause button.
		  isZhanting=isZhanting?false:true;
		  // 停止颜色轮播
		  Myapplication.colorRun.Rotation_handler.removeMessages(1);
		  if (!isZhanting)
			  Myapplication.colorRun.RunDongGan();
			break;
		case R.id.img_caise_guanbi:
			dialog.dismiss();
			break;
		case R.id.img_caise_yinyue:// 彩色音乐
			if(Myapplication.MODE_TYPE==1) { 
				// Both address bytes are masked to 8 bits and written into Music_Play before the
				// music screen opens. The button does nothing unless MODE_TYPE is 1.
				Myapplication.agreement.Music_Play[6]=(byte)(deviceBean.getLow()&0xff);
				Myapplication.agreement.Music_Play[7]=(byte)(deviceBean.getHigh()&0xFF);
				Intent iv_advert_image2 = new Intent(mContext, Activity_LocalMusic.class);
				dialog.dismiss();
				startActivity(iv_advert_image2);
			} 
			break;
		case R.id.img_caise_qicai://彩色动感
			  Myapplication.colorRun.Rotation_handler.removeMessages(1);
			  Myapplication.colorRun.RunDongGan();
			 break;
		case R.id.img_caise_danji_qicai: 
			 // Each single-device preset highlights its own icon, dims the other two and passes
			 // its own code to DanJiYanSeDongHua.
			 img_caise_danji_qicai.setImageResource(R.drawable.sky1);  
			 img_caise_danji_sancai.setImageResource(R.drawable.sky2_unselect);
			 img_caise_danji_jianbian.setImageResource(R.drawable.sky3_unselect);
			 Myapplication.colorRun.DanJiYanSeDongHua((byte)0x27); //单机版彩色动感-七彩 
			break;
		case R.id.img_caise_danji_sancai:
			 img_caise_danji_qicai.setImageResource(R.drawable.sky1_unselect);  
			 img_caise_danji_sancai.setImageResource(R.drawable.sky2);
			 img_caise_danji_jianbian.setImageResource(R.drawable.sky3_unselect);  
			 Myapplication.colorRun.DanJiYanSeDongHua((byte)0x26); //单机版彩色动感-三彩 
			break;
		case R.id.img_caise_danji_jianbian:
			 img_caise_danji_qicai.setImageResource(R.drawable.sky1_unselect); 
			 img_caise_danji_sancai.setImageResource(R.drawable.sky2_unselect);
			 img_caise_danji_jianbian.setImageResource(R.drawable.sky3); 
			 Myapplication.colorRun.DanJiYanSeDongHua((byte)0x28); //单机版彩色动感-渐变 
			break;
		case R.id.img_caise_danji_yinyue:// 彩色音乐 --单机版
			if(Myapplication.MODE_TYPE==2) { 
				// Only MODE_TYPE 2 acts: colorRun.mac is pointed at this device before the music
				// screen opens. Other modes ignore the tap.
				Myapplication.colorRun.mac=deviceBean.getAddress();
				Intent iv_advert_image2 = new Intent(mContext, Activity_LocalMusic.class);
				dialog.dismiss();
				startActivity(iv_advert_image2);
			}
			break;
		case R.id.text2_cancle://星空取消
			show2.dismiss();
			break;
		case R.id.text2_queding://星空确定
			if(Myapplication.MODE_TYPE==1){  
			// Sends the current mode's resume code (0x00 if no mode was picked) and the minutes
			// masked to one byte. The largest choice, 120, fits, and the frame goes out with TYPE
			// 4.
			byte[]	data = Myapplication.agreement.ColorWheel7(zhantingKaiSHi, (byte)(SelectTime&0xFF), (byte)0x00);
				ThreadPoolFaSong(data, 4);
				LogUtils.i("写入网桥版星空模式倒计时");
			 }else { 
	    		Myapplication.colorRun.DanJIXingKongMoShiDaoJiShi((byte)(SelectTime&0xFF));  
				LogUtils.i("写入单机版星空模式倒计时");
			 }
			show2.dismiss();
			break;
		default:
			break;
		}
	}

	// 音乐弹窗
	private void showDataDialog() {
	// Picks the bridge or single-device colour layout by MODE_TYPE. Only the chosen layout's image
	// fields are bound, and the dialog goes into the shared dialog field.
	if(Myapplication.MODE_TYPE==1) {  
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.dialog_caise, null);
		view.findViewById(R.id.img_caise_guanbi).setOnClickListener(this);
		img_caise_zanting = (ImageView) view.findViewById(R.id.img_caise_zanting);
		img_caise_zanting.setOnClickListener(this);
		view.findViewById(R.id.img_caise_yinyue).setOnClickListener(this);
		view.findViewById(R.id.img_caise_qicai).setOnClickListener(this); 
		builder.setView(view);
		dialog = builder.show();
	}else {  
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view=View.inflate(mContext, R.layout.dialog_danji_caise, null);
		view.findViewById(R.id.img_caise_guanbi).setOnClickListener(this);
		view.findViewById(R.id.img_caise_danji_yinyue).setOnClickListener(this);
		img_caise_danji_qicai = (ImageView) view.findViewById(R.id.img_caise_danji_qicai);
		img_caise_danji_sancai = (ImageView) view.findViewById(R.id.img_caise_danji_sancai);
		img_caise_danji_jianbian =(ImageView) view.findViewById(R.id.img_caise_danji_jianbian);
		img_caise_danji_qicai.setOnClickListener(this);
		img_caise_danji_sancai.setOnClickListener(this);
		img_caise_danji_jianbian.setOnClickListener(this);
	
		builder.setView(view);
		dialog = builder.show();
	}
	}
	
	// 风扇转速
	private void FengSu(boolean is_zuoshang, boolean is_youshang, boolean is_zuoxia, boolean is_youxia) { 
		// Callers pass exactly one true, which lights that quadrant and dims the other three. The
		// upper-left, lower-left and lower-right quadrants match low, middle and high speed.
		img_fengshan_zuoshang.setImageResource(is_zuoshang ? R.drawable.fengshan_zuo_liang
				: R.drawable.fengshan_zuo_an);
		img_fengshan_youshang.setImageResource(is_youshang ? R.drawable.fengshan_you_liang
				: R.drawable.fengshan_you_an);
		img_fengshan_zuoxia.setImageResource(is_zuoxia ? R.drawable.fengshan_zuoxia_liang
				: R.drawable.fengshan_zuoxia_an);
		img_fengshan_youxia.setImageResource(is_youxia ? R.drawable.fengshanyouxia_liang
				: R.drawable.fengshanyouxia_an);
	} 

	// 扫描已联网群珠列表
	private void ShaoMiaoDeviceList() {
	//网桥版
	if(Myapplication.MODE_TYPE==1) {
    // removeAll with the list itself empties it. Both lists are cleared so old rows are gone
    // before the scan adds fresh ones.
    Myapplication.allDeviceList.removeAll(Myapplication.allDeviceList);
    adapterList.removeAll(adapterList);
    showProgressDialog(getString(R.string.saomiaoyuanchengshebei));
	// The read loop in FoundDeviceID counts up from this value to the bound count, so it must
	// start at 0.
	count_zizeng=0;
	Myapplication.is_wangqiaoban=true;
	FoundDeviceID();
	}else {//单机版
		showProgressDialog(getString(R.string.saomiaoyuanchengshebei));
		Myapplication.is_danjisaomiao=true;
        Myapplication.allDeviceList.removeAll(Myapplication.allDeviceList); 
        adapterList.removeAll(adapterList);
        longPool.execute(new Runnable() {
			public void run() {
				// Each connected device is asked for its ID 100 ms apart. colorRun.mac is set
				// before every send so the request goes to that device.
				for (BluetoothDevice device: Myapplication.deviceList) {
					SystemClock.sleep(100);
				    Myapplication.colorRun.mac=device.getAddress();
					MainUI.send(Myapplication.agreement.Read_ChanPing_ID);
				}
				
				try {
					// Waits 1 s after the last request before copying allDeviceList into
					// adapterList and clearing is_danjisaomiao on the UI thread.
					Thread.sleep(1000);
					runOnUiThread(new Runnable() {
						 public void run() {
							 adapter.setList(adapterList);
								adapterList.addAll(Myapplication.allDeviceList);
								adapter.setList(adapterList);
								Myapplication.is_danjisaomiao=false;
								dismissProgressDialog();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	}

	// 设备设置弹窗
	private void SettDevice(int position,List<ConnectDeviceBean> myList) {
		// Nothing is shown for an empty list. The local deviceType0 shadows the field, which
		// initView sets later.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	if(myList.size()!=0) {
		byte deviceType0 = myList.get(position).getDeviceType0(); 
    	String address = myList.get(position).getAddress();
    	//网桥版赋值BLE
    	for (BluetoothDevice device: Myapplication.deviceList) {
			if(device.getAddress().equals(address)) {
				BLEDevice.device=device;
			}
		} 
	//风扇单独处理
	if(deviceType0==0x0D) {
		deviceBean =myList.get(position);
		da=new Dialog(mContext,R.style.Dialog_Fullscreen);
		da.setContentView(R.layout.alertdialog_fengshan);
		da.findViewById(R.id.img_fengshan_quxiao).setOnClickListener(this);
		da.findViewById(R.id.img_save).setOnClickListener(this);
		img_fengshan_kaiguan = (ImageView) da.findViewById(R.id.img_fengshan_kaiguan);
		img_fengshan_zuoshang = (ImageView) da.findViewById(R.id.img_fengshan_zuoshang);
		img_fengshan_youshang = (ImageView) da.findViewById(R.id.img_fengshan_youshang);
		img_fengshan_zuoxia = (ImageView) da.findViewById(R.id.img_fengshan_zuoxia);
		img_fengshan_youxia = (ImageView) da.findViewById(R.id.img_fengshan_youxia);
		img_fengshan_kaiguan.setOnClickListener(this);
		img_fengshan_zuoshang.setOnClickListener(this);
		img_fengshan_youshang.setOnClickListener(this);
		img_fengshan_zuoxia.setOnClickListener(this);
		img_fengshan_youxia.setOnClickListener(this);
		da.show();	
		return;
	}else {
    	// Every other type uses the shared settings dialog, which is kept in show so img_quxiao
    	// can dismiss it.
    	View contentView = View.inflate(this, R.layout.alertdialog_sett_device, null);
    	builder.setView(contentView);
    	initView(contentView, position,myList);
    	show = builder.show();
	}	
	}
	}
    
	private void initView(View contentView, int position,List<ConnectDeviceBean> myList) {
		seek = (SeekArc) contentView.findViewById(R.id.seek);
		
		// Arc geometry: rotated by -100 degrees, starting at 10 degrees and sweeping 180, so the
		// slider covers a half circle.
		seek.setArcRotation(-100);  
		seek.setStartAngle(10);    
		seek.setSweepAngle(180);  
		
		seek.setOnSeekArcChangeListener(new MyOnSeekArcChangeListener()); /* 进度条监听 */
		deviceBean = myList.get(position);
		deviceType0 = deviceBean.getDeviceType0();
		// deviceType0 and the address are copied into colorRun before the controls are used, so
		// its commands and the RunColor call below target this device.
		Myapplication.colorRun.deviceType0=(byte) deviceType0;
    	Myapplication.colorRun.mac=deviceBean.getAddress();
		TextView text_name = (TextView) contentView.findViewById(R.id.text_name);
		text_name.setText(deviceBean.getName());
		cpv_color_yellow = (ColorPickerView_Yellow) contentView.findViewById(R.id.cpv_color_yellow);
		text_baifenbi = (TextView) contentView.findViewById(R.id.text_baifenbi);
		check_save = (CheckBox) contentView.findViewById(R.id.check_save);
		img_white = (ImageView) contentView.findViewById(R.id.img_white);
		img_yinyue = (ImageView) contentView.findViewById(R.id.img_yinyue);
		img_yinyue.setOnClickListener(this);
		img_kaiguan_deng=(ImageView) contentView.findViewById(R.id.img_kaiguan_deng);
		img_kaiguan_deng.setOnClickListener(this);
		final ImageView img_wirte = (ImageView) contentView.findViewById(R.id.img_wirte);
		final ImageView img_sepan = (ImageView) contentView.findViewById(R.id.img_sepan);
		TextView text_baifenbai = (TextView) contentView.findViewById(R.id.text_baifenbai);
		TextView text_ling = (TextView) contentView.findViewById(R.id.text_ling);
		ImageView img_feidie = (ImageView) contentView.findViewById(R.id.img_feidie);
		img_feidiedeng = (ImageView) contentView.findViewById(R.id.img_feidiedeng);
		img_feidie.setOnClickListener(this);
		cpv_tianhuadeng = (ColorPickerView_XiDingDeng_TianHuaDeng) contentView.findViewById(R.id.cpv_tianhuadeng);
		imgview_kaiguan = (ImageView) contentView.findViewById(R.id.imgview_kaiguan);
		imgview_kaiguan.setOnClickListener(this);
		contentView.findViewById(R.id.img_quxiao).setOnClickListener(this);
		cpv_color = (ColorPickerView) contentView.findViewById(R.id.cpv_color);
		img_white.setOnClickListener(this);
		// Ydata1 bytes 0 and 1 take the device's low and high values, byte 2 is copied from
		// XuHao[0] and byte 4 is fixed at 0xF5; byte 3 is left unchanged here.
		Myapplication.agreement.Ydata1[0]=(byte) deviceBean.getLow();
		Myapplication.agreement.Ydata1[1]=(byte) deviceBean.getHigh();
		LogUtils.i("bindIndex:"+Myapplication.agreement.Ydata1[0]+":"+Myapplication.agreement.Ydata1[1]);
		Myapplication.agreement.Ydata1[2]=Myapplication.agreement.XuHao[0];
	    Myapplication.agreement.Ydata1[4]=(byte) 0xF5;
	    
		if (deviceBean.isIs_select()) {
			check_save.setChecked(true);
		} else {
			check_save.setChecked(false);
		}
		// ShowViewforType arguments are visibility values (0 visible, 4 invisible). Types 3, 5, 7,
		// 11 and 12 show the colour wheel and img_white. Types 6 and 10 show only the tianhuadeng
		// picker. Types 4 and 9 hide all pickers and the slider and show the switch button. Type 1
		// shows the feidie controls. Other types keep the layout defaults.
		if (deviceType0 == 3 || deviceType0 == 5
				|| deviceType0 == 7 || deviceType0 == 12
				|| deviceType0 == 11) {
			ShowViewforType(0, 4, 4, 0, 4);
		} else if (deviceType0 == 6 || deviceType0 == 10) {
			ShowViewforType(4, 4, 0, 4, 4);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
		} else if (deviceType0 == 4 || deviceType0 == 9) {
			img_kaiguan_deng.setVisibility(View.VISIBLE);
			ShowViewforType(4, 4, 4, 4, 4);
			text_baifenbi.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
			text_baifenbai.setVisibility(View.INVISIBLE);
			text_ling.setVisibility(View.INVISIBLE);
			seek.setVisibility(View.INVISIBLE);
		} else if (deviceType0 == 1) {// 菲迪蝶
			img_feidiedeng.setVisibility(View.VISIBLE);
			img_feidie.setVisibility(View.VISIBLE);
			img_wirte.setVisibility(View.INVISIBLE);
			img_wirte.setImageResource(R.drawable.home_icon_starpattern);
			ShowViewforType(4, 4, 4, 4, 4);
			text_baifenbi.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
		}

		// The white button sets full brightness, using the same mode-dependent code as the
		// toggles. It then switches the listed types to the yellow picker plus imgview_kaiguan.
		// deviceType0 is read from the field when the tap happens.
		img_wirte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 

				seek.setProgress(100); 
			    if(Myapplication.MODE_TYPE==1) {
		    		Myapplication.colorRun.KaiDengRun((byte) 0x01);
		    	}else {
		    		Myapplication.colorRun.KaiDengRun((byte) 0xFF);
		    	}
				img_wirte.setBackgroundResource(R.drawable.yuanbeingjing_on);
				img_sepan.setBackground(null);

				if (deviceType0 == 3 || deviceType0 == 5
						|| deviceType0 == 7 || deviceType0 == 12
						|| deviceType0 == 11) {
					ShowViewforType(4, 0, 4, 4, 0);
				} else if (deviceType0 == 6 || deviceType0 == 10) {
					ShowViewforType(4, 0, 4, 4, 0);
				}
			}
		});
		// The colour button restores the same picker layout that initView chose for the type.
		img_sepan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img_sepan.setBackgroundResource(R.drawable.yuanbeingjing_on);
				img_wirte.setBackground(null);
				if (deviceType0 == 3 || deviceType0 == 5
						|| deviceType0 == 7 || deviceType0 == 12
						|| deviceType0 == 11) {
					ShowViewforType(0, 4, 4, 0, 4);
				} else if (deviceType0 == 6 || deviceType0 == 10) {
					ShowViewforType(4, 4, 0, 4, 4);
				}
			}
		});

		// Checked: the bean is marked, added to the global list if absent (contains uses equals)
		// and updated in the database. Unchecked: it is unmarked, removed from the global list and
		// updated. adapterList is left as it is.
		contentView.findViewById(R.id.img_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check_save.isChecked()) {
					deviceBean.setIs_select(true);
					if (!Myapplication.allDeviceList.contains(deviceBean)) {
						Myapplication.allDeviceList.add(deviceBean);
					}
					bleDataBaseHelp.Updata_Device(deviceBean);
				} else {
					deviceBean.setIs_select(false);
					Myapplication.allDeviceList.remove(deviceBean);
					bleDataBaseHelp.Updata_Device(deviceBean);
				}
				showToast(getString(R.string.allbaocunchenggong));
			}
		});
		Myapplication.colorRun.RunColor();
	}
	/**
	 * The five values go straight to setVisibility in the order colour wheel, yellow picker,
	 * tianhuadeng picker, img_white, imgview_kaiguan.
	 */
	private void ShowViewforType(int a,int b,int c,int d,int e) { 
		cpv_color.setVisibility(a);
		cpv_color_yellow.setVisibility(b);
		cpv_tianhuadeng.setVisibility(c);
		img_white.setVisibility(d);
		imgview_kaiguan.setVisibility(e);
		 
	}

	/**
	 * Turns the arc position into a percentage label and a brightness value for colorRun, and
	 * marks when the user is dragging.
	 */
	private class MyOnSeekArcChangeListener implements SeekArc.OnSeekArcChangeListener {

		@Override
		public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) { 
				// Values below 4 snap to 0, so a progress of 3 shows "0%" and sends 0.
				if (progress < 0 + 4) {
					progress = 0;
				}
				text_baifenbi.setText(progress + "%");
				// Scales 0–100 to 0–250 and drops the fraction: 100 gives 250, and 41 gives 102
				// (from 102.5).
				Myapplication.colorRun.mProgress=(int) (progress * 2.5);
				if (deviceType0 == 1) {
					DongHua(progress);
				}
		
		}

		@Override
		public void onStartTrackingTouch(SeekArc seekArc) {
			// is_Seek is true only between touch start and touch stop.
			Myapplication.colorRun.is_Seek=true;
		}

		@Override
		public void onStopTrackingTouch(SeekArc seekArc) {
			Myapplication.colorRun.is_Seek=false;
		}
	}

	// 菲迪蝶----------------旋转动画
	private void DongHua(int progress) { 
		// Maps 0–100 to 0–180 degrees, so 50 gives 90. The rotation starts from the last end
		// angle, pivots on the image centre and keeps its final angle because setFillAfter is
		// true.
		int toDegrees = (int) (progress * 1.8);
		rotateAnima = new RotateAnimation(ord_progress, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnima.setFillAfter(true);
		img_feidiedeng.startAnimation(rotateAnima);
		ord_progress = toDegrees;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the settings screen, whatever the result code, sets RESULT_OK with the
		// finishMain extra and closes this screen.
		if(requestCode == 2) {
              Intent intent2 = new Intent();
              intent2.putExtra("finishMain", "finishMain");
              setResult(RESULT_OK, intent2);
              finish();
      }
	}

	/**
	 * Binds each row to a bean from myList, which comes from ListViewAdapter, and wires the row's
	 * rename button.
	 */
	private class MyAdapter extends ListViewAdapter<ConnectDeviceBean> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row and Holder are made only when no recycled view is offered; otherwise the
			// Holder is read back from the tag.
			if (convertView == null) {
				convertView = View.inflate(AllDeviceActivity.this.mContext, R.layout.item_qunzhu_list, null);
				holder = new Holder();
				holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
				holder.img_kaiguan = (ImageView) convertView.findViewById(R.id.img_kaiguan);
				holder.text_one = (TextView) convertView.findViewById(R.id.text_one);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final String deviceName = myList.get(position).getName();
			holder.img_kaiguan.setImageResource(R.drawable.gaiming);
			holder.text_name.setText(deviceName);
			// Row numbers are shown 1-based.
			holder.text_one.setText(String.valueOf(position + 1));
			// A new listener is set on every bind so that a recycled row renames the bean at its
			// current position.
			holder.img_kaiguan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(AllDeviceActivity.this);
					View contentView = View.inflate(AllDeviceActivity.this, R.layout.alertdialog_add_device, null);
					builder.setView(contentView);
					final EditText edit_text = (EditText) contentView.findViewById(R.id.edit_text);
					contentView.findViewById(R.id.img_quxiao).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							show.dismiss();
						}
					});

					contentView.findViewById(R.id.text_add).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The name is trimmed and saved without a check, so blank input is
							// stored as an empty name.
							String newName = edit_text.getText().toString().trim();
							ConnectDeviceBean connectDeviceBean = myList.get(position);
							connectDeviceBean.setName(newName);
							bleDataBaseHelp.Updata_DeviceName(connectDeviceBean);
							// The bean was changed in place, so notifyDataSetChanged redraws the
							// row without rebuilding the list.
							adapter.notifyDataSetChanged();
							show.dismiss();
						}
					});

					// The rename dialog replaces the settings dialog in show, so both its buttons
					// dismiss this dialog.
					show = builder.show();
				}
			});
			return convertView;
		}
	}

	class Holder {
		TextView text_name, text_one;
		ImageView img_kaiguan;
	}

	/**
	 * Wheel adapter that turns the countdown labels into wheel rows inflated from
	 * view_screening_item.
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {
		
		// 倒计时选项
		String[] list = null;
		
		protected CityAdapter(Context context,  String[] list) {
			super(context, R.layout.view_screening_item, NO_RESOURCE);
			setItemTextResource(R.id.item);
			// The field ends up pointing at the passed array itself, so labels come straight from
			// SelectTime2.
			this.list = new String[list.length];
			this.list = list;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}
 
		@Override
		public int getItemsCount() {
			// With SelectTime2 the wheel has 25 entries, indices 0 to 24.
			return list.length;
		} 
		 
		@Override
		protected CharSequence getItemText(int index) {
			return list[index];
		} 
	} 

}
