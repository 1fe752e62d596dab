/*
 * Shows a control screen for one light or fan device and sends its commands through the shared
 * Myapplication.colorRun2 sender. onCreate reads the device number and type from the Intent into
 * both this activity and colorRun2, then shows or hides controls by device type. If the
 * "QingJingType" extra is present, it also builds up to 12 scene tiles. Tile taps mark one tile
 * and pass a colour through changeColor, which builds a packet with Myapplication.agreement and
 * sends it. The arc slider writes its value into colorRun and colorRun2 and rotates the lamp
 * picture; the done button writes the scene and closes the screen.
 */
package com.dalnetix.mzdd.new_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.bluetoothmanager.TasksRun2;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.view.ColorPickerView_New_CaiSe;
import com.dalnetix.mzdd.view.ColorPickerView_New_Shuangse_YuanDian;
import com.dalnetix.mzdd.view.FeiDieImageView;
import com.dalnetix.mzdd.view.SeekArc;

// 情境模式
public class SettingScenariosActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Lamp picture that DongHua rotates to show the arc value; it is rotated for every device
	 * type, even where it stays hidden.
	 */
	private FeiDieImageView img_feidiedeng;
	/**
	 * Brightness arc; its listener copies each value into the shared progress fields that
	 * changeColor's packets later read.
	 */
	private SeekArc seek;
	private RelativeLayout rela_liangduText;
	/**
	 * Animation most recently started by DongHua; each call replaces it.
	 */
	private RotateAnimation rotateAnima;
	/**
	 * Holds the last rotation angle in degrees.
	 */
	private float ord_progress;
	/**
	 * Read from the "deviceType" extra, defaulting to 10. It picks the visible controls, the tile
	 * images and the packet builder in changeColor.
	 */
	private byte deviceType;
	private String deviceId;
	private String deviceAddress = "";
	/**
	 * Device number from the "SheBeiWeiZhi" extra, defaulting to 0; onCreate also copies it into
	 * colorRun2.deviceNumber. Every fan command is sent with it.
	 */
	private byte D1;
	boolean isZanTingMode = true;
	/**
	 * Selection markers for tiles 1 to 12, by index 0 to 11. They are created only in scene mode,
	 * which is also the only mode where tiles get click listeners.
	 */
	private ImageView[] img_selecteds;
	private RelativeLayout[] rela_s;
	/**
	 * Fan light on/off state shown by img_fengshan_kaiguan. The switch tap toggles it, and
	 * choosing a white mode forces it to true.
	 */
	boolean isKaiGuan = true; // 区分风扇灯是否点击关闭
	/**
	 * Passed in this order to WriteScene when the done button is tapped.
	 */
	private byte deviceInGroupByte, groupPositionByte;
	private int devicePosition;
	private ImageView img_btn_dingshi, img_on_off,img_wirte,img_sepan,img_yinyue,img_feidie;
	/**
	 * Zero-based index of the selected tile; only that tile's marker is shown.
	 */
	private int index = 0;
	/**
	 * Looked up only in the device type 13 branch of onCreate, so these stay null for other types.
	 * Only type 13 gets the listeners that lead to FengSu and fengshanWhitemoshi.
	 */
	private ImageView img_fengshan_kaiguan, img_fengshan_zuoshang, img_fengshan_youshang, img_fengshan_zuoxia,
			img_fengshan_youxia, fengshandaojishi, fengshandengdaojishi, img_fengshan_white, img_fengshan_white_warm,
			img_fengshan_xia;
	private ImageView img_kaiguan_deng;
	private ColorPickerView_New_CaiSe color_caise;
	private ColorPickerView_New_Shuangse_YuanDian color_shuangse;
	/**
	 * Set to the tapped tile's number, 1 to 11. Tile 12 leaves the previous value in place.
	 */
	private int scenarInt=-1;// 场景状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.e("设备群组界面");
		setContentView(R.layout.activity_scenarios_device_);
		// Called on the shared runner before any views are read.
		Myapplication.colorRun2.RunColor();
		findViewById(R.id.line_back).setOnClickListener(this);// 关闭
		final RelativeLayout rela_fengshan = (RelativeLayout) findViewById(R.id.rela_fengshan);
		final FrameLayout frame_kongjian = (FrameLayout) findViewById(R.id.frame_kongjian);
		RelativeLayout line_qingjing = (RelativeLayout) findViewById(R.id.line_qingjing);
		LinearLayout line_right = (LinearLayout) findViewById(R.id.line_right);
		TextView text_title = (TextView) findViewById(R.id.text_title);
		img_btn_dingshi = (ImageView) findViewById(R.id.img_btn_dingshi);
		img_on_off = (ImageView) findViewById(R.id.img_on_off);
		img_wirte = (ImageView) findViewById(R.id.img_wirte);
		img_sepan = (ImageView) findViewById(R.id.img_sepan);
		img_feidie = (ImageView) findViewById(R.id.img_feidie);
		img_yinyue = (ImageView) findViewById(R.id.img_yinyue);
		rela_liangduText = (RelativeLayout) findViewById(R.id.rela_liangduText);
		color_caise = (ColorPickerView_New_CaiSe) findViewById(R.id.color_caise);
		color_shuangse = (ColorPickerView_New_Shuangse_YuanDian) findViewById(R.id.color_shuangse);
		img_kaiguan_deng = (ImageView) findViewById(R.id.img_kaiguan_deng);
		img_feidiedeng = (FeiDieImageView) findViewById(R.id.img_feidiedeng);
		seek = (SeekArc) findViewById(R.id.seek);
		// Shapes the arc as a 180-degree sweep; the DongHua mapping of 1.8 degrees per unit
		// assumes progress runs from 0 to 100.
		seek.setArcRotation(-100);
		seek.setStartAngle(10);
		seek.setSweepAngle(180);
		seek.setProgress(100);
		seek.setOnSeekArcChangeListener(new MyOnSeekArcChangeListener());

		// Restores the saved brightness on the arc's 0 to 100 scale. The stored value is on a 0 to
		// 250 scale, because the listener multiplies by 2.5; for example, 250 becomes 100.
		seek.setProgress((int) (Myapplication.colorRun.mProgress / 2.5));
		// Uses the same /2.5 conversion as the line above and then 1.8 degrees per unit, so 250
		// stored becomes 180 degrees.
		ord_progress = (float) (Myapplication.colorRun.mProgress / 2.5 * 1.8);
		// Because ord_progress already holds the target angle, the first animation starts and ends
		// at the same angle. The picture jumps to its position without a visible sweep.
		DongHua((int) (Myapplication.colorRun.mProgress / 2.5));

		Intent intent = getIntent();
		// The chained assignment stores the same byte in colorRun2.deviceNumber and in D1.
		// changeColor packets use the first, and fan commands use the second.
		Myapplication.colorRun2.deviceNumber = D1 = intent.getByteExtra("SheBeiWeiZhi", (byte) 0); // 设备位置
		Myapplication.colorRun2.deviceType = deviceType = intent.getByteExtra("deviceType", (byte) 10);// 设备类型
		String DeviceName = intent.getStringExtra("DeviceName");// 设备名称
		deviceAddress = intent.getStringExtra("deviceAddress");// 设备所属群组的标识
		deviceId = intent.getStringExtra("deviceId");// 点击的设备ID
		devicePosition = intent.getIntExtra("devicePosition", 0);// 点击设备位置
		String QingJingType = intent.getStringExtra("QingJingType");// 区分是否添加情境过来
		deviceInGroupByte = intent.getByteExtra("DeviceInGroupByte", (byte) 0);
		groupPositionByte = intent.getByteExtra("GroupPositionByte", (byte) 0);

		// String concatenation turns a missing "DeviceName" extra into the text "null" instead of
		// throwing.
		text_title.setText(DeviceName + "");

		LogUtils.i("设备类型:" + deviceType);

		// Picks the visible controls by device type. Types with no branch here, such as 11, 12 and
		// 16, keep the layout's default visibility.
		if (deviceType == 1) {
			/** 飞碟灯 参照功能列表 */
			img_feidiedeng.setVisibility(View.VISIBLE);
			img_feidie.setVisibility(View.VISIBLE);
			color_shuangse.setVisibility(View.INVISIBLE);
			color_caise.setVisibility(View.INVISIBLE);
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_on_off.setVisibility(View.VISIBLE);

		} else if (deviceType == 14) {
			/** 飞碟灯 */

			img_feidiedeng.setVisibility(View.VISIBLE);
			color_shuangse.setVisibility(View.INVISIBLE);
			color_caise.setVisibility(View.INVISIBLE);
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_feidie.setVisibility(View.INVISIBLE);
			img_on_off.setVisibility(View.VISIBLE);

		} else if (deviceType == 15) {
			/** 飞碟双色 */
			color_shuangse.setVisibility(View.VISIBLE);
			color_caise.setVisibility(View.INVISIBLE);
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_feidie.setVisibility(View.VISIBLE);

		} else if (deviceType == 9) {
			/** 开关灯 */
			img_kaiguan_deng.setVisibility(View.VISIBLE);
			seek.setVisibility(View.INVISIBLE); // 进度
			color_caise.setVisibility(View.INVISIBLE);
			rela_liangduText.setVisibility(View.INVISIBLE);
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_on_off.setVisibility(View.VISIBLE);

		} else if (deviceType == 10) {
			/** 飞碟 双色 */
			color_shuangse.setVisibility(View.VISIBLE);
			color_caise.setVisibility(View.INVISIBLE);
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);

		} else if (deviceType == 13) {
			/** 风扇 */

			rela_fengshan.setVisibility(View.VISIBLE);
			frame_kongjian.setVisibility(View.GONE);
			img_fengshan_kaiguan = (ImageView) findViewById(R.id.img_fengshan_kaiguan);
			img_fengshan_zuoshang = (ImageView) findViewById(R.id.img_fengshan_zuoshang);
			img_fengshan_youshang = (ImageView) findViewById(R.id.img_fengshan_youshang);
			img_fengshan_zuoxia = (ImageView) findViewById(R.id.img_fengshan_zuoxia);
			img_fengshan_youxia = (ImageView) findViewById(R.id.img_fengshan_youxia);
			fengshandaojishi = (ImageView) findViewById(R.id.fengshandaojishi);
			fengshandengdaojishi = (ImageView) findViewById(R.id.fengshandengdaojishi);
			img_fengshan_white = (ImageView) findViewById(R.id.img_fengshan_white);
			img_fengshan_white_warm = (ImageView) findViewById(R.id.img_fengshan_white_warm);
			img_fengshan_xia = (ImageView) findViewById(R.id.img_fengshan_xia);

			img_fengshan_kaiguan.setOnClickListener(this);
			img_fengshan_zuoshang.setOnClickListener(this);
			img_fengshan_youshang.setOnClickListener(this);
			img_fengshan_zuoxia.setOnClickListener(this);
			img_fengshan_youxia.setOnClickListener(this);
			fengshandaojishi.setOnClickListener(this); // 定时
			fengshandengdaojishi.setOnClickListener(this); // 定时
			img_fengshan_xia.setOnClickListener(this);

			img_fengshan_white.setOnClickListener(this);
			img_fengshan_white_warm.setOnClickListener(this);

		}

		// Scene mode requires the extra to equal the literal "QingJingType"; the null check comes
		// first so a missing extra skips the block. It hides the timer, mode and colour buttons
		// and shows the done button.
		if (QingJingType != null && QingJingType.equals("QingJingType")) {

			LogUtils.i("组:" + groupPositionByte + ";位置:" + deviceInGroupByte + ";全局编号:" + D1);
			line_qingjing.setVisibility(View.VISIBLE); // 情境模式
			line_right.setVisibility(View.VISIBLE);
			line_right.setOnClickListener(this);
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_on_off.setVisibility(View.VISIBLE);
			img_btn_dingshi.setVisibility(View.INVISIBLE);
			img_feidie.setVisibility(View.INVISIBLE);
			// 循环语句找到控件ID
			img_selecteds = new ImageView[12]; // 设置12个默认图
			rela_s = new RelativeLayout[12];
			LinearLayout line_scenar1 = (LinearLayout) findViewById(R.id.line_scenar1);
			LinearLayout line_scenar2 = (LinearLayout) findViewById(R.id.line_scenar2);
			LinearLayout line_scenar3 = (LinearLayout) findViewById(R.id.line_scenar3);
			TextView text_kuaijiexuanze=(TextView) findViewById(R.id.text_kuaijiexuanze);

			rela_s[0] = (RelativeLayout) findViewById(R.id.rela_1);
			rela_s[1] = (RelativeLayout) findViewById(R.id.rela_2);
			rela_s[2] = (RelativeLayout) findViewById(R.id.rela_3);
			rela_s[3] = (RelativeLayout) findViewById(R.id.rela_4);
			rela_s[4] = (RelativeLayout) findViewById(R.id.rela_5);
			rela_s[5] = (RelativeLayout) findViewById(R.id.rela_6);
			rela_s[6] = (RelativeLayout) findViewById(R.id.rela_7);
			rela_s[7] = (RelativeLayout) findViewById(R.id.rela_8);
			rela_s[8] = (RelativeLayout) findViewById(R.id.rela_9);
			rela_s[9] = (RelativeLayout) findViewById(R.id.rela_10);
			rela_s[10] = (RelativeLayout) findViewById(R.id.rela_11);
			rela_s[11] = (RelativeLayout) findViewById(R.id.rela_12);

			for (int i = 0; i < rela_s.length; i++) {
				// Every one of the 12 tiles gets a listener, including tiles later made invisible.
				// An invisible view does not receive touches, so hidden tiles never reach onClick.
				rela_s[i].setOnClickListener(this);
			}

			ImageView img_1 = (ImageView) findViewById(R.id.img_1);
			ImageView img_2 = (ImageView) findViewById(R.id.img_2);
			ImageView img_3 = (ImageView) findViewById(R.id.img_3);
			ImageView img_4 = (ImageView) findViewById(R.id.img_4);
			ImageView img_5 = (ImageView) findViewById(R.id.img_5);
			ImageView img_6 = (ImageView) findViewById(R.id.img_6);
			ImageView img_7 = (ImageView) findViewById(R.id.img_7);
			ImageView img_8 = (ImageView) findViewById(R.id.img_8);
			ImageView img_9 = (ImageView) findViewById(R.id.img_9);
			ImageView img_10 = (ImageView) findViewById(R.id.img_10);
			ImageView img_11 = (ImageView) findViewById(R.id.img_11);
			ImageView img_12 = (ImageView) findViewById(R.id.img_12);
			
			/** 用同一个图共用 */
			img_1.setImageResource(R.drawable.scenarios_writer);

			// Sets tile pictures by device type. The colour each tile then sends is fixed in
			// onClick and changeColor, not here.
			if (deviceType == 16) {
				/** 三色灯 */
				img_2.setImageResource(R.drawable.scenarios_yello1);
				img_3.setImageResource(R.drawable.scenarios_yello2);
				img_4.setImageResource(R.drawable.scenarios_yello3);
				img_5.setImageResource(R.drawable.scenarios_yello4);
				img_6.setImageResource(R.drawable.scenarios_red);
				img_7.setImageResource(R.drawable.scenarios_green);
				img_8.setImageResource(R.drawable.scenarios_blue);
				img_9.setImageResource(R.drawable.scenarios_qinglan);
				img_10.setImageResource(R.drawable.scenarios_fenhong);
				img_11.setImageResource(R.drawable.scenarios_yello5);
				img_12.setImageResource(R.drawable.scenarios_three);

			} else if (deviceType == 12) {
				/** 飞碟 三色 */

				img_2.setImageResource(R.drawable.scenarios_red);
				img_3.setImageResource(R.drawable.scenarios_green);
				img_4.setImageResource(R.drawable.scenarios_blue);
				img_5.setImageResource(R.drawable.scenarios_yello5);
				img_6.setImageResource(R.drawable.scenarios_qinglan);
				img_7.setImageResource(R.drawable.scenarios_fenhong);
				img_8.setImageResource(R.drawable.scenarios_danhong);
				img_9.setImageResource(R.drawable.scenarios_qianlv);
				img_10.setImageResource(R.drawable.scenarios_vio);
				// Type 12 fills tiles 1 to 10 and hides tile 11, leaving tile 12 with its layout
				// picture.
				rela_s[10].setVisibility(View.INVISIBLE); // 隐藏第11个

			} else if (deviceType == 11) {
				/** 橙色灯 */

				img_1.setImageResource(R.drawable.scenarios_qianlvs);
				img_2.setImageResource(R.drawable.scenarios_red);
				img_3.setImageResource(R.drawable.scenarios_green);
				img_4.setImageResource(R.drawable.scenarios_blue);
				img_5.setImageResource(R.drawable.scenarios_yello5);
				img_6.setImageResource(R.drawable.scenarios_qinglan);
				img_7.setImageResource(R.drawable.scenarios_fenhong);
				img_8.setImageResource(R.drawable.scenarios_danhong);
				img_9.setImageResource(R.drawable.scenarios_qianlv);
				img_10.setImageResource(R.drawable.scenarios_vio);
				rela_s[10].setVisibility(View.INVISIBLE); // 隐藏第11个

			} else if (deviceType == 10) {
				/** 飞碟双色 */
				img_2.setImageResource(R.drawable.scenarios_yello1);
				img_3.setImageResource(R.drawable.scenarios_yello2);
				img_4.setImageResource(R.drawable.scenarios_yello3);
				img_5.setImageResource(R.drawable.scenarios_yello4);
				// Type 10 hides the third row and tiles 6 to 12, leaving tiles 1 to 5.
				line_scenar3.setVisibility(View.INVISIBLE);
				for (int i = 5; i < rela_s.length; i++) {
					rela_s[i].setVisibility(View.INVISIBLE);
				}

			} else if (deviceType == 15) {
				/** 飞碟双色带开关 */
				line_scenar3.setVisibility(View.INVISIBLE);
				img_2.setImageResource(R.drawable.scenarios_yello1);
				img_3.setImageResource(R.drawable.scenarios_yello2);
				img_4.setImageResource(R.drawable.scenarios_yello3);
				img_5.setImageResource(R.drawable.scenarios_yello4);

				// The images for tiles 6 to 8 are removed. Tiles 6 to 12 are hidden by the loop
				// below.
				img_6.setVisibility(View.GONE);
				img_7.setVisibility(View.GONE);
				img_8.setVisibility(View.GONE);

				// Starting at index 5 hides tiles 6 to 12, leaving tiles 1 to 5 as for type 10.
				for (int i = 5; i < rela_s.length; i++) {
					rela_s[i].setVisibility(View.INVISIBLE);
				}

			} else if (deviceType == 1) {
				/** 飞碟白色 */
				line_scenar2.setVisibility(View.INVISIBLE);
				line_scenar2.setVisibility(View.INVISIBLE);
				line_scenar3.setVisibility(View.INVISIBLE);
				img_1.setVisibility(View.GONE);
				img_2.setVisibility(View.GONE);
				img_3.setVisibility(View.GONE);
				img_4.setVisibility(View.GONE);
				// Starting at index 4 hides tiles 5 to 12, and rows 2 and 3 are hidden too.
				for (int i = 4; i < rela_s.length; i++) {
					rela_s[i].setVisibility(View.INVISIBLE);
				}

			} else if (deviceType == 9 || deviceType == 13) {
				/** 开关 */
				line_scenar1.setVisibility(View.INVISIBLE);
				line_scenar2.setVisibility(View.INVISIBLE);
				line_scenar3.setVisibility(View.INVISIBLE);
				line_right.setVisibility(View.VISIBLE);
				text_kuaijiexuanze.setVisibility(View.INVISIBLE);
			} else if (deviceType == 14) {
				/** 开关 */
				line_scenar1.setVisibility(View.INVISIBLE);
				line_scenar2.setVisibility(View.INVISIBLE);
				line_scenar3.setVisibility(View.INVISIBLE);
				line_right.setVisibility(View.VISIBLE);
				text_kuaijiexuanze.setVisibility(View.INVISIBLE);
			}

			// The markers are looked up for every type, including types whose tiles are all
			// hidden, so the array never holds unset slots.
			img_selecteds[0] = (ImageView) findViewById(R.id.img_selected_1);
			img_selecteds[1] = (ImageView) findViewById(R.id.img_selected_2);
			img_selecteds[2] = (ImageView) findViewById(R.id.img_selected_3);
			img_selecteds[3] = (ImageView) findViewById(R.id.img_selected_4);
			img_selecteds[4] = (ImageView) findViewById(R.id.img_selected_5);
			img_selecteds[5] = (ImageView) findViewById(R.id.img_selected_6);
			img_selecteds[6] = (ImageView) findViewById(R.id.img_selected_7);
			img_selecteds[7] = (ImageView) findViewById(R.id.img_selected_8);
			img_selecteds[8] = (ImageView) findViewById(R.id.img_selected_9);
			img_selecteds[9] = (ImageView) findViewById(R.id.img_selected_10);
			img_selecteds[10] = (ImageView) findViewById(R.id.img_selected_11);
			img_selecteds[11] = (ImageView) findViewById(R.id.img_selected_12);
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The fan and tile cases rely on views and arrays that onCreate
		// fills only for type 13 or in scene mode.
		switch (v.getId()) {
		case R.id.line_back: // 退出
			finish();
			break;
		/** 完成 */
		case R.id.line_right:
			// Writes the scene for this group position and in-group position, then closes the
			// screen.
			Myapplication.colorRun2.WriteScene(groupPositionByte,deviceInGroupByte);
			finish();
			break;
		case R.id.img_fengshan_youshang:
			// Highlights the top-centre gear icon and calls guanbifengshan with D1, not
			// FengSuStateFengShanDeng like the other three gear icons.
			FengSu(false, true, false, false);
			Myapplication.colorRun2.guanbifengshan(D1); // 开关总开关
			break;
		case R.id.img_fengshan_kaiguan:
			// Flips the flag; for example, the first tap after start turns true into false. The
			// light-mode icons are then all cleared, and the white icon is relit only when the
			// light is on.
			isKaiGuan = !isKaiGuan ? true : false;
			img_fengshan_kaiguan.setImageResource(isKaiGuan ? R.drawable.img_center_bottom_true
					: R.drawable.img_center_bottom_false);
			Myapplication.colorRun2.KaiGuanFengShanDeng(D1, isKaiGuan); // 开关风扇灯
			img_fengshan_white.setImageResource(R.drawable.img_left_bottom_false);
			img_fengshan_xia.setImageResource(R.drawable.img_bottom_false);
			img_fengshan_white_warm.setImageResource(R.drawable.img_right_bottom_false);
			if (isKaiGuan) {
				img_fengshan_white.setImageResource(R.drawable.img_left_bottom_true); // 白光亮
			}
			break;
		case R.id.img_fengshan_zuoxia:
			FengSu(false, false, true, false);
			// Gear codes sent by the three other gear icons: bottom-left sends 3, top-left sends 2
			// and bottom-right sends 4.
			Myapplication.colorRun2.FengSuStateFengShanDeng(D1, (byte) 3);
			break;
		case R.id.img_fengshan_zuoshang:
			FengSu(true, false, false, false);
			Myapplication.colorRun2.FengSuStateFengShanDeng(D1, (byte) 2);
			break;
		case R.id.img_fengshan_youxia:
			FengSu(false, false, false, true);
			Myapplication.colorRun2.FengSuStateFengShanDeng(D1, (byte) 4);
			break;
		case R.id.img_fengshan_white: // 柔白光
			fengshanWhitemoshi(true, false, false);
			// Light-mode codes: soft white sends 0, warm white sends 1 and night light sends 2.
			// Each one also marks the light as switched on.
			Myapplication.colorRun2.changeFengshanWhiteMoshi(D1, (byte) 0);
			break;
		case R.id.img_fengshan_white_warm: // 暖白光
			fengshanWhitemoshi(false, false, true);
			Myapplication.colorRun2.changeFengshanWhiteMoshi(D1, (byte) 1);
			break;
		case R.id.img_fengshan_xia: // 夜灯光
			fengshanWhitemoshi(false, true, false);
			Myapplication.colorRun2.changeFengshanWhiteMoshi(D1, (byte) 2);
			break;
		/** 12个场景 */
		case R.id.rela_1:
			// Each tile case follows the same steps: store the zero-based index, store the
			// one-based scene number, show only that tile's marker, then call changeColor.
			index = 0;
			scenarInt=1;
			for (int i = 0; i < img_selecteds.length; i++) {
				img_selecteds[i].setVisibility((index == i) ? View.VISIBLE : View.INVISIBLE);
			}

			// changeColor uses only one of its three arguments, chosen by device type. Here only
			// type 11 needs a different second argument for tile 1.
			if (deviceType == 11) {
				changeColor(-1, 0xFFFF6800, 0);
			} else {
				changeColor(-1, -1, 0);
			}
			break;
		case R.id.rela_2:
			index = 1;
			scenarInt=2;
			for (int i = 0; i < img_selecteds.length; i++) {
				img_selecteds[i].setVisibility((index == i) ? View.VISIBLE : View.INVISIBLE);
			}
			changeColor(-50, 0xFFFF0500, 0);
			break;
		case R.id.rela_3:
			index = 2;
			scenarInt=3;
			for (int i = 0; i < img_selecteds.length; i++) {
				img_selecteds[i].setVisibility((index == i) ? View.VISIBLE : View.INVISIBLE);
			}
			changeColor(-102, 0xFF00FF02, 0);
			break;
		case R.id.rela_4:
			index = 3;
			scenarInt=4;
			for (int i = 0; i < img_selecteds.length; i++) {
				img_selecteds[i].setVisibility((index == i) ? View.VISIBLE : View.INVISIBLE);
			}
			changeColor(-144, 0xFF0002FF, 0);
			break;
		case R.id.rela_5:
			index = 4;
			scenarInt=5;
			for (int i = 0; i < img_selecteds.length; i++) {
				img_selecteds[i].setVisibility((index == i) ? View.VISIBLE : View.INVISIBLE);
			}
			// This preset matters only for device types that changeColor does not handle, because
			// every colour case there overwrites ColorText.
			ColorPickerView_New_Shuangse_YuanDian.ColorText = 0xFFFFFF00;
			changeColor(0xFFFFFF00, 0xFFFFB000, 0);
			break;
		case R.id.rela_6:
			index = 5;
			scenarInt=6;
			for (int i = 0; i < img_selecteds.length; i++) {
				img_selecteds[i].setVisibility((index == i) ? View.VISIBLE : View.INVISIBLE);
			}
			// Tiles 6 to 11 pass 0 as the first argument. Types 10 and 15 show only tiles 1 to 5,
			// so in practice they never send it.
			changeColor(0, 0xFF00FFF2, 0xFFFF0500);
			break;
		case R.id.rela_7:
			index = 6;
			scenarInt=7;
			for (int i = 0; i < img_selecteds.length; i++) {
				img_selecteds[i].setVisibility((index == i) ? View.VISIBLE : View.INVISIBLE);
			}
			changeColor(0, 0xFFFF00E5, 0xFF09FF00);
			break;
		case R.id.rela_8:
			index = 7;
			scenarInt=8;
			for (int i = 0; i < img_selecteds.length; i++) {
				img_selecteds[i].setVisibility((index == i) ? View.VISIBLE : View.INVISIBLE);
			}
			changeColor(0, 0xFFC100FF, 0xFF0003FF);
			break;
		case R.id.rela_9:
			index = 8;
			scenarInt=9;
			for (int i = 0; i < img_selecteds.length; i++) {
				img_selecteds[i].setVisibility((index == i) ? View.VISIBLE : View.INVISIBLE);
			}
			changeColor(0, 0xFF00FF47, 0xFF00FFFB);
			break;
		case R.id.rela_10:
			index = 9;
			scenarInt=10;
			for (int i = 0; i < img_selecteds.length; i++) {
				img_selecteds[i].setVisibility((index == i) ? View.VISIBLE : View.INVISIBLE);
			}
			changeColor(0, 0xFF0087FF, 0xFFFF00CB);
			break;
		case R.id.rela_11:
			index = 10;
			scenarInt=11;
			for (int i = 0; i < img_selecteds.length; i++) {
				img_selecteds[i].setVisibility((index == i) ? View.VISIBLE : View.INVISIBLE);
			}
			changeColor(0, 0, 0xFFFFE600);
			break;
		case R.id.rela_12:
			index = 11;
			// Tile 12 only moves the marker; it sends no colour and leaves scenarInt unchanged.
			for (int i = 0; i < img_selecteds.length; i++) {
				img_selecteds[i].setVisibility((index == i) ? View.VISIBLE : View.INVISIBLE);
			}

			break;
		default:
			break;
		}
	}

	// 切换场景
	private void changeColor(int colorText_shuangse, int colorText_sansise, int colotText_wuse) {

		// Each colour case resets the arc to 100, stores the chosen argument in the static
		// ColorText shared with the picker view, and sends one packet. The packet holds
		// colorRun2.mProgress, ColorText and colorRun2.deviceNumber. Types 11, 12 and 16 use
		// ChangeColor, type 10 uses NewShuangSe and type 15 uses FeiDie_ShuangSe. Type 13 only
		// logs, and any other type does nothing.
		switch (deviceType) {

		case 10:
			seek.setProgress(100);
			// Type 10 and type 15 read the first argument; types 11 and 12 read the second, and
			// type 16 reads the third.
			ColorPickerView_New_Shuangse_YuanDian.ColorText = colorText_shuangse;
			Myapplication.colorRun2.send(Myapplication.agreement.NewShuangSe(Myapplication.colorRun2.mProgress, ColorPickerView_New_Shuangse_YuanDian.ColorText,
					Myapplication.colorRun2.deviceNumber));
			
			break;
		case 12:
			/** 三色灯 */
			seek.setProgress(100);
			ColorPickerView_New_Shuangse_YuanDian.ColorText = colorText_sansise;
			Myapplication.colorRun2.send(Myapplication.agreement.ChangeColor(Myapplication.colorRun2.mProgress, ColorPickerView_New_Shuangse_YuanDian.ColorText,
					Myapplication.colorRun2.deviceNumber));
		
			
			break;
		case 11:
			/** 橙色灯 */
			seek.setProgress(100);
			ColorPickerView_New_Shuangse_YuanDian.ColorText = colorText_sansise;
			Myapplication.colorRun2.send(Myapplication.agreement.ChangeColor(Myapplication.colorRun2.mProgress,
					ColorPickerView_New_Shuangse_YuanDian.ColorText, Myapplication.colorRun2.deviceNumber));	
			
			break;
		case 16:
			/** 三色灯 */
			seek.setProgress(100);
			ColorPickerView_New_Shuangse_YuanDian.ColorText = colotText_wuse;
			Myapplication.colorRun2.send(Myapplication.agreement.ChangeColor(Myapplication.colorRun2.mProgress,
					ColorPickerView_New_Shuangse_YuanDian.ColorText, Myapplication.colorRun2.deviceNumber));
			
			break;
		case 15:
			/** 飞碟双色 */
			seek.setProgress(100);
			ColorPickerView_New_Shuangse_YuanDian.ColorText =colorText_shuangse;
			Myapplication.colorRun2.send(Myapplication.agreement.FeiDie_ShuangSe(Myapplication.colorRun2.mProgress,
					ColorPickerView_New_Shuangse_YuanDian.ColorText, Myapplication.colorRun2.deviceNumber)); // Byte进度指令
		
			break;
		case 13: // 风扇
			MLog.e("风扇等--------------");
			break;
		default:
			break;
		}

	}

	private void DongHua(int progress) {
		// Maps the arc's 0 to 100 range onto 0 to 180 degrees, and the int cast drops fractions.
		// For example, 33 gives 59.4, which becomes 59.
		final int currentProgress = (int) (progress * 1.8); // 进度换算为旋转角度
		// Rotates about the picture's centre from the last stored angle, so each change turns from
		// where the previous one stopped.
		rotateAnima = new RotateAnimation(ord_progress, currentProgress, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnima.setFillAfter(true); // 动画完成之后是否按照结束之后的状态保存
		img_feidiedeng.startAnimation(rotateAnima);
		// Stores the end angle as the start of the next animation.
		ord_progress = currentProgress;
	}

	// 风速档位
	private void FengSu(boolean is_zuoshang, boolean is_youshang, boolean is_zuoxia, boolean is_youxia) {

		img_fengshan_zuoshang
				.setImageResource(is_zuoshang ? R.drawable.img_left_top_true : R.drawable.img_left_top_false);
		img_fengshan_youshang
				.setImageResource(is_youshang ? R.drawable.img_center_top_true : R.drawable.img_center_top_false);
		img_fengshan_zuoxia.setImageResource(is_zuoxia ? R.drawable.img_top_true : R.drawable.img_top_fasle);
		img_fengshan_youxia
				.setImageResource(is_youxia ? R.drawable.img_right_top_true : R.drawable.img_right_top_false);

	}

	// 白光模式
	private void fengshanWhitemoshi(boolean iswhites, boolean isWhiteTwo, boolean iswhiteWarm) {
		// Choosing any white mode implies the light is on, so the flag and switch icon are forced
		// on. The next switch tap then turns the light off.
		isKaiGuan = true;
		img_fengshan_kaiguan.setImageResource(R.drawable.img_center_bottom_true);
		img_fengshan_white.setImageResource(iswhites ? R.drawable.img_left_bottom_true : R.drawable.img_left_bottom_false);
		img_fengshan_xia.setImageResource(isWhiteTwo ? R.drawable.img_bottom_true : R.drawable.img_bottom_false);
		img_fengshan_white_warm
				.setImageResource(iswhiteWarm ? R.drawable.img_right_bottom_true : R.drawable.img_right_bottom_false);
	}

	/**
	 * SeekArc输出进度
	 */
	private class MyOnSeekArcChangeListener implements SeekArc.OnSeekArcChangeListener {
		@Override
		public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
			// Keeps the 0 to 250 value that onCreate divides by 2.5 to restore the arc; for
			// example, 100 becomes 250.
			Myapplication.colorRun.mProgress = (int) (progress * 2.5);
			// Integer division scales 0 to 100 down to 0 to 20 for colour packets; for example, 47
			// becomes 9. Type 1 replaces this with the 0 to 250 value below.
			Myapplication.colorRun2.mProgress = progress / 5;
			if (deviceType == 1) {
				isZanTingMode = true;
				Myapplication.colorRun2.mProgress = (int) (progress * 2.5); // 设置进度
			}

			// Every change also turns the lamp picture, whether it came from a drag or from code.
			DongHua(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekArc seekArc) {
			// Raised for the length of a drag and cleared when the finger lifts, so colorRun2 can
			// tell a drag is in progress.
			Myapplication.colorRun2.is_Seek = true;
		}

		@Override
		public void onStopTrackingTouch(SeekArc seekArc) {
			Myapplication.colorRun2.is_Seek = false;
		}
	}

}
