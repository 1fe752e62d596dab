/*
 * Builds a per-device control screen inside a fragment. It reads a ConnectDeviceBean from the
 * arguments, pushes its type and low address byte into Myapplication.colorRun2, and shows or hides
 * widgets by device type (1, 9, 10, 13, 14 and 15, with 16 also checked on the white button).
 * Every button feeds one onClick switch, which either sends a command through colorRun2 or opens
 * one of three dialogs whose views report back to that same switch. Countdowns run as delayed
 * messages 51 to 54 on colorRun2.CountdownTimeHandler. Their length and start time are saved per
 * device address in SharedPreferences, so initData can restart them after onPause cancels them and
 * onResume runs again. The SeekArc drives brightness values on both colorRun objects and rotates
 * the img_feidiedeng image.
 */
package com.dalnetix.mzdd.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_LocalMusic;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.utils.AppUtils;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.view.ColorPickerView_New_CaiSe;
import com.dalnetix.mzdd.view.ColorPickerView_New_Shuangse_YuanDian;
import com.dalnetix.mzdd.view.ColorPickerView_Yellow;
import com.dalnetix.mzdd.view.FeiDieImageView;
import com.dalnetix.mzdd.view.SeekArc;
import com.dalnetix.mzdd.wheel.view.AbstractWheelTextAdapter;
import com.dalnetix.mzdd.wheel.view.OnWheelChangedListener;
import com.dalnetix.mzdd.wheel.view.WheelView;

/**
 * 新UI
 */
public class NewPagerFragment extends BaseFragment implements View.OnClickListener {
	private SeekArc seek;
	private ConnectDeviceBean deviceBen;
	private byte deviceType;
	private ColorPickerView_Yellow cpv_color_yellow;
	/**
	 * Labels for the timer wheel. Index 0 is the buxianshi string, index 1 is one minute, and each
	 * index i from 2 to 24 is (i-1)*5 minutes, so 5 up to 115. The change listener in
	 * DialogDaoJiShi must stay in step with this mapping.
	 */
	private String[] SelectTime2=new String[25];
	/**
	 * Minutes chosen on the timer wheel. The Setting*Time methods store SelectTime*60 seconds; for
	 * example, index 4 gives 15 minutes and 900 seconds.
	 */
	private int SelectTime=0;
	private FeiDieImageView img_feidiedeng;
	private ColorPickerView_New_CaiSe color_caise;
	private ColorPickerView_New_Shuangse_YuanDian color_shuangse;
	private ImageView img_wirte,img_sepan,img_feidie,img_yinyue;
	private RelativeLayout rela_liangduText;
	private ImageView img_on_off,img_kaiguan_deng;
	/**
	 * These are static, so they are shared across instances. initData blanks these two, while the
	 * two fan countdown views declared below are not cleared here.
	 */
	public static TextView text_lightdaojishi,text_moshidaojishi;
	/**
	 * Low byte of the bean's getLow value, masked with 0xFF. It is copied into
	 * colorRun2.deviceNumber and passed as the device argument in most colorRun2 commands.
	 */
	private byte D1;
	/**
	 * Static flag passed to FeiDieDengLightDaojishi when a light timer is confirmed. Every
	 * starry-dialog action (pause, off, haoyue, jingmi, huanying) clears it, and moving the seek
	 * arc on a type 1 device sets it again.
	 */
	public static boolean isZanTingMode = true;
	private ImageView img_zanting,img_haoyue,img_jingmi,img_huanying;
	/**
	 * show holds whichever of the mode dialog or the feidie dialog was opened last, so the close
	 * buttons in either dismiss the right one. show2 is always the timer wheel dialog.
	 */
	private AlertDialog show,show2;
	private ImageView img_xingkong_on_off;
	private RotateAnimation rotateAnima;
	/**
	 * Angle in degrees at which the last rotation ended. DongHua uses it as the start of the next
	 * rotation, so the image turns on from where it stopped.
	 */
	private float ord_progress;
	private ImageView img_caise_danji_qicai,img_caise_danji_sancai,img_caise_danji_jianbian,img_caise_danji_yinyue;
	/**
	 * Chooses what the timer confirm button does: 1 is the feidie timer (mode or light, picked by
	 * intMoShi), 2 and 3 are the two YanShiFengShan timers, and 4 is the all-light timer.
	 */
	private int daojishiDeviceType=0;
	/**
	 * Read only when daojishiDeviceType is 1: 0 selects the starry mode timer and 1 selects the
	 * light timer.
	 */
	private int intMoShi=0;
	
	/**风扇**/
	private ImageView img_fengshan_kaiguan, img_fengshan_zuoshang, img_fengshan_youshang, 
						img_fengshan_zuoxia, img_fengshan_youxia,fengshandaojishi,fengshandengdaojishi;
	/**
	 * These views, like the img_fengshan fields above, are looked up only in the type 13 branch of
	 * initView and stay null for other types. Their click cases can fire only after that branch
	 * has bound them.
	 */
	private ImageView img_fengshan_white, img_fengshan_white_warm,img_fengshan_xia;
	public static TextView text_fengshandeng_daojishi,text_fengshanzhuansu_daojishi;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView binds every field that onClick uses and also calls initData. The countdown
		// restore therefore first runs here and then again in onResume.
		View view = View.inflate(mContext, R.layout.pagerfragment_new, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// Requires arguments holding a serialized ConnectDeviceBean under "deviceBen". A missing
		// bundle or key makes the following lines throw a NullPointerException.
		Bundle  bundle = getArguments();
		deviceBen=(ConnectDeviceBean) bundle.getSerializable("deviceBen");
		// deviceType and deviceNumber are written into the shared colorRun2 object before its
		// no-argument RunColor call is made.
		Myapplication.colorRun2.deviceType=deviceType=deviceBen.getDeviceType0();
		Myapplication.colorRun2.deviceNumber=D1=(byte) (deviceBen.getLow()&0xFF);
		Myapplication.colorRun2.RunColor();
		//风扇
		RelativeLayout rela_fengshan=(RelativeLayout) view.findViewById(R.id.rela_fengshan);
		//不是风扇
		FrameLayout frame_kongjian=(FrameLayout) view.findViewById(R.id.frame_kongjian);
		
		img_on_off = (ImageView) view.findViewById(R.id.img_on_off);
		img_on_off.setOnClickListener(this);
		
		img_wirte=(ImageView) view.findViewById(R.id.img_wirte);
		img_sepan=(ImageView) view.findViewById(R.id.img_sepan);
		img_feidie=(ImageView) view.findViewById(R.id.img_feidie);
		img_yinyue=(ImageView) view.findViewById(R.id.img_yinyue);
		
		img_wirte.setOnClickListener(this);
		img_sepan.setOnClickListener(this);
		img_feidie.setOnClickListener(this);
		img_yinyue.setOnClickListener(this);
		view.findViewById(R.id.img_btn_dingshi).setOnClickListener(this);
		
		rela_liangduText=(RelativeLayout) view.findViewById(R.id.rela_liangduText);
		
		color_caise=(ColorPickerView_New_CaiSe) view.findViewById(R.id.color_caise);
		color_shuangse=(ColorPickerView_New_Shuangse_YuanDian) view.findViewById(R.id.color_shuangse);
		cpv_color_yellow=(ColorPickerView_Yellow) view.findViewById(R.id.cpv_color_yellow);
		
		img_kaiguan_deng=(ImageView) view.findViewById(R.id.img_kaiguan_deng);
		img_feidiedeng=(FeiDieImageView) view.findViewById(R.id.img_feidiedeng);
		
		img_kaiguan_deng.setOnClickListener(this);
		
		seek = (SeekArc) view.findViewById(R.id.seek);
		// Arc geometry is a 180 degree sweep starting at 10 and rotated by -100. DongHua's factor
		// of 1.8 turns progress 100 into 180 degrees, matching this sweep.
		seek.setArcRotation(-100);
		seek.setStartAngle(10);
		seek.setSweepAngle(180);
		seek.setProgress(100);
		seek.setOnSeekArcChangeListener(new MyOnSeekArcChangeListener());
		
		// colorRun.mProgress is kept at 2.5 times the arc progress (see onProgressChanged), so
		// dividing by 2.5 restores the arc value. For example, 250 gives 100.
		seek.setProgress((int) (Myapplication.colorRun.mProgress / 2.5));
		// The start angle is set equal to the target before DongHua runs, so the first rotation
		// starts and ends at the same angle and places the image without a visible swing. For
		// example, progress 100 gives 180 to 180.
		ord_progress=(int) ((int) (Myapplication.colorRun.mProgress / 2.5) * 1.8);
		DongHua((int) (Myapplication.colorRun.mProgress / 2.5));
		
		text_lightdaojishi=(TextView) view.findViewById(R.id.text_lightdaojishi);
		text_moshidaojishi=(TextView) view.findViewById(R.id.text_moshidaojishi);
		
		text_fengshandeng_daojishi=(TextView) view.findViewById(R.id.text_fengshandeng_daojishi);
		text_fengshanzhuansu_daojishi=(TextView) view.findViewById(R.id.text_fengshanzhuansu_daojishi);
		
		LogUtils.i("deviceType:"+deviceType);
		//1:智骏 	10:双色灯带	9:插座	14:单飞碟		13:风扇
		//单飞碟或智骏
		if(deviceType==1){
			img_feidiedeng.setVisibility(View.VISIBLE);
			img_feidie.setVisibility(View.VISIBLE);
			
			color_shuangse.setVisibility(View.INVISIBLE);
			color_caise.setVisibility(View.INVISIBLE);
			
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_on_off.setVisibility(View.VISIBLE);
		}
		else if(deviceType==14){
			img_feidiedeng.setVisibility(View.VISIBLE);
			
			color_shuangse.setVisibility(View.INVISIBLE);
			color_caise.setVisibility(View.INVISIBLE);
			
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_feidie.setVisibility(View.INVISIBLE);
			img_on_off.setVisibility(View.VISIBLE);
		}
		//双飞碟(太空)
		else if(deviceType==15){
			color_shuangse.setVisibility(View.VISIBLE);
			color_caise.setVisibility(View.INVISIBLE);
			
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			
			img_feidie.setVisibility(View.VISIBLE);
			img_on_off.setVisibility(View.VISIBLE);
		}
		else if(deviceType==9){//插座
			// Type 9 uses img_kaiguan_deng as its only switch and hides the arc, the brightness
			// text and img_on_off.
			img_kaiguan_deng.setVisibility(View.VISIBLE);
			seek.setVisibility(View.INVISIBLE);
			
			color_caise.setVisibility(View.INVISIBLE);
			rela_liangduText.setVisibility(View.INVISIBLE);
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
			img_on_off.setVisibility(View.INVISIBLE);
		}
		else if (deviceType == 10) {
			//1.双色灯
			color_shuangse.setVisibility(View.VISIBLE);
			color_caise.setVisibility(View.INVISIBLE);
			
			img_wirte.setVisibility(View.INVISIBLE);
			img_sepan.setVisibility(View.INVISIBLE);
			img_yinyue.setVisibility(View.INVISIBLE);
		} else if(deviceType==13){//风扇
			/**风扇四方向+风扇风量二级**/
			rela_fengshan.setVisibility(View.VISIBLE);
			frame_kongjian.setVisibility(View.GONE);
			img_fengshan_kaiguan = (ImageView) view.findViewById(R.id.img_fengshan_kaiguan);
			img_fengshan_zuoshang = (ImageView) view.findViewById(R.id.img_fengshan_zuoshang);
			img_fengshan_youshang = (ImageView) view.findViewById(R.id.img_fengshan_youshang);
			img_fengshan_zuoxia = (ImageView) view.findViewById(R.id.img_fengshan_zuoxia);
			img_fengshan_youxia = (ImageView) view.findViewById(R.id.img_fengshan_youxia);
			fengshandaojishi=(ImageView) view.findViewById(R.id.fengshandaojishi);
			fengshandengdaojishi=(ImageView) view.findViewById(R.id.fengshandengdaojishi);
			
			img_fengshan_white = (ImageView) view.findViewById(R.id.img_fengshan_white);
			img_fengshan_white_warm = (ImageView) view.findViewById(R.id.img_fengshan_white_warm);
			img_fengshan_xia=(ImageView) view.findViewById(R.id.img_fengshan_xia);
			
			img_fengshan_kaiguan.setOnClickListener(this);
			img_fengshan_zuoshang.setOnClickListener(this);
			img_fengshan_youshang.setOnClickListener(this);
			img_fengshan_zuoxia.setOnClickListener(this);
			img_fengshan_youxia.setOnClickListener(this);
			fengshandaojishi.setOnClickListener(this);
			fengshandengdaojishi.setOnClickListener(this);
			
			img_fengshan_xia.setOnClickListener(this);
			img_fengshan_white.setOnClickListener(this);
			img_fengshan_white_warm.setOnClickListener(this);
			
		}
		initData();
	}

	private void initData(){
		SelectTime2[0]=getString(R.string.buxianshi);
		SelectTime2[1]="1"+getString(R.string.fenzhong);
		for (int i = 2; i < 25; i++) {
			// For example, i=2 gives "5 " and i=24 gives "115 ", each followed by the minutes
			// string.
			SelectTime2[i] = (i-1)*5+" "+ getString(R.string.fenzhong);
		}
		//计时相关重置
		Myapplication.colorRun2.CountdownTimeHandler.removeCallbacksAndMessages(null);
		text_lightdaojishi.setText("");
		text_moshidaojishi.setText("");
		//星空模式倒计时
		long xingkongmoshi_StartTime=SharedPreferencesUtils.getLong(mContext, "xingkongmoshisystemtime"+deviceBen.getAddress(), 0);
		long xingkongmoshi_currentTime=System.currentTimeMillis();
		int xingkongmoshiSaveTime=SharedPreferencesUtils.getInt(mContext, "savexingkongmodetime"+deviceBen.getAddress(), 0);
		long xingkongInterval=(xingkongmoshi_currentTime-xingkongmoshi_StartTime)/1000;
		
		if(xingkongInterval!=xingkongmoshi_currentTime){
			if(xingkongInterval<xingkongmoshiSaveTime){
				LogUtils.i("继续保存的模式倒计时");
				Myapplication.colorRun2.XingKongMoShidaoJiShimiaoTime=(int) (xingkongmoshiSaveTime-xingkongInterval);
				//51: 星空模式倒计时消息
				Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(51, 1000);
			}
		}
		//灯光亮度倒计时
		long light_StartTime=SharedPreferencesUtils.getLong(mContext, "lightsystemtime"+deviceBen.getAddress(), 0);
		long light_currentTime=System.currentTimeMillis();
		int lightSaveTime=SharedPreferencesUtils.getInt(mContext, "savelighttime"+deviceBen.getAddress(), 0);
		long lightInterval=(light_currentTime-light_StartTime)/1000;
		
		// SettingLightTime zeroes the saved starry length, but SettingModeTime leaves the saved
		// light length in place. After a starry timer is set during a light one, both 51 and 52
		// can therefore be posted here.
		if(lightInterval!=light_currentTime){
			if(lightInterval<lightSaveTime){
				LogUtils.i("继续保存的灯光倒计时");
				Myapplication.colorRun2.LiangDuDaoJiShi=(int) (lightSaveTime-lightInterval);
				//52: 灯光亮度倒计时消息
				Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(52, 1000);
			}
		}
		//风扇灯光亮度倒计时
		long fengshan_light_StartTime=SharedPreferencesUtils.getLong(mContext, "fengshanlightsystemtime"+deviceBen.getAddress(), 0);
		long fengshan_light_currentTime=System.currentTimeMillis();
		int fengshan_lightSaveTime=SharedPreferencesUtils.getInt(mContext, "savefengshanlighttime"+deviceBen.getAddress(), 0);
		long fengshan_lightInterval=(fengshan_light_currentTime-fengshan_light_StartTime)/1000;
		
		// Messages 54 and 53 cancel each other when set, but both saved entries are kept, so both
		// fan countdowns can resume here.
		if(fengshan_lightInterval!=fengshan_light_currentTime){
			if(fengshan_lightInterval<fengshan_lightSaveTime){
				LogUtils.i("继续保存风扇灯光倒计时");
				Myapplication.colorRun2.FengshanliangduTime=(int) (fengshan_lightSaveTime-fengshan_lightInterval);
				//54: 风扇灯光倒计时消息
				Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(54, 1000);
			}
		}
		//风扇转速倒计时
		long fengshan_Speed_StartTime=SharedPreferencesUtils.getLong(mContext, "fengshanzhuansusystemtime"+deviceBen.getAddress(), 0);
		long fengshan_Speed_currentTime=System.currentTimeMillis();
		int fengshan_SpeedSaveTime=SharedPreferencesUtils.getInt(mContext, "savefengshanzhuansutime"+deviceBen.getAddress(), 0);
		long fengshan_SpeedInterval=(fengshan_Speed_currentTime-fengshan_Speed_StartTime)/1000;
		
		if(fengshan_SpeedInterval!=fengshan_Speed_currentTime){
			if(fengshan_SpeedInterval<fengshan_SpeedSaveTime){
				LogUtils.i("继续保存风扇的转速倒计时");
				Myapplication.colorRun2.FengshanzhuansuTime=(int) (fengshan_SpeedSaveTime-fengshan_SpeedInterval);
				//53: 风扇转速倒计时消息
				Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(53, 1000);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LogUtils.i("onPause");
		// Stops all countdown ticks while the fragment is paused. The saved start times let
		// initData work out how much time passed in between.
		Myapplication.colorRun2.CountdownTimeHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the countdowns from SharedPreferences, so the remaining time already accounts
		// for the pause.
		initData();
	}
	
	/**
	 * isWhite is set by the img_wirte and img_sepan cases and read by img_on_off. isZanting
	 * alternates the pause commands in the starry dialog.
	 */
	private boolean isWhite=false,isZanting=false,isZhanting=false;
	/**
	 * isKaiGuan is one on/off state shared by img_kaiguan_deng, img_on_off and
	 * img_fengshan_kaiguan. fengshanWhitemoshi also forces it to true.
	 */
	boolean isKaiGuan=true,isyaoyiyao=true,iszhuye=true,isxianshiDeviceInfo=true;
	
	@Override
	public void onClick(View v) {
		// One switch serves the main layout and all three dialogs, because each dialog's views
		// register this fragment as their click listener.
		switch (v.getId()) {
		case R.id.img_kaiguan_deng:
			// Flips the shared isKaiGuan, sends the new state and then updates the icon to match.
			isKaiGuan=!isKaiGuan?true:false;
			Myapplication.colorRun2.KaiGuanDeng(isKaiGuan);
			if (isKaiGuan) {
				img_kaiguan_deng.setImageResource(R.drawable.kaiguan_select);
			} else {
				img_kaiguan_deng.setImageResource(R.drawable.kaiguandeng_unselect);
			}
			break;
		case R.id.img_on_off:
			isKaiGuan=!isKaiGuan?true:false;
			if (isKaiGuan) {
				img_on_off.setImageResource(R.drawable.new_zj_btn);
				// The arc is set to full or zero to match the new on/off state.
				seek.setProgress(100);
			} else {
				img_on_off.setImageResource(R.drawable.new_zj_btn_unselect);
				seek.setProgress(0);
			}
			//单飞碟或智骏
			if(deviceType==1){
				// isWhite decides whether WhiteKaiGuan or KaiGuan is sent with the new state.
				if(isWhite){//白光设备
					Myapplication.colorRun2.WhiteKaiGuan(isKaiGuan);//白光开关
				}else{//七彩
					Myapplication.colorRun2.KaiGuan(isKaiGuan);//七彩开关
				}
			}
			else
				if(isWhite){//白光设备
					Myapplication.colorRun2.WhiteKaiGuan(isKaiGuan);//白光开关
				}else{//七彩
					Myapplication.colorRun2.KaiGuan(isKaiGuan);//七彩开关
				}
			break;
		
		//点击定时
		case R.id.img_btn_dingshi:
			// Types 1 and 15 use the feidie light timer (daojishiDeviceType 1), and all other
			// types use the all-light timer (4). intMoShi 1 selects the light timer in both cases.
			if (deviceType == 1||deviceType==15) {//飞碟
				daojishiDeviceType=1;
				intMoShi=1;
				DialogDaoJiShi();
			} else {
				daojishiDeviceType=4;
				intMoShi=1;
				DialogDaoJiShi();
			} 
			break;
		//点击七彩灯,音乐
		case R.id.img_yinyue:
			ShowModeView();
			break;
		//点击双色灯,白
		case R.id.img_wirte:
			// Only the fragment's own flag is set here. colorRun2.isWhite is cleared in the
			// img_sepan case but is not set in this one.
			isWhite=true;
			img_wirte.setBackgroundResource(R.drawable.yuanbeingjing_on);
			img_sepan.setBackground(null);
			// Type 16 shows color_shuangse in white mode, and every other type shows
			// cpv_color_yellow.
			if (deviceType == 16) {
				color_shuangse.setVisibility(View.VISIBLE);
				cpv_color_yellow.setVisibility(View.GONE);
			} else {
				color_shuangse.setVisibility(View.GONE);
				cpv_color_yellow.setVisibility(View.VISIBLE);
			}
			
			color_caise.setVisibility(View.GONE);
			// The static color values are reset before sending, so ChangeColor receives ColorText
			// 0 along with colorRun2's current brightness and device number.
			ColorPickerView_New_CaiSe.ColorText=0;
			ColorPickerView_New_Shuangse_YuanDian.ColorText=-67;//转换成byte为0xBD
			Myapplication.colorRun2.send(Myapplication.agreement.ChangeColor(Myapplication.colorRun2.mProgress, ColorPickerView_New_CaiSe.ColorText,Myapplication.colorRun2.deviceNumber));
			
			break;
		//点击飞碟
		case R.id.img_feidie:
			showFeiDie();
			
			break;
		//点击七彩灯,色盘
		case R.id.img_sepan:
			isWhite=false;
			img_wirte.setBackground(null);
			img_sepan.setBackgroundResource(R.drawable.yuanbeingjing_on);
			cpv_color_yellow.setVisibility(View.GONE);
			color_shuangse.setVisibility(View.GONE);
			color_caise.setVisibility(View.VISIBLE);
			// Clears colorRun2.isWhite as well as the fragment's own flag.
			Myapplication.colorRun2.isWhite=false;
			break;
		case R.id.img_fengshan_youshang:
			// FengSu lights only the chosen corner. This corner sends guanbifengshan, while the
			// other three send FengSuStateFengShanDeng with their own byte.
			FengSu(false, true, false, false);
			Myapplication.colorRun2.guanbifengshan(D1);
			break;
		case R.id.img_fengshan_kaiguan:
			isKaiGuan=!isKaiGuan?true:false;
			img_fengshan_kaiguan.setImageResource(isKaiGuan?R.drawable.img_center_bottom_true:R.drawable.img_center_bottom_false);
			Myapplication.colorRun2.KaiGuanFengShanDeng(D1,isKaiGuan);
			// All three light buttons are reset to their unselected images, then
			// img_fengshan_white is lit again if the switch is now on.
			img_fengshan_white.setImageResource(R.drawable.img_left_bottom_false);
			img_fengshan_xia.setImageResource(R.drawable.img_bottom_false);
			img_fengshan_white_warm.setImageResource(R.drawable.img_right_bottom_false);
			if(isKaiGuan)
				img_fengshan_white.setImageResource(R.drawable.img_left_bottom_true);
			break;
		case R.id.img_fengshan_zuoxia:
			FengSu(false, false, true, false);
			Myapplication.colorRun2.FengSuStateFengShanDeng(D1,(byte)3);
			break;
		case R.id.img_fengshan_zuoshang:
			FengSu(true, false, false, false);
			Myapplication.colorRun2.FengSuStateFengShanDeng(D1,(byte)2);
			break;
		case R.id.img_fengshan_youxia:
			FengSu(false, false, false, true);
			Myapplication.colorRun2.FengSuStateFengShanDeng(D1,(byte)4);
			break;
		case R.id.img_fengshan_white:
			// fengshanWhitemoshi also sets isKaiGuan to true and shows the main switch as on, so
			// the next switch press sends off.
			fengshanWhitemoshi(true,false, false);
			Myapplication.colorRun2.changeFengshanWhiteMoshi(D1,(byte)0);
			break;
		case R.id.fengshandengdaojishi:
			// The fan timer cases set only daojishiDeviceType. intMoShi keeps its old value, but
			// the confirm case ignores it for types 2 and 3.
			daojishiDeviceType=2;
			DialogDaoJiShi();
			break;
		case R.id.fengshandaojishi:
			daojishiDeviceType=3;
			DialogDaoJiShi();
			break;
		case R.id.img_fengshan_white_warm:
			fengshanWhitemoshi(false,false, true);
			Myapplication.colorRun2.changeFengshanWhiteMoshi(D1,(byte)1);
			break;
		case R.id.img_fengshan_xia:
			fengshanWhitemoshi(false,true, false);
			Myapplication.colorRun2.changeFengshanWhiteMoshi(D1,(byte)2);
			break;
		case R.id.img_daojishi:
			// Closes the feidie dialog held in show before opening the timer dialog in show2.
			// intMoShi is set to 0, so confirming sets the starry mode timer.
			show.dismiss();
			intMoShi=0;
			daojishiDeviceType=1;
			DialogDaoJiShi();
			break;
		case R.id.img_zanting:
			// Presses alternate between ZanTingXingKongState and CancleZanTingXingKongState.
			// isZanting starts false, so the first press sends ZanTingXingKongState.
			isZanting=!isZanting?true:false;
			if (isZanting) {
				Myapplication.colorRun2.ZanTingXingKongState(D1);
			} else {
				Myapplication.colorRun2.CancleZanTingXingKongState(D1);
			}
			isZanTingMode=false;
			break;
		case R.id.img_xingkong_on_off:
			// In every starry case, img_haoyue receives jingmi drawables and img_jingmi receives
			// haoyue drawables. Keep the two paired if either one is changed.
			img_haoyue.setImageResource(R.drawable.jingmi_an);  
			img_jingmi.setImageResource(R.drawable.haoyue_an);
			img_huanying.setImageResource(R.drawable.huanying_an);
			img_xingkong_on_off.setImageResource(R.drawable.xingkong_kai);
			Myapplication.colorRun2.GuanBiXingKong(D1);
			isZanTingMode=false;
			break;
		case R.id.guanbi:
			show.dismiss();
			break;
		case R.id.img_haoyue:
			img_haoyue.setImageResource(R.drawable.jingmi);
			img_jingmi.setImageResource(R.drawable.haoyue_an);
			img_huanying.setImageResource(R.drawable.huanying_an);
			img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
			Myapplication.colorRun2.HaoYueXingKong(D1);
			isZanTingMode=false;
			break;
		case R.id.img_jingmi:
			img_haoyue.setImageResource(R.drawable.jingmi_an);
			img_jingmi.setImageResource(R.drawable.haoyue);
			img_huanying.setImageResource(R.drawable.huanying_an);
			img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
			Myapplication.colorRun2.JingYiXingKong(D1);
			isZanTingMode=false;
			break;
		case R.id.img_huanying:
			img_haoyue.setImageResource(R.drawable.jingmi_an);
			img_jingmi.setImageResource(R.drawable.haoyue_an);
			img_huanying.setImageResource(R.drawable.huanying);
			img_xingkong_on_off.setImageResource(R.drawable.xingkong_guan);
			Myapplication.colorRun2.HuanYingXingKong(D1);
			isZanTingMode=false;
			break;
		case R.id.img_caise_guanbi:
			show.dismiss();
			break;
		case R.id.img_caise_danji_qicai:
			// The three mode icons act as a radio group. The chosen icon gets its selected
			// drawable, and LightModeType is sent with that button's byte.
			img_caise_danji_qicai.setImageResource(R.drawable.sky1);
			img_caise_danji_sancai.setImageResource(R.drawable.sky2_unselect);
			img_caise_danji_jianbian.setImageResource(R.drawable.sky3_unselect);
			Myapplication.colorRun2.LightModeType(D1,(byte)2);
			break;
		case R.id.img_caise_danji_sancai:
			img_caise_danji_qicai.setImageResource(R.drawable.sky1_unselect);
			img_caise_danji_sancai.setImageResource(R.drawable.sky2);
			img_caise_danji_jianbian.setImageResource(R.drawable.sky3_unselect);
			Myapplication.colorRun2.LightModeType(D1,(byte)1);
			break;
		case R.id.img_caise_danji_jianbian:
			img_caise_danji_qicai.setImageResource(R.drawable.sky1_unselect);
			img_caise_danji_sancai.setImageResource(R.drawable.sky2_unselect);
			img_caise_danji_jianbian.setImageResource(R.drawable.sky3);
			Myapplication.colorRun2.LightModeType(D1,(byte)3);
			break;
		case R.id.img_caise_danji_yinyue:
			show.dismiss();
			// The device number reaches Activity_LocalMusic through the static
			// AppUtils.DeviceNumber, not through the intent.
			AppUtils.DeviceNumber=D1;
			Intent intent=new Intent(mContext,Activity_LocalMusic.class);
			startActivity(intent);
			break;
		case R.id.text2_cancle:
			show2.dismiss();
			break;
		case R.id.text2_queding:
			//飞碟星空模式倒计时
			if(daojishiDeviceType == 1&&intMoShi==0){
				LogUtils.i("飞碟星空模式倒计时");
				SettingModeTime();
				Myapplication.colorRun2.FeiDieDengDingShi(D1, SelectTime);
			}
			//飞碟灯灯光亮度倒计时
			else if(daojishiDeviceType==1&&intMoShi==1){
				LogUtils.i("飞碟灯灯光亮度倒计时");
				SettingLightTime();
				Myapplication.colorRun2.FeiDieDengLightDaojishi(SelectTime,isZanTingMode);
			}
			//灯光倒计时
			else if(daojishiDeviceType==4){
				SettingLightTime();
				Myapplication.colorRun2.AllLightDaoJiShi(SelectTime);
			}
			//风扇灯延时
			else if(daojishiDeviceType==2){
				SettingFengShangLightTime();
				// The bytes 6 and 7 distinguish the two YanShiFengShan timers; both receive the
				// minute count unchanged.
				Myapplication.colorRun2.YanShiFengShan(D1, (byte)6, SelectTime);
			}
			else if(daojishiDeviceType==3){
				SettingFengShangZhuanSuTime();
				//风扇转速延时
				Myapplication.colorRun2.YanShiFengShan(D1, (byte)7, SelectTime);
			}
			
			show2.dismiss();
			break;
		}

	}
	
	
	/**设置风扇灯光模式**/
	private void fengshanWhitemoshi(boolean iswhites,boolean isWhiteTwo,boolean iswhiteWarm){
		// Choosing a light mode marks the shared switch as on, so the next img_fengshan_kaiguan
		// press flips isKaiGuan to false.
		isKaiGuan=true;
		img_fengshan_kaiguan.setImageResource(R.drawable.img_center_bottom_true);
		img_fengshan_white.setImageResource(iswhites?R.drawable.img_left_bottom_true:R.drawable.img_left_bottom_false);
		img_fengshan_xia.setImageResource(isWhiteTwo?R.drawable.img_bottom_true:R.drawable.img_bottom_false);
		img_fengshan_white_warm.setImageResource(iswhiteWarm?R.drawable.img_right_bottom_true:R.drawable.img_right_bottom_false);
	}
	
	/**智骏、飞碟灯光倒计时**/
	private void SettingLightTime(){//亮度定时
		// Seconds are minutes*60, so 30 minutes gives 1800. Removing message 51 as well as 52
		// means the light and starry ticks never run together after this call.
		Myapplication.colorRun2.LiangDuDaoJiShi=SelectTime*60;
		Myapplication.colorRun2.CountdownTimeHandler.removeMessages(52);
		Myapplication.colorRun2.CountdownTimeHandler.removeMessages(51);
		Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(52, 1000);
		//保存系统时间
		long systemTime=System.currentTimeMillis();
		String address=deviceBen.getAddress();
		SharedPreferencesUtils.putInt(mContext, "savelighttime"+address, SelectTime*60);
		SharedPreferencesUtils.putLong(mContext, "lightsystemtime"+address, systemTime);
		// Zeroing the saved starry length stops initData from restarting a starry timer that this
		// light timer replaced.
		SharedPreferencesUtils.putInt(mContext, "savexingkongmodetime"+address, 0);
	}
	
	/**飞碟星空模式倒计时**/
	private void SettingModeTime(){//星空定时
		// Replaces any running light or starry tick with a fresh message 51. The saved light entry
		// is left in place, so initData may resume it later.
		Myapplication.colorRun2.XingKongMoShidaoJiShimiaoTime=SelectTime*60;
		Myapplication.colorRun2.CountdownTimeHandler.removeMessages(52);
		Myapplication.colorRun2.CountdownTimeHandler.removeMessages(51);
		Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(51, 1000);
		//保存系统时间
		long systemTime=System.currentTimeMillis();
		String address=deviceBen.getAddress();
		SharedPreferencesUtils.putInt(mContext, "savexingkongmodetime"+address, SelectTime*60);
		SharedPreferencesUtils.putLong(mContext, "xingkongmoshisystemtime"+address, systemTime);
	}
	
	/***风扇亮度倒计时**/
	private void SettingFengShangLightTime(){
		// Cancels both fan ticks, starts message 54 and records this timer's length and start time
		// under the fengshanlight keys.
		Myapplication.colorRun2.FengshanliangduTime=SelectTime*60;
		
		Myapplication.colorRun2.CountdownTimeHandler.removeMessages(54);
		Myapplication.colorRun2.CountdownTimeHandler.removeMessages(53);
		Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(54, 1000);
		//保存系统时间
		long systemTime=System.currentTimeMillis();
		String address=deviceBen.getAddress();
		SharedPreferencesUtils.putInt(mContext, "savefengshanlighttime"+address, SelectTime*60);
		SharedPreferencesUtils.putLong(mContext, "fengshanlightsystemtime"+address, systemTime);
	}
	
	private void SettingFengShangZhuanSuTime(){
		// Same pattern as the method above, but for message 53 and the fengshanzhuansu keys.
		Myapplication.colorRun2.FengshanzhuansuTime=SelectTime*60;
		
		Myapplication.colorRun2.CountdownTimeHandler.removeMessages(54);
		Myapplication.colorRun2.CountdownTimeHandler.removeMessages(53);
		Myapplication.colorRun2.CountdownTimeHandler.sendEmptyMessageDelayed(53, 1000);
		//保存系统时间
		long systemTime=System.currentTimeMillis();
		String address=deviceBen.getAddress();
		SharedPreferencesUtils.putInt(mContext, "savefengshanzhuansutime"+address, SelectTime*60);
		SharedPreferencesUtils.putLong(mContext, "fengshanzhuansusystemtime"+address, systemTime);
	}
	
	/**
	 * At every call site exactly one argument is true. That corner shows its selected drawable and
	 * the other three show their unselected drawables.
	 */
	private void FengSu(boolean is_zuoshang,boolean is_youshang,boolean is_zuoxia,boolean is_youxia){
		img_fengshan_zuoshang.setImageResource(is_zuoshang?R.drawable.img_left_top_true:R.drawable.img_left_top_false);
		img_fengshan_youshang.setImageResource(is_youshang?R.drawable.img_center_top_true:R.drawable.img_center_top_false);
		img_fengshan_zuoxia.setImageResource(is_zuoxia?R.drawable.img_top_true:R.drawable.img_top_fasle);
		img_fengshan_youxia.setImageResource(is_youxia?R.drawable.img_right_top_true:R.drawable.img_right_top_false);
	}

	/**
	 * The mode dialog is rebuilt on every call and the img_caise_danji_* fields are reassigned, so
	 * the click cases always update the views of the dialog that is open.
	 */
	private void ShowModeView(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		View view=View.inflate(mContext, R.layout.dialog_danji_caise, null);
		
		view.findViewById(R.id.img_caise_guanbi).setOnClickListener(this);
		img_caise_danji_qicai=(ImageView) view.findViewById(R.id.img_caise_danji_qicai);//七彩
		img_caise_danji_sancai=(ImageView) view.findViewById(R.id.img_caise_danji_sancai);//三彩
		img_caise_danji_jianbian=(ImageView) view.findViewById(R.id.img_caise_danji_jianbian);//渐变
		img_caise_danji_yinyue=(ImageView) view.findViewById(R.id.img_caise_danji_yinyue);//音乐
		
		img_caise_danji_qicai.setOnClickListener(this);
		img_caise_danji_sancai.setOnClickListener(this);
		img_caise_danji_jianbian.setOnClickListener(this);
		img_caise_danji_yinyue.setOnClickListener(this);
		
		builder.setView(view);
		// Storing the result in show lets the close and music cases dismiss this dialog.
		show=builder.show();
	}
	
	private void showFeiDie(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		View  view=View.inflate(mContext, R.layout.alert_new_xingkong, null);
		
		// img_daojishi stays a local variable because only its click is handled. The other starry
		// views are kept in fields so their cases can swap icons.
		ImageView img_daojishi=(ImageView) view.findViewById(R.id.img_daojishi);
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
		builder.setCancelable(true);//点击空白处可关闭
		builder.setView(view);
		show=builder.show();
	}
	
	private void DialogDaoJiShi() {
		// Reset so it matches the wheel starting at item 0, because the change listener fires only
		// when the wheel moves. Confirming without moving the wheel sends 0.
		SelectTime=0;//默认为0
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View  view=View.inflate(mContext, R.layout.dialog_time2, null);
		
		view.findViewById(R.id.text2_cancle).setOnClickListener(this);
		view.findViewById(R.id.text2_queding).setOnClickListener(this);

		WheelView pckerView=(WheelView) view.findViewById(R.id.pckerView);
		pckerView.setVisibleItems(10);
		pckerView.setWheelBackground(R.drawable.wheel_bg_holo1);
		pckerView.setWheelForeground(R.drawable.wheel_val_holo1);
		pckerView.setViewAdapter(new CityAdapter(mContext,SelectTime2));
		pckerView.setCurrentItem(0);
		pckerView.addChangingListener(new OnWheelChangedListener() {
			private int currentItem;
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Maps the wheel index back to minutes using the same rule as SelectTime2: 0 gives
				// 0, 1 gives 1, and i gives (i-1)*5, so index 3 gives 10.
				currentItem=wheel.getCurrentItem();
				if (currentItem == 0) {
					SelectTime = 0;
				} else if(currentItem == 1){
					SelectTime = currentItem ;
				} else {
					SelectTime = (currentItem - 1) * 5;
					LogUtils.i("选中的时间:"+SelectTime);
				}
			}
		});
		
		builder.setView(view);
		show2=builder.show();
	}
	
	
	/***seekbar控制飞碟灯的旋转动画
	 * @param progress*/
	private void DongHua(int progress) {
		// For example, progress 50 gives 90 degrees. The rotation pivots on the image centre, and
		// setFillAfter keeps the final angle after the animation ends.
		int progtoangle = (int) (progress *1.8);// 根据seekbar的最大值转换成角度
		rotateAnima = new RotateAnimation(ord_progress, progtoangle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnima.setFillAfter(true);
		img_feidiedeng.startAnimation(rotateAnima);
		ord_progress = progtoangle;
	}
	
	
	/**
	 * Maps arc movement to brightness values and rotation, and marks colorRun2 while a drag is in
	 * progress.
	 */
	private class MyOnSeekArcChangeListener implements SeekArc.OnSeekArcChangeListener {
		@Override
		public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
			// colorRun2 gets progress/3.125 (100 gives 32) and colorRun gets progress*2.5 (100
			// gives 250). Type 1 devices are the exception: colorRun2 also gets the 2.5 scale.
			Myapplication.colorRun2.mProgress = (int) (progress / 3.125);
			Myapplication.colorRun.mProgress = (int) (progress * 2.5);
			
			if(deviceType==1){
				isZanTingMode = true;
				Myapplication.colorRun2.mProgress = (int) (progress * 2.5);
			}
			
			DongHua(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekArc seekArc) {
			// is_Seek is true only between the start and the end of a user drag.
			Myapplication.colorRun2.is_Seek = true;
		}

		@Override
		public void onStopTrackingTouch(SeekArc seekArc) {
			Myapplication.colorRun2.is_Seek = false;
		}
	}
	
	/**
	 * Wheel adapter that serves a fixed array of text labels.
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {

		String[] list=null;
		
		protected CityAdapter(Context context,String[] lists) {
			// Each row uses view_screening_item, with its text placed in the R.id.item view.
			super(context, R.layout.view_screening_item, 0);
			setItemTextResource(R.id.item);
			list=new String[lists.length];
			// list ends up referring to the caller's array, so the adapter shows SelectTime2
			// itself; the array allocated on the line above is discarded.
			list=lists;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// The item count follows the array length, which is 25 for SelectTime2.
			return list.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list[index];
		}
	}
	
}
