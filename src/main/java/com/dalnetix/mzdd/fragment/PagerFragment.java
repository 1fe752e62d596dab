/*
 * Builds a device control page whose layout depends on the deviceType0 read from the fragment's
 * "deviceBen" argument. Type 13 gets a power button, four buttons that send FengShan packets and
 * two countdowns; every other type gets a brightness arc plus pickers and switches arranged by
 * initView. Clicks from the page and from the three dialogs it opens all go through one onClick
 * switch keyed by view id, which updates icons and sends packets through Myapplication.colorRun,
 * Myapplication.agreement and MainUI.send. Countdowns are picked on a wheel in 5-minute steps,
 * then a static Handler ticks them once per second and rewrites static labels.
 */
package com.dalnetix.mzdd.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_LocalMusic;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.view.ColorPickerView;
import com.dalnetix.mzdd.view.ColorPickerView_New_Shuangse_YuanDian;
import com.dalnetix.mzdd.view.ColorPickerView_XiDingDeng_TianHuaDeng;
import com.dalnetix.mzdd.view.ColorPickerView_Yellow;
import com.dalnetix.mzdd.view.FeiDieImageView;
import com.dalnetix.mzdd.view.SeekArc;
import com.dalnetix.mzdd.wheel.view.AbstractWheelTextAdapter;
import com.dalnetix.mzdd.wheel.view.OnWheelChangedListener;
import com.dalnetix.mzdd.wheel.view.WheelView;

import java.util.ArrayList;

/**
 * 颜色界面
 * 
 */
public class PagerFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Root view inflated from pager_light_color; every findViewById in initView and in the type 13
	 * branch searches it.
	 */
	private View inflate;
	/**
	 * Device type copied from mDeviceBen in onCreateView. It is static so the static handler can
	 * test it, and each new instance overwrites it.
	 */
	public static int deviceType0 = -1;
	private ColorPickerView cpv_color;// 彩色灯珠
	private SeekArc seek;// 圆弧形进度条
	private TextView text_baifenbi;
	private ImageView img_white;// 白色,黄色灯珠开关
	private ColorPickerView_Yellow cpv_color_yellow;// 黄色灯珠
	private ColorPickerView_XiDingDeng_TianHuaDeng cpv_tianhuadeng;// 天花灯、吸顶灯
	private ColorPickerView_New_Shuangse_YuanDian color_shuangse;// 双色灯、圆点灯
	/**
	 * Static so the static handler can update it; bound in initView, so it refers to the page
	 * built most recently.
	 */
	private static TextView text_daojishi;
	/**
	 * Device passed in through the "deviceBen" argument; it supplies the type, the address and the
	 * low/high bytes written into packets.
	 */
	public ConnectDeviceBean mDeviceBen;
	private ImageView img_yinyue;// 音乐图标
	private ImageView imgview_kaiguan;// 开关灯
	private ImageView img_kaiguan_deng;
	private ImageView img_feidie;// 飞碟式图标
	private FeiDieImageView img_feidiedeng;
	/**
	 * Angle in degrees at which img_feidiedeng was last left, used as the start of the next
	 * rotation; progress 50 leaves it at 90.
	 */
	private float ord_progress;// 角度
	private RotateAnimation rotateAnima;// 动画效果
	private ImageView img_xingkong_on_off, img_zanting, img_haoyue, img_jingmi, img_huanying;
	private AlertDialog dialog;
	/**
	 * Seconds left on the mode countdown; the handler takes one off per tick and hides the label
	 * when it reaches 0.
	 */
	private static int daoJiShimiaoTime = 0;// 倒计时计时
	/**
	 * Message codes for the static handler. Each code drives one countdown label and reposts
	 * itself every 1000 ms until its counter is 0.
	 */
	public static final int MOSHIDAOJISHI = 51;// 模式倒计时
	public static final int LIANGDUDAOJISHI = 52;// 亮度倒计时
	public static final int FENGSHANZHUANSU = 53;// 风扇转速倒计时
	public static final int FENGSHANLIANGDU = 54;// 风扇灯光倒计时
	/**
	 * On/off state shared by img_white, imgview_kaiguan and the arc listener; the arc sets it true
	 * for any progress above 0, so the switch icon follows the slider.
	 */
	private boolean is_yanse_kaiguan = true;// 颜色界面的开关
	/**
	 * Toggled by img_kaiguan_deng and starts false, so the first tap shows the selected icon and
	 * sends KaiGuanDeng with 1.
	 */
	private boolean is_kaiguan_xieyi = false;
	/**
	 * Public static label that the handler shows while liangdudaojishi counts down, hiding
	 * text_daojishi at the same time.
	 */
	public static TextView text_liangdudaojishi;
	private static TextView text_fengshandeng_daojishi, text_fengshanzhuansu_daojishi;
	/**
	 * Seconds left on the LIANGDUDAOJISHI countdown; within this class only the handler changes
	 * it, counting it down.
	 */
	public static int liangdudaojishi = 0;
	/**
	 * Picker dialog from DialogDaoJiShi; its cancel and confirm buttons dismiss it.
	 */
	private AlertDialog show2;
	/**
	 * Holds the same labels as SelectTime2: the no-limit entry followed by 5-minute steps.
	 */
	private ArrayList<String> dingShiTimeList;
	private ImageView img_fengshan_kaiguan, img_fengshan_zuoshang, img_fengshan_youshang, img_fengshan_zuoxia, img_fengshan_youxia;
	/**
	 * State for img_fengshan_kaiguan. True means the next tap sends FengShanDengKai, after which
	 * it flips.
	 */
	boolean is_kaiguan = true;
	private ImageView img_caise_guanbi, img_caise_zanting;
	/**
	 * Byte sent to XingKong when pausing. img_haoyue, img_jingmi and img_huanying set it together
	 * with zhantingKaiSHi, and it is 0 until one of them is tapped.
	 */
	private byte zhanting = 0;
	/**
	 * Byte sent to XingKong when resuming, and passed as the first ColorWheel7 argument of the
	 * countdown packet.
	 */
	private byte zhantingKaiSHi = 0;
	/**
	 * Pause state shared by img_zanting and img_caise_zanting, so toggling one decides which icon
	 * the other shows on its next tap.
	 */
	private boolean isZhanting = false;
	/**
	 * Bound only when showDataDialog builds its dialog_danji_caise layout.
	 */
	private ImageView img_caise_danji_qicai, img_caise_danji_sancai, img_caise_danji_jianbian, img_caise_danji_yinyue;// 单机版

	/**
	 * Publishes the device's type and address into colorRun, fills the wheel labels, then builds
	 * either the type 13 controls or calls initView. getArguments() must carry "deviceBen", since
	 * its result is used without a check.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.i("PagerFragment     onCreateView 只执行一次");
		mDeviceBen = (ConnectDeviceBean) getArguments().getSerializable("deviceBen");
		deviceType0 = mDeviceBen.getDeviceType0();
		// The cases that compare colorRun.mac with "-1" show a toast and stop instead of sending.
		Myapplication.colorRun.deviceType0 = (byte) deviceType0;
		Myapplication.colorRun.mac = mDeviceBen.getAddress();
		LogUtils.i("pagerFragment的MAC :" + Myapplication.colorRun.mac);
		inflate = View.inflate(mContext, R.layout.pager_light_color, null);
		dingShiTimeList = new ArrayList<>();
		// Index 0 is the no-limit entry, and index i from 1 to 24 reads i*5 minutes. For example,
		// index 3 is "15 " plus the minutes string, and index 24 ends at 120.
		dingShiTimeList.add(getString(R.string.buxianshi));
		SelectTime2[0] = getString(R.string.buxianshi);
		for (int i = 1; i < SelectTime2.length; i++) {
			SelectTime2[i] = (i * 5) + " " + getString(R.string.fenzhong);
			dingShiTimeList.add((i * 5) + " " + getString(R.string.fenzhong));
		}
		// Type 13 swaps frame_kongjian for rela_fengshan and wires only its own buttons. initView
		// is skipped, so the arc, the pickers and text_daojishi are bound only for other types.
		if (deviceType0 == 13) {
			inflate.findViewById(R.id.frame_kongjian).setVisibility(View.GONE);
			inflate.findViewById(R.id.rela_fengshan).setVisibility(View.VISIBLE);
			img_fengshan_kaiguan = (ImageView) inflate.findViewById(R.id.img_fengshan_kaiguan);
			img_fengshan_zuoshang = (ImageView) inflate.findViewById(R.id.img_fengshan_zuoshang);
			img_fengshan_youshang = (ImageView) inflate.findViewById(R.id.img_fengshan_youshang);
			img_fengshan_zuoxia = (ImageView) inflate.findViewById(R.id.img_fengshan_zuoxia);
			img_fengshan_youxia = (ImageView) inflate.findViewById(R.id.img_fengshan_youxia);
			text_fengshandeng_daojishi = (TextView) inflate.findViewById(R.id.text_fengshandeng_daojishi);
			text_fengshanzhuansu_daojishi = (TextView) inflate.findViewById(R.id.text_fengshanzhuansu_daojishi);
			inflate.findViewById(R.id.fengshandaojishi).setOnClickListener(this);
			inflate.findViewById(R.id.fengshandengdaojishi).setOnClickListener(this);
			img_fengshan_kaiguan.setOnClickListener(this);
			img_fengshan_zuoshang.setOnClickListener(this);
			img_fengshan_youshang.setOnClickListener(this);
			img_fengshan_zuoxia.setOnClickListener(this);
			img_fengshan_youxia.setOnClickListener(this);
		} else {
			inflate.findViewById(R.id.frame_kongjian).setVisibility(View.VISIBLE);
			inflate.findViewById(R.id.rela_fengshan).setVisibility(View.GONE);
			initView(inflate);
		}
		return inflate;
	}

	/**
	 * Binds the arc, pickers and switches, restores brightness from colorRun.mProgress and seeds
	 * the Ydata1 header. It then shows a subset of views chosen by deviceType0 and wires img_wirte
	 * and img_sepan.
	 */
	private void initView(final View inflate) {
		seek = (SeekArc) inflate.findViewById(R.id.seek);// 圆弧形进度条
		// The arc's origin is rotated by -100 degrees, starts 10 degrees on from there and sweeps
		// 180 degrees, a half circle.
		seek.setArcRotation(-100);// 起始点
		seek.setStartAngle(10);// 以起始点起步
		seek.setSweepAngle(180);// 从起点绕多少角度
		seek.setProgress(100);
		// mProgress is stored at 2.5 times the arc value, so dividing restores it: a stored 250
		// gives 100, and 100 gives 40.
		seek.setProgress((int) (Myapplication.colorRun.mProgress / 2.5));
		seek.setOnSeekArcChangeListener(new MyOnSeekArcChangeListener());// 监听
		cpv_color_yellow = (ColorPickerView_Yellow) inflate.findViewById(R.id.cpv_color_yellow);// 黄色灯珠
		color_shuangse = (ColorPickerView_New_Shuangse_YuanDian) inflate.findViewById(R.id.color_shuangse);// 圆点灯珠~~~

		text_baifenbi = (TextView) inflate.findViewById(R.id.text_baifenbi);
		img_white = (ImageView) inflate.findViewById(R.id.img_white);
		img_yinyue = (ImageView) inflate.findViewById(R.id.img_yinyue);
		img_yinyue.setOnClickListener(this);

		img_kaiguan_deng = (ImageView) inflate.findViewById(R.id.img_kaiguan_deng);
		img_kaiguan_deng.setOnClickListener(this);

		ImageView img_wirte = (ImageView) inflate.findViewById(R.id.img_wirte);
		ImageView img_sepan = (ImageView) inflate.findViewById(R.id.img_sepan);
		TextView text_baifenbai = (TextView) inflate.findViewById(R.id.text_baifenbai);
		TextView text_ling = (TextView) inflate.findViewById(R.id.text_ling);

		img_feidie = (ImageView) inflate.findViewById(R.id.img_feidie);
		img_feidie.setOnClickListener(this);

		text_daojishi = (TextView) inflate.findViewById(R.id.text_daojishi);
		text_liangdudaojishi = (TextView) inflate.findViewById(R.id.text_liangdudaojishi);
		img_feidiedeng = (FeiDieImageView) inflate.findViewById(R.id.img_feidiedeng);

		// The starting angle equals the target angle of the DongHua call below, so the image is
		// placed at the restored brightness without a sweep. For example, mProgress 150 gives arc
		// value 60 and 108 degrees for both.
		ord_progress = (float) ((int) (Myapplication.colorRun.mProgress / 2.5) * 1.8);
		DongHua((int) (Myapplication.colorRun.mProgress / 2.5));

		cpv_tianhuadeng = (ColorPickerView_XiDingDeng_TianHuaDeng) inflate.findViewById(R.id.cpv_tianhuadeng);
		imgview_kaiguan = (ImageView) inflate.findViewById(R.id.imgview_kaiguan);
		imgview_kaiguan.setOnClickListener(this);
		cpv_color = (ColorPickerView) inflate.findViewById(R.id.cpv_color);

		img_white.setOnClickListener(this);

		// Ydata1 bytes 0 and 1 carry the device's low and high values, byte 2 takes XuHao[0] and
		// byte 4 a fixed value; byte 3 is not touched here.
		Myapplication.agreement.Ydata1[0] = (byte) mDeviceBen.getLow();
		Myapplication.agreement.Ydata1[1] = (byte) mDeviceBen.getHigh();
		Myapplication.agreement.Ydata1[2] = Myapplication.agreement.XuHao[0];
		Myapplication.agreement.Ydata1[4] = (byte) 0xf5;

		// Types 3, 5, 7, 11 and 12 start on cpv_color with img_white shown.
		if (deviceType0 == 3 || deviceType0 == 5 || deviceType0 == 7 || deviceType0 == 12 || deviceType0 == 11) {
			ShowViewforType(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
		} else if (deviceType0 == 6 || deviceType0 == 10) {
			ShowViewforType(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
		} else if (deviceType0 == 4 || deviceType0 == 9) {
			img_kaiguan_deng.setVisibility(View.VISIBLE);
			ShowViewforType(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
			text_baifenbi.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
			text_baifenbai.setVisibility(View.INVISIBLE);
			text_ling.setVisibility(View.INVISIBLE);
			seek.setVisibility(View.INVISIBLE);
		} else if (deviceType0 == 15) {
			ShowViewforType(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
			seek.setVisibility(View.VISIBLE);
			img_feidie.setVisibility(View.VISIBLE);
			color_shuangse.setVisibility(View.VISIBLE);
			text_daojishi.setVisibility(View.VISIBLE);
			text_liangdudaojishi.setVisibility(View.VISIBLE);
			img_wirte.setVisibility(View.GONE);
			img_wirte.setImageResource(R.drawable.home_icon_starpattern);
			text_baifenbi.setVisibility(View.GONE);
			img_yinyue.setVisibility(View.GONE);
			img_sepan.setVisibility(View.GONE);
		} else {
			imgview_kaiguan.setImageResource(R.drawable.kaiguan_select);
			img_feidiedeng.setImageResource(R.drawable.feidiedengbg);
			img_feidiedeng.setVisibility(View.VISIBLE);
			img_feidie.setVisibility(View.VISIBLE);
			text_daojishi.setVisibility(View.VISIBLE);
			text_liangdudaojishi.setVisibility(View.VISIBLE);
			img_wirte.setVisibility(View.INVISIBLE);
			img_wirte.setImageResource(R.drawable.home_icon_starpattern);
			ShowViewforType(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
			text_baifenbi.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
		}

		// Sets the arc to 100 and sends KaiDengRun with 1 when MODE_TYPE is 1, or 0xff otherwise.
		// It then highlights itself, and for types 3, 5, 7, 11, 12 and 6, 10 it shows
		// cpv_color_yellow in place of the picker initView chose.
		img_wirte.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				seek.setProgress(100);
				if (Myapplication.MODE_TYPE == 1)
					Myapplication.colorRun.KaiDengRun((byte) 1);
				else
					Myapplication.colorRun.KaiDengRun((byte) 0xff);

				img_wirte.setBackgroundResource(R.drawable.yuanbeingjing_on);
				img_sepan.setBackground(null);
				if (deviceType0 == 3 || deviceType0 == 5 || deviceType0 == 7 || deviceType0 == 12 || deviceType0 == 11) {
					ShowViewforType(View.GONE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
				} else if (deviceType0 == 6 || deviceType0 == 10) {
					ShowViewforType(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
				}
			}
		});
		// Highlights itself and restores the picker layout that initView chose for the same types;
		// it sends nothing.
		img_sepan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img_sepan.setBackgroundResource(R.drawable.yuanbeingjing_on);
				img_wirte.setBackground(null);
				if (deviceType0 == 3 || deviceType0 == 5 || deviceType0 == 7 || deviceType0 == 12 || deviceType0 == 11) {
					Log.i("test", "img_sepan被点击了...");
					ShowViewforType(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
				} else if (deviceType0 == 6 || deviceType0 == 10) {
					ShowViewforType(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Builds the alert_new_xingkong dialog with its buttons routed to onClick and stores it in
	 * dialog, so guanbi and img_daojishi can dismiss it. It is not cancelable, so back and outside
	 * taps leave it open.
	 */
	private void showFeiDie() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.alert_new_xingkong, null);
		ImageView img_daojishi = (ImageView) view.findViewById(R.id.img_daojishi);
		img_xingkong_on_off = (ImageView) view.findViewById(R.id.img_xingkong_on_off);
		view.findViewById(R.id.guanbi).setOnClickListener(this);
		img_zanting = (ImageView) view.findViewById(R.id.img_zanting);
		img_haoyue = (ImageView) view.findViewById(R.id.img_haoyue);
		img_jingmi = (ImageView) view.findViewById(R.id.img_jingmi);
		img_huanying = (ImageView) view.findViewById(R.id.img_huanying);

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

	/**
	 * Countdown length in minutes picked on the wheel. It is reset to 0 each time DialogDaoJiShi
	 * opens, and both the confirm case and the mode cases read it.
	 */
	private int SelectTime = 0;
	/**
	 * Wheel labels, 25 entries: no limit, then 5 to 120 minutes; filled in onCreateView.
	 */
	private String[] SelectTime2 = new String[25];

	/**
	 * One click handler for the page and for the buttons of all three dialogs. Cases are keyed by
	 * view id, and a case runs only if its layout registered this fragment as the listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_kaiguan_deng:
			MLog.e("点击---------------------img_kaiguan_deng");
			// Flips before sending, so the packet carries the new state: true sends KaiGuanDeng
			// with 1, false with 0.
			is_kaiguan_xieyi = !is_kaiguan_xieyi;
			img_kaiguan_deng.setImageResource(is_kaiguan_xieyi ? R.drawable.kaiguan_select : R.drawable.kaiguandeng_unselect);
			if (is_kaiguan_xieyi) {
				if (Myapplication.MODE_TYPE == 1)
					Myapplication.colorRun.KaiGuanDeng((byte) 1, deviceType0);
				else
					Myapplication.colorRun.KaiGuanDeng((byte) 1, deviceType0);
			} else {
				if (Myapplication.MODE_TYPE == 1)
					Myapplication.colorRun.KaiGuanDeng((byte) 0, deviceType0);
				else
					Myapplication.colorRun.KaiGuanDeng((byte) 0, deviceType0);
			}
			break;
		case R.id.img_yinyue:// 音乐图标
			showDataDialog();
			break;
		case R.id.img_feidie:
			showFeiDie();
			break;
		case R.id.img_fengshan_youshang:
			LogUtils.i("风扇地址:" + mDeviceBen.getAddress());
			// Sends the shared FengShan packet as it stands, including byte 4 as last written by
			// img_fengshan_kaiguan, and highlights only img_fengshan_youshang.
			MainUI.send(Myapplication.agreement.FengShan);
			FengSu(false, true, false, false);
			break;
		case R.id.img_fengshan_kaiguan:
			// Icon and packet use the state before the flip. With is_kaiguan true, the
			// fengshandeng_kai icon, FengShan[4] = 1 and FengShanDengKai are used, then it becomes
			// false.
			img_fengshan_kaiguan.setImageResource(is_kaiguan ? R.drawable.fengshandeng_kai : R.drawable.fengshandeng_guan);
			Myapplication.agreement.FengShan[4] = is_kaiguan ? (byte) 1 : (byte) 0;
			if (is_kaiguan) {
				MainUI.send(Myapplication.agreement.FengShanDengKai);
			} else {
				MainUI.send(Myapplication.agreement.FengShanDengGuan);
			}
			is_kaiguan = !is_kaiguan ? true : false;
			LogUtils.i("风扇地址:" + mDeviceBen.getAddress());
			break;
		case R.id.img_fengshan_zuoxia:// 中速
			LogUtils.i("风扇地址:" + mDeviceBen.getAddress());
			MainUI.send(Myapplication.agreement.FengShanZhongSu);
			FengSu(false, false, true, false);
			break;
		case R.id.img_fengshan_zuoshang:// 低速
			LogUtils.i("风扇地址:" + mDeviceBen.getAddress());
			MainUI.send(Myapplication.agreement.FengShanDiSu);
			FengSu(true, false, false, false);
			break;
		case R.id.img_fengshan_youxia:
			LogUtils.i("风扇地址:" + mDeviceBen.getAddress());
			MainUI.send(Myapplication.agreement.FengShanGaoSu);
			FengSu(false, false, false, true);
			break;

		// Both countdown buttons share DialogDaoJiShi; FengShanDaoJiShiType tells the confirm case
		// which timer to start.
		case R.id.fengshandengdaojishi:// 灯光倒计时
			FengShanDaoJiShiType = "0";
			DialogDaoJiShi();
			break;
		case R.id.fengshandaojishi:// 转速倒计时
			FengShanDaoJiShiType = "1";
			DialogDaoJiShi();
			break;
		case R.id.btn_tuichu:
			// dialog is whichever of showFeiDie and showDataDialog ran last.
			dialog.dismiss();
			break;
		case R.id.img_yinyuelvdong:// 音乐律动
			showToast(getString(R.string.kaifazhong));
			break;
		case R.id.img_daojishi:// 倒计时
			// Closes the current dialog before opening the picker, so only one dialog is shown.
			dialog.dismiss();
			DialogDaoJiShi();
			break;
		case R.id.img_zanting:// 暂停
			// With MODE_TYPE 1, pausing sends zhanting and resuming sends zhantingKaiSHi.
			// Otherwise every tap sends code 13 with the device address, whatever the state.
			if (Myapplication.colorRun.mac.equals("-1")) {
				showToast(getString(R.string.qinglianjieshebei));
				break;
			}
			// The icon is chosen from the state before the flip, so leaving pause restores the
			// normal icon.
			if (isZhanting) {
				img_zanting.setImageResource(R.drawable.zanting);
			} else {
				img_zanting.setImageResource(R.drawable.zanting_an);
			}
			isZhanting = !isZhanting ? true : false;
			if (Myapplication.MODE_TYPE == 1) {
				if (isZhanting)
					Myapplication.colorRun.XingKong(zhanting, (byte) 1);
				else
					Myapplication.colorRun.XingKong(zhantingKaiSHi, (byte) 1);
			} else {
				Myapplication.colorRun.WeiZhiNengXingKong((byte) 13, mDeviceBen.getAddress());
			}
			break;
		case R.id.img_xingkong_on_off:// 开关
			// Resets all three mode icons to their dimmed images and clears the pause state, so
			// the next pause tap starts from running.
			img_haoyue.setImageResource(R.drawable.jingmi_an);
			img_jingmi.setImageResource(R.drawable.haoyue_an);
			img_huanying.setImageResource(R.drawable.huanying_an);

			img_xingkong_on_off.setImageResource(R.drawable.xingkong_kai);
			isZhanting = false;
			img_zanting.setImageResource(R.drawable.zanting);
			if (Myapplication.MODE_TYPE == 1) {
				Myapplication.colorRun.XingKong((byte) 0x00, (byte) 1);
			} else {
				Myapplication.colorRun.WeiZhiNengXingKong((byte) 9, mDeviceBen.getAddress());
			}
			break;
		case R.id.guanbi:
			dialog.dismiss();
			break;
		case R.id.img_haoyue:// 浩月
			if (Myapplication.colorRun.mac.equals("-1")) {
				showToast(getString(R.string.qinglianjieshebei));
				break;
			}
			img_haoyue.setImageResource(R.drawable.jingmi);
			img_jingmi.setImageResource(R.drawable.haoyue_an);
			img_huanying.setImageResource(R.drawable.huanying_an);

			img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
			if (Myapplication.MODE_TYPE == 1) {
				// Stores this mode's pause/resume pair and sends the resume byte. If a countdown
				// was confirmed earlier, it restarts from the full saved time and re-sends
				// ColorWheel7 with the current SelectTime.
				zhanting = (byte) 0xf7;
				zhantingKaiSHi = (byte) 0xff;
				Myapplication.colorRun.XingKong((byte) 0xff, (byte) 1);
				if (save_xingkongmoshiTime != 0) {
					daoJiShimiaoTime = save_xingkongmoshiTime;
					handler.removeMessages(MOSHIDAOJISHI);
					handler.sendEmptyMessageDelayed(MOSHIDAOJISHI, 1000);
					// Blocks the calling thread for 100 ms between the XingKong call and queuing
					// the countdown packet.
					SystemClock.sleep(100);
					byte[] push5 = Myapplication.agreement.ColorWheel7(zhantingKaiSHi, (byte) (SelectTime & 0xff), (byte) 0x00);
					ThreadPoolFaSong(push5, 4);// 星空模式倒计时
				}
			} else {
				Myapplication.colorRun.WeiZhiNengXingKong((byte) 11, mDeviceBen.getAddress());
			}
			break;
		case R.id.img_jingmi:
			if (Myapplication.colorRun.mac.equals("-1")) {
				showToast(getString(R.string.qinglianjieshebei));
				break;
			}
			img_haoyue.setImageResource(R.drawable.jingmi_an);
			img_jingmi.setImageResource(R.drawable.haoyue);
			img_huanying.setImageResource(R.drawable.huanying_an);
			img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
			if (Myapplication.MODE_TYPE == 1) {
				// Same steps as img_haoyue, with this mode's own pause/resume pair.
				zhanting = (byte) 0xf6;
				zhantingKaiSHi = (byte) 0xfe;
				Myapplication.colorRun.XingKong((byte) 0xfe, (byte) 1);
				if (save_xingkongmoshiTime != 0) {
					daoJiShimiaoTime = save_xingkongmoshiTime;
					handler.removeMessages(MOSHIDAOJISHI);
					handler.sendEmptyMessageDelayed(MOSHIDAOJISHI, 1000);
					SystemClock.sleep(100);
					byte[] push5 = Myapplication.agreement.ColorWheel7(zhantingKaiSHi, (byte) (SelectTime & 0xff), (byte) 0x00);
					ThreadPoolFaSong(push5, 4);// 星空模式倒计时
				}
			} else {
				Myapplication.colorRun.WeiZhiNengXingKong((byte) 10, mDeviceBen.getAddress());
			}
			break;
		case R.id.img_huanying:
			if (Myapplication.colorRun.mac.equals("-1")) {
				showToast(getString(R.string.qinglianjieshebei));
				break;
			}
			img_haoyue.setImageResource(R.drawable.jingmi_an);
			img_jingmi.setImageResource(R.drawable.haoyue_an);
			img_huanying.setImageResource(R.drawable.huanying);
			img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
			if (Myapplication.MODE_TYPE == 1) {
				// Same steps as img_haoyue, with this mode's own pause/resume pair.
				zhanting = (byte) 0xf5;
				zhantingKaiSHi = (byte) 0xfd;
				Myapplication.colorRun.XingKong((byte) 0xfd, (byte) 1);
				if (save_xingkongmoshiTime != 0) {
					daoJiShimiaoTime = save_xingkongmoshiTime;
					handler.removeMessages(MOSHIDAOJISHI);
					handler.sendEmptyMessageDelayed(MOSHIDAOJISHI, 1000);
					SystemClock.sleep(100);
					byte[] push5 = Myapplication.agreement.ColorWheel7(zhantingKaiSHi, (byte) (SelectTime & 0xff), (byte) 0x00);
					ThreadPoolFaSong(push5, 4);// 星空模式倒计时
				}
			} else {
				// Outside MODE_TYPE 1, this case still restarts a saved countdown, but through
				// DanJIXingKongMoShiDaoJiShi rather than a ColorWheel7 packet.
				Myapplication.colorRun.WeiZhiNengXingKong((byte) 12, mDeviceBen.getAddress());
				if (save_xingkongmoshiTime != 0) {
					daoJiShimiaoTime = save_xingkongmoshiTime;
					handler.removeMessages(MOSHIDAOJISHI);
					handler.sendEmptyMessageDelayed(MOSHIDAOJISHI, 1000);
					Myapplication.colorRun.DanJIXingKongMoShiDaoJiShi((byte) (SelectTime & 0xff));
				}
			}

			break;
		case R.id.img_white:// 中间的开关
			// Shares is_yanse_kaiguan with imgview_kaiguan and the arc, so a tap toggles from
			// whatever state the slider last set.
			is_yanse_kaiguan = !is_yanse_kaiguan;
			img_white.setImageResource(is_yanse_kaiguan ? R.drawable.zhongjian_select : R.drawable.zhongjian_unselect);
			if (is_yanse_kaiguan) {
				seek.setProgress(100);
				if (Myapplication.MODE_TYPE == 1)
					Myapplication.colorRun.KaiDengRun((byte) 1);
				else
					Myapplication.colorRun.KaiDengRun((byte) 0xff);
			} else {
				// Off sends 0 in either mode; on sends 1 or 0xff depending on MODE_TYPE.
				seek.setProgress(0);
				if (Myapplication.MODE_TYPE == 1)
					Myapplication.colorRun.KaiDengRun((byte) 0);
				else
					Myapplication.colorRun.KaiDengRun((byte) 0);
			}
			break;
		case R.id.imgview_kaiguan:// 开关灯
			is_yanse_kaiguan = !is_yanse_kaiguan;
			// Type 1 uses the kaiguan icons and other types the zhongjian icons, the same split
			// the arc listener follows.
			if (deviceType0 == 1) {
				imgview_kaiguan.setImageResource(is_yanse_kaiguan ? R.drawable.kaiguan_select : R.drawable.kaiguandeng_unselect);
			} else {
				imgview_kaiguan.setImageResource(is_yanse_kaiguan ? R.drawable.zhongjian_select : R.drawable.zhongjian_unselect);
			}
			if (is_yanse_kaiguan) {
				seek.setProgress(100);
				if (Myapplication.MODE_TYPE == 1) {
					Myapplication.colorRun.KaiDengRun((byte) 1);
				} else {
					Myapplication.colorRun.KaiDengRun((byte) 0xff);
				}
			} else {
				seek.setProgress(0);
				if (Myapplication.MODE_TYPE == 1) {
					Myapplication.colorRun.KaiDengRun((byte) 0);
				} else {
					Myapplication.colorRun.KaiDengRun((byte) 0);
				}
			}
			break;
		case R.id.img_caise_zanting:
			if (isZhanting) {
				img_caise_zanting.setImageResource(R.drawable.zanting);
			} else {
				img_caise_zanting.setImageResource(R.drawable.zanting_an);
			}
			isZhanting = !isZhanting ? true : false;
			// Drops the pending colour rotation step to stop the running colour cycle; the next
			// tap starts the cycle again.
			Myapplication.colorRun.Rotation_handler.removeMessages(1);
			// Only resuming restarts RunDongGan; pausing just removes pending message 1 from
			// Rotation_handler.
			if (!isZhanting)
				Myapplication.colorRun.RunDongGan();
			break;
		case R.id.img_caise_guanbi:
			dialog.dismiss();
			break;
		case R.id.img_caise_yinyue:
			// Writes the device's low and high bytes into Music_Play at indexes 6 and 7, then
			// opens Activity_LocalMusic. When MODE_TYPE is not 1, the button does nothing.
			if(Myapplication.MODE_TYPE == 1) {
				Myapplication.agreement.Music_Play[6] = (byte) (mDeviceBen.getLow() & 0xff);
				Myapplication.agreement.Music_Play[7] = (byte) (mDeviceBen.getHigh() & 0xff);
				Intent iv_advert_image2 = new Intent(mContext, Activity_LocalMusic.class);
				dialog.dismiss();
				startActivity(iv_advert_image2);
			}
			break;
		case R.id.img_caise_qicai:// 七彩灯
			// Same stop-then-start as resuming from img_caise_zanting, but it leaves the pause
			// state unchanged.
			Myapplication.colorRun.Rotation_handler.removeMessages(1);
			Myapplication.colorRun.RunDongGan();
			break;

		case R.id.img_caise_danji_qicai:// 单机版-->七彩
			// The three mode buttons act as a radio group: each highlights its own icon, dims the
			// other two and sends DanJiYanSeDongHua with its own byte.
			img_caise_danji_qicai.setImageResource(R.drawable.sky1);
			img_caise_danji_sancai.setImageResource(R.drawable.sky2_unselect);
			img_caise_danji_jianbian.setImageResource(R.drawable.sky3_unselect);
			Myapplication.colorRun.DanJiYanSeDongHua((byte) 0x27);
			break;
		case R.id.img_caise_danji_sancai:// 单机版-->三彩
			img_caise_danji_qicai.setImageResource(R.drawable.sky1_unselect);
			img_caise_danji_sancai.setImageResource(R.drawable.sky2);
			img_caise_danji_jianbian.setImageResource(R.drawable.sky3_unselect);
			Myapplication.colorRun.DanJiYanSeDongHua((byte) 0x26);
			break;
		case R.id.img_caise_danji_jianbian:// 单机版---》渐变
			img_caise_danji_qicai.setImageResource(R.drawable.sky1_unselect);
			img_caise_danji_sancai.setImageResource(R.drawable.sky2_unselect);
			img_caise_danji_jianbian.setImageResource(R.drawable.sky3);

			Myapplication.colorRun.DanJiYanSeDongHua((byte) 0x28);
			break;
		case R.id.img_caise_danji_yinyue://单机版
			Intent iv_advert_image2 = new Intent(mContext, Activity_LocalMusic.class);
			dialog.dismiss();
			startActivity(iv_advert_image2);
			break;
		case R.id.text2_cancle:
			show2.dismiss();
			break;
		case R.id.text2_queding:// 确定倒计时
			if (Myapplication.colorRun.mac.equals("-1")) {
				showToast(getString(R.string.qinglianjieshebei));
				break;
			} else {
				if (Myapplication.MODE_TYPE == 1 && deviceType0 != 13) {
					// Minutes become seconds, so 15 gives 900. The value is saved so a later mode
					// tap can restart it, the tick loop restarts, and ColorWheel7 is queued with
					// zhantingKaiSHi and the minutes.
					daoJiShimiaoTime = SelectTime * 60;
					save_xingkongmoshiTime = daoJiShimiaoTime;
					handler.removeMessages(MOSHIDAOJISHI);
					handler.sendEmptyMessageDelayed(MOSHIDAOJISHI, 1000);
					byte[] push5 = Myapplication.agreement.ColorWheel7(zhantingKaiSHi, (byte) (SelectTime & 0xff), (byte) 0x00);
					ThreadPoolFaSong(push5, 4);// 网桥星空模式倒计时
					LogUtils.i("写入网桥版星空模式倒计时");
				} else {
					// Type 1 outside MODE_TYPE 1 runs the same label countdown but sends it
					// through DanJIXingKongMoShiDaoJiShi.
					if (deviceType0 == 1) {// 单机版
						daoJiShimiaoTime = SelectTime * 60;
						save_xingkongmoshiTime = daoJiShimiaoTime;
						handler.removeMessages(MOSHIDAOJISHI);
						handler.sendEmptyMessageDelayed(MOSHIDAOJISHI, 1000);
						Myapplication.colorRun.DanJIXingKongMoShiDaoJiShi((byte) (SelectTime & 0xff));
						LogUtils.i("写入单机版星空模式倒计时");
					} else if (deviceType0 == 13) {// 风扇灯
						if (FengShanDaoJiShiType.equals("0")) {
							LogUtils.i("风扇灯光!!倒计时:" + SelectTime);
							Myapplication.colorRun.FengShanDengGuangDaoJiShi((byte) (SelectTime & 0xff));
							FengshanliangduTime = SelectTime * 60;
							handler.removeMessages(FENGSHANLIANGDU);
							handler.sendEmptyMessageDelayed(FENGSHANLIANGDU, 1000);
						} else if (FengShanDaoJiShiType.equals("1")) {
							LogUtils.i("风扇转速~~倒计时:" + SelectTime);
							Myapplication.colorRun.FengShanZhuanSuDaoJiShi((byte) (SelectTime & 0xff));
							FengshanzhuansuTime = SelectTime * 60;
							handler.removeMessages(FENGSHANZHUANSU);
							handler.sendEmptyMessageDelayed(FENGSHANZHUANSU, 1000);
						}
					}
				}
			}
			// Every path reaches this line except the "-1" address case, which breaks early and
			// leaves the picker open.
			show2.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * SelectTime starts at 0 to match the wheel's first item, and the wheel listener keeps it
	 * current until confirm or cancel routes to onClick.
	 */
	private void DialogDaoJiShi() {
		SelectTime = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.dialog_time2, null);
		view.findViewById(R.id.text2_cancle).setOnClickListener(this);
		view.findViewById(R.id.text2_queding).setOnClickListener(this);
		TextView text_moshiguanbi = (TextView) view.findViewById(R.id.text_moshiguanbi);
		if (deviceType0 == 1) {
			text_moshiguanbi.setText(getString(R.string.daojishitime));
		} else if (FengShanDaoJiShiType.equals("0")) {
			text_moshiguanbi.setText(getString(R.string.daojishitime));
		} else if (FengShanDaoJiShiType.equals("1")) {
			text_moshiguanbi.setText(getString(R.string.daojishitime));
		}
		WheelView pckerView;
		pckerView = (WheelView) view.findViewById(R.id.pckerView);
		pckerView.setVisibleItems(10);
		pckerView.setWheelBackground(R.drawable.wheel_bg_holo1);
		pckerView.setWheelForeground(R.drawable.wheel_val_holo1);
		CityAdapter adapter = new CityAdapter(mContext, SelectTime2);
		pckerView.setViewAdapter(adapter);
		pckerView.setCurrentItem(0);
		pckerView.addChangingListener(new OnWheelChangedListener() {
			private int currentItem;

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentItem = wheel.getCurrentItem();
				// Index maps to minutes in steps of 5: index 4 gives 20, and index 0, the no-limit
				// entry, gives 0.
				if (currentItem != 0) {
					SelectTime = currentItem * 5;
					LogUtils.i("选中的时间:" + SelectTime);
				} else {
					// 第一项为不限时
					SelectTime = 0;
				}
			}
		});

		builder.setView(view);
		show2 = builder.show();

	}

	/**
	 * Wheel adapter over a fixed label array; item text comes from list[index], so indexes run
	 * from 0 to list.length - 1.
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {
		String[] list = null;

		/**
		 * Constructor
		 */
		protected CityAdapter(Context context, String[] list) {
			super(context, R.layout.view_screening_item, 0);
			setItemTextResource(R.id.item);
			// The field ends up holding the caller's array itself, so here the items are the
			// SelectTime2 labels.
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
			return list.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list[index];
		}
	}

	/**
	 * 彩色/音乐对话框
	 */
	private void showDataDialog() {
		// Both branches store their dialog in the shared dialog field. MODE_TYPE 1 uses the
		// dialog_caise layout; otherwise dialog_danji_caise is used, with three mode buttons and a
		// music button.
		if (Myapplication.MODE_TYPE == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			View view = View.inflate(mContext, R.layout.dialog_caise, null);
			view.findViewById(R.id.img_caise_guanbi).setOnClickListener(this);
			img_caise_zanting = (ImageView) view.findViewById(R.id.img_caise_zanting);
			img_caise_zanting.setOnClickListener(this);
			view.findViewById(R.id.img_caise_yinyue).setOnClickListener(this);
			view.findViewById(R.id.img_caise_qicai).setOnClickListener(this);

			builder.setView(view);
			dialog = builder.show();
		} else
		{//单机版 音乐
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			View view = View.inflate(mContext, R.layout.dialog_danji_caise, null);
			img_caise_guanbi = (ImageView) view.findViewById(R.id.img_caise_guanbi);
			img_caise_danji_qicai = (ImageView) view.findViewById(R.id.img_caise_danji_qicai);
			img_caise_danji_sancai = (ImageView) view.findViewById(R.id.img_caise_danji_sancai);
			img_caise_danji_jianbian = (ImageView) view.findViewById(R.id.img_caise_danji_jianbian);
			img_caise_danji_yinyue= (ImageView) view.findViewById(R.id.img_caise_danji_yinyue);
			img_caise_guanbi.setOnClickListener(this);
			img_caise_danji_qicai.setOnClickListener(this);
			img_caise_danji_sancai.setOnClickListener(this);
			img_caise_danji_jianbian.setOnClickListener(this);
			img_caise_danji_yinyue.setOnClickListener(this);
			builder.setView(view);
			dialog = builder.show();
		}
	}

	/**
	 * Keeps colorRun.is_Seek true while a touch is tracked on the arc, and turns each progress
	 * change into the switch icon, the percentage label and the stored mProgress.
	 */
	private class MyOnSeekArcChangeListener implements SeekArc.OnSeekArcChangeListener {
		@Override
		public void onStopTrackingTouch(SeekArc seekArc) {
			Myapplication.colorRun.is_Seek = false;
		}

		@Override
		public void onStartTrackingTouch(SeekArc seekArc) {
			Myapplication.colorRun.is_Seek = true;
		}

		@Override
		public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
			LogUtils.i("亮度:" + progress);
			// Values below 4 count as 0, so a small drag near the start turns the light off: 3
			// shows "0%" and stores 0, while 4 shows "4%" and stores 10.
			if (progress < 4)
				progress = 0;
			if (progress > 0) {
				is_yanse_kaiguan = true;
				if (deviceType0 == 1) {
					imgview_kaiguan.setImageResource(R.drawable.kaiguan_select);
				} else {
					imgview_kaiguan.setImageResource(R.drawable.zhongjian_select);
				}
			} else {
				is_yanse_kaiguan = false;
				if (deviceType0 == 1) {
					imgview_kaiguan.setImageResource(R.drawable.kaiguandeng_unselect);
				} else {
					imgview_kaiguan.setImageResource(R.drawable.zhongjian_unselect);
				}
			}
			text_baifenbi.setText(progress + "%");
			Myapplication.colorRun.mProgress = (int) (progress * 2.5);
			// Only type 1 rotates img_feidiedeng with brightness; other types keep the angle set
			// in initView.
			if (deviceType0 == 1) // 单机版亮度动画
				DongHua(progress);
		}
	}

	/**
	 * 星空模式倒计时
	 */
	private static int save_xingkongmoshiTime = 0;
	/**
	 * Runs four countdowns. Each case decrements its static counter, writes it as minutes:seconds
	 * and reposts itself after 1000 ms, stopping at 0. The MOSHIDAOJISHI and LIANGDUDAOJISHI cases
	 * cancel each other's pending message, so only one of their labels shows at a time.
	 */
	public static Handler handler = new Handler() {
		// Scratch minutes and seconds for each countdown, recomputed on every tick.
		private int fen;
		private int miao;
		private int fen_liangdu;
		private int miao_liangdu;
		private int fen_fengshanzhuansu;
		private int miao_fengshanzhuansu;
		private int fen_fengshanliangdu;
		private int miao_fengshanliangdu;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MOSHIDAOJISHI:// 模式倒计时
				LogUtils.i("MOSHIDAOJISHI");
				// With 65 seconds left, the count becomes 64 and shows "1:04"; seconds under 10
				// get a leading zero.
				if (daoJiShimiaoTime != 0) {
					daoJiShimiaoTime--;
					fen = daoJiShimiaoTime / 60;
					miao = daoJiShimiaoTime % 60;
					if (miao < 10) {
						text_daojishi.setText(fen + ":0" + miao);
					} else {
						text_daojishi.setText(fen + ":" + miao);
					}
					// Only type 1 forces the label visible here; other types keep the visibility
					// set in initView.
					if (deviceType0 == 1)
						text_daojishi.setVisibility(View.VISIBLE);
					text_liangdudaojishi.setVisibility(View.INVISIBLE);
					handler.removeMessages(LIANGDUDAOJISHI);
					handler.sendEmptyMessageDelayed(MOSHIDAOJISHI, 1000);
				} else {
					// Clearing the saved time means a later mode tap will not restart the
					// countdown.
					save_xingkongmoshiTime = 0;
					text_daojishi.setVisibility(View.INVISIBLE);
					text_liangdudaojishi.setVisibility(View.INVISIBLE);
					handler.removeMessages(MOSHIDAOJISHI);
				}
				break;
			case LIANGDUDAOJISHI:// 倒计时时间刷新
				LogUtils.i("LIANGDUDAOJISHI");
				if (liangdudaojishi != 0) {
					liangdudaojishi--;
					fen_liangdu = liangdudaojishi / 60;
					miao_liangdu = liangdudaojishi % 60;
					if (miao_liangdu < 10) {
						text_liangdudaojishi.setText(fen_liangdu + ":0" + miao_liangdu);
					} else {
						text_liangdudaojishi.setText(fen_liangdu + ":" + miao_liangdu);
					}
					text_daojishi.setVisibility(View.INVISIBLE);
					text_liangdudaojishi.setVisibility(View.VISIBLE);
					handler.removeMessages(MOSHIDAOJISHI);
					handler.sendEmptyMessageDelayed(LIANGDUDAOJISHI, 1000);
				} else {
					text_daojishi.setVisibility(View.INVISIBLE);
					text_liangdudaojishi.setVisibility(View.INVISIBLE);
					handler.removeMessages(LIANGDUDAOJISHI);
				}
				break;
			case FENGSHANZHUANSU:// 风扇转速
				if (FengshanzhuansuTime != 0) {
					FengshanzhuansuTime--;
					fen_fengshanzhuansu = FengshanzhuansuTime / 60;
					miao_fengshanzhuansu = FengshanzhuansuTime % 60;
					if (miao_fengshanzhuansu < 10) {
						text_fengshanzhuansu_daojishi.setText(fen_fengshanzhuansu + ":0" + miao_fengshanzhuansu);
					} else {
						text_fengshanzhuansu_daojishi.setText(fen_fengshanzhuansu + ":" + miao_fengshanzhuansu);
					}
					handler.sendEmptyMessageDelayed(FENGSHANZHUANSU, 1000);
				} else {
					// Each type 13 timer blanks only its own label at 0 and leaves the other
					// running.
					text_fengshanzhuansu_daojishi.setText("");
					handler.removeMessages(FENGSHANZHUANSU);
				}
				break;
			case FENGSHANLIANGDU:// 风扇灯光
				if (FengshanliangduTime != 0) {
					FengshanliangduTime--;
					fen_fengshanliangdu = FengshanliangduTime / 60;
					miao_fengshanliangdu = FengshanliangduTime % 60;
					if (miao_fengshanliangdu < 10) {
						text_fengshandeng_daojishi.setText(fen_fengshanliangdu + ":0" + miao_fengshanliangdu);
					} else {
						text_fengshandeng_daojishi.setText(fen_fengshanliangdu + ":" + miao_fengshanliangdu);
					}
					handler.sendEmptyMessageDelayed(FENGSHANLIANGDU, 1000);
				} else {
					text_fengshandeng_daojishi.setText("");
					handler.removeMessages(FENGSHANLIANGDU);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Seconds left on the two type 13 timers, set by the confirm case as minutes times 60.
	 */
	private static int FengshanliangduTime = 0;
	private static int FengshanzhuansuTime = 0;
	/**
	 * "0" after a fengshandengdaojishi tap and "1" after a fengshandaojishi tap; it stays "-1"
	 * until one of them is tapped.
	 */
	private String FengShanDaoJiShiType = "-1";

	/**
	 * Sets Myapplication.TYPE before queuing, then writes the bytes on a longPool thread through
	 * manager.writeValue with "ffe5" and "ffe9", so the click returns before the write runs.
	 */
	private void ThreadPoolFaSong(final byte[] bytes, int type) {
		Myapplication.TYPE = type;
		Myapplication.longPool.execute(new Runnable() {
			@Override
			public void run() {
				Myapplication.manager.writeValue("ffe5", "ffe9", bytes);
			}
		});
	}

	/**
	 * Visibility arguments apply in order to cpv_color, cpv_color_yellow, cpv_tianhuadeng,
	 * img_white and imgview_kaiguan.
	 */
	private void ShowViewforType(int v1, int v2, int v3, final int v4, int v5) {
		cpv_color.setVisibility(v1);
		cpv_color_yellow.setVisibility(v2);
		cpv_tianhuadeng.setVisibility(v3);
		img_white.setVisibility(v4);
		imgview_kaiguan.setVisibility(v5);
	}

	/**
	 * Rotates img_feidiedeng about its centre from the last angle to progress times 1.8 degrees,
	 * so 0 to 100 maps to 0 to 180. setFillAfter keeps the end pose, and storing the angle lets
	 * the next call continue from it: 50 then 100 turns 90 to 180.
	 */
	private void DongHua(int progress) {
		int angle = (int) (progress * 1.8);
		rotateAnima = new RotateAnimation(ord_progress, angle, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAnima.setFillAfter(true);
		img_feidiedeng.startAnimation(rotateAnima);
		ord_progress = angle;
	}

	/**
	 * Each caller passes true for one argument only, highlighting that button and dimming the
	 * other three.
	 */
	private void FengSu(boolean isZuoShang, boolean isYouShang, boolean isZuoXia, boolean isYouXia) {
		img_fengshan_zuoshang.setImageResource(isZuoShang ? R.drawable.fengshan_zuo_liang : R.drawable.fengshan_zuo_an);
		img_fengshan_youshang.setImageResource(isYouShang ? R.drawable.fengshan_you_liang : R.drawable.fengshan_you_an);
		img_fengshan_zuoxia.setImageResource(isZuoXia ? R.drawable.fengshan_zuoxia_liang : R.drawable.fengshan_zuoxia_an);
		img_fengshan_youxia.setImageResource(isYouXia ? R.drawable.fengshanyouxia_liang : R.drawable.fengshanyouxia_an);
	}
}
