/*
 * Turns light-control requests (group and single on/off, brightness and colour from sliders and
 * colour pickers, a timed colour cycle, star modes, timers and fan timers) into byte frames and
 * sends them. Frames go out by one of two routes: Myapplication.manager.writeValue when
 * Myapplication.MODE_TYPE is 1, and MainUI.send otherwise. The public methods mostly store values
 * in fields such as deviceType0, mProgress, KaiGuanDengState or mac, then run one of five reusable
 * Runnables on longPool, which read those fields only when they run. Many frames are arrays held
 * in Myapplication.agreement that are patched in place before sending, so a byte written once
 * stays in that array for later sends. Rotation_handler keeps the colour loop (what 0) and the
 * colour cycle (what 1) going by reposting delayed messages.
 */
package com.dalnetix.mzdd.bluetoothmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.ThreadManager;
import com.dalnetix.mzdd.utils.ToolsUtils;
import com.dalnetix.mzdd.view.ColorPickerView;
import com.dalnetix.mzdd.view.ColorPickerView_New_CaiSe;
import com.dalnetix.mzdd.view.ColorPickerView_New_ShuangseDeng;
import com.dalnetix.mzdd.view.ColorPickerView_New_Shuangse_YuanDian;
import com.dalnetix.mzdd.view.ColorPickerView_XiDingDeng_TianHuaDeng;

import java.util.HashMap;
import java.util.Map;

public class TasksRun {
	/**
	 * On/off byte read by KaiGuanDengXieYiRun_Kai and by the fallback branch of KaiDengRun; it
	 * starts at 1 and is overwritten by KaiDengRun() and KaiGuanDeng().
	 */
	private byte KaiGuanDengState = 1;
	private byte StateByte;
	/**
	 * Chooses the branch in every Runnable below; KaiGuanDeng() sets it, and because it is public
	 * other callers can set it before RunColor or RunDongGan.
	 */
	public byte deviceType0;//传递进来的类型

	/**
	 * The five Runnables are built once in the constructor and reused, so fields they read must be
	 * set before execute is called, not passed in.
	 */
	private ColorRun_1 colorRun;
	private KaiDengRun kaidengRun;
	private DongGanRun dongganRun;
	private KaiGuanDengXieYiRun_Kai kaiguandeng_kai;
	private FeiDieDengRun feidiedengRun;
	private byte dengguangState=1;
	/**
	 * Starts at -1 until KaiDengRun() stores a value; KaiDengRun uses it as a level for the older
	 * protocols and, masked, as brightness in the other mode.
	 */
	private int kaiDengState=-1;
	/**
	 * Brightness used by ColorRun_1, FeiDieDengRun and ZanTingYinYue; it defaults to 100 until a
	 * caller changes it.
	 */
	public int mProgress=100;
	/**
	 * Flip-flop for the on/off action of types 12 and 11 in KaiDengRun; it starts true, so the
	 * first press sends the first branch, and both types share this one flag.
	 */
	private boolean is_qiehuan=true;
	private MyApplication Myapplication;
	/**
	 * Last frame built; each Runnable overwrites it just before writing it, and all of them share
	 * it.
	 */
	private byte[]colorWheel;
	public ThreadManager.ThreadPoolProxy longPool;
	/**
	 * Counts runs of DongGanRun; its value modulo 7 picks the next colour step.
	 */
	public int count_cishu=0;
	/**
	 * While true, ColorRun_1 sends a frame on each 100 ms pass even when no colour picker is
	 * pressed.
	 */
	public boolean is_Seek=false;//进程条滑块是否执行中
	
	public boolean is_kaiguang=true, is_donggan=false;
	public final int SEPAN_LIANGDU=0,DONGGANZHIGUANG=1;
	/**
	 * Address of the light being handled; it is the key used to look up isXiongKongMoShi.
	 */
	public String mac;//记录当前处理的灯的地址
	/**
	 * Per-address star-mode flag: WeiZhiNengXingKong sets it true for any mode other than 9, and
	 * the next brightness or on/off send for that address first sends FeiDieZhiling with index 2
	 * set to 9 and clears it, so that leave frame goes out once. A missing entry counts as false.
	 */
	public Map<String, Boolean> isXiongKongMoShi=new HashMap<>();
	/**
	 * Takes the application singleton and its longPool, so MyApplication.getInstance() must
	 * already return a ready instance when this runs.
	 */
	public TasksRun(Context mContext) {

		Myapplication = MyApplication.getInstance();
		longPool = Myapplication.longPool;
		colorRun=  new ColorRun_1();
		kaidengRun = new KaiDengRun();
		dongganRun = new DongGanRun();
		kaiguandeng_kai = new KaiGuanDengXieYiRun_Kai();
		feidiedengRun = new FeiDieDengRun();
		LogUtils.i("任务管理类初始化了!!!!!!!!!!!!");

	}
	/**
	 * 读取系统时间
	 */
	public void Read_System_Time(){
		// This read sets TYPE to 5, while the light-control writes below set 4.
		Myapplication.TYPE = 5;
		// Wraps the Read_Sytem_Time frame with agreement.Lock before writing it.
		colorWheel = Myapplication.agreement.Lock(Myapplication.agreement.Read_Sytem_Time);
		Myapplication.manager.writeValue("ffe5","ffe9",
				colorWheel);
	}
	/**
	 * 群组的开,
	 * @param ;灯的协议,Progress进程条的位置,color颜色,hight代表高位,low代表低位
	 */
	public void QunZuRun_Kai(byte deviceType0,int Progress,int color,int hight,int low){
		LogUtils.i("开灯,传进来的deviceType0:"+deviceType0);
		// Fills the shared Ydata1 header in place before any branch builds a frame; the (byte)
		// casts keep only the low 8 bits, so hight 0x1234 stores 0x34.
		Myapplication.agreement.Ydata1[0]=(byte)low;
		Myapplication.agreement.Ydata1[1]=(byte)hight;
		Myapplication.agreement.Ydata1[2]=Myapplication.agreement.XuHao[0];
		Myapplication.agreement.Ydata1[4]=-11;
		// Dispatch on the light type; a type matching no branch, such as 2, sends nothing.
		if(deviceType0 ==3||deviceType0 ==5||deviceType0 ==7){//旧球泡
			colorWheel = Myapplication.agreement.ColorWheel(Progress,color);
			Myapplication.TYPE = 4;
			Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
			LogUtils.i("传进来的亮度 颜色:"+Progress+";"+color);
			LogUtils.i("旧球泡协议.."+":"+deviceType0);
		}else if(deviceType0 ==6){//旧天花灯
			colorWheel = Myapplication.agreement.ColorWheel2(Progress,color);
			Myapplication.TYPE = 4;
			Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
			LogUtils.i("传进来的亮度 颜色:"+Progress+";"+color);
			LogUtils.i("旧天花灯协议.."+"高低位:"+hight+";"+low);
		}else if(deviceType0 ==9){//新灯
			colorWheel = Myapplication.agreement.New_KaiGuanDeng((byte)1);//开关灯协议0是关,1是开
			Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
		}else if(deviceType0 ==8||deviceType0 ==12||deviceType0 ==11){//新球泡
			colorWheel = Myapplication.agreement.New_QiuPao(Progress,color);
			Myapplication.TYPE = 4;
			Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
			LogUtils.i("传进来的亮度 颜色:"+Progress+";"+color);
			LogUtils.i("新球泡协议.."+":"+deviceType0+",高低位:"+hight+";"+low);
		}else if(deviceType0 ==4){
			colorWheel = Myapplication.agreement.ColorWheel4((byte)1);//开关灯协议0是关,1是开
			Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
		}else if(deviceType0 ==1){
			LogUtils.i("飞碟灯群主 开");
			// Type 1 uses a fixed ColorWheel6 level of 80 to turn on, and QunZuRun_Guan sends 0 to
			// turn off.
			colorWheel = Myapplication.agreement.ColorWheel6(80);//开
			Myapplication.TYPE = 4;
			Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);

		}else if(deviceType0 ==10){//新天花灯
			colorWheel = Myapplication.agreement.New_TianHuaDeng(Progress,color);
			Myapplication.TYPE = 4;
			Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
			LogUtils.i("传进来的亮度 颜色:"+Progress+";"+color);
			LogUtils.i("新天花灯协议.."+deviceType0+",高低位:"+hight+";"+low);
		}


	}
	/**
	 * 群组的关,
	 * @param ;灯的协议,hight代表高位,low代表低位
	 */
	public void QunZuRun_Guan(byte deviceType0,int hight,int low){
		LogUtils.i("关灯,传进来的deviceType0:"+deviceType0);
		Myapplication.agreement.Ydata1[0]=(byte)low;
		Myapplication.agreement.Ydata1[1]=(byte)hight;
		Myapplication.agreement.Ydata1[2]=Myapplication.agreement.XuHao[0];
		Myapplication.agreement.Ydata1[4]=-11;
		// TYPE is set once before the branches here, so each off branch writes with TYPE 4.
		Myapplication.TYPE = 4;

		// Type 8 is grouped with the older bulbs here, so its off frame is ColorWheel(0,0) even
		// though the group-on path builds New_QiuPao for it.
		if(deviceType0 ==3||deviceType0 ==5||deviceType0 ==7||deviceType0 ==8){//旧球泡
			colorWheel = Myapplication.agreement.ColorWheel(0,0);
			Myapplication.manager.writeValue("ffe5","ffe9",
					colorWheel);
			LogUtils.i("关灯完成:"+deviceType0);
		}else if(deviceType0 ==6){//旧天花灯
			colorWheel = Myapplication.agreement.ColorWheel2(0, 0);
			Myapplication.manager.writeValue("ffe5","ffe9",
					colorWheel);
			LogUtils.i("关灯完成:"+deviceType0+"高低位:"+hight+";"+low);
		}else if(deviceType0 ==4){
			colorWheel = Myapplication.agreement.ColorWheel4((byte)0);//开关灯协议0是关,1是开
			Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
		}else if(deviceType0 ==1){
			LogUtils.i("飞碟灯群主 关");
			colorWheel = Myapplication.agreement.ColorWheel6(0);
			Myapplication.TYPE = 4;
			Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);

		}else {
			colorWheel = Myapplication.agreement.New_KaiGuanDeng((byte)0);
			Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
			LogUtils.i("关灯完成:"+deviceType0+"高低位:"+hight+";"+low);
		}

	}














	/**
	 * 单灯多点开的调用(进程条的控制),彩色灯(进程条)
	 */
	public void QunZu_WeiZhiNeng_Kai(int color,int proess,String address,byte deviceType2){
		// Records the address so the star-mode lookup below and later ColorRun_1 passes refer to
		// this light.
		mac = address;
		if(deviceType2 ==12||deviceType2 ==11){
			MainUI.send(Myapplication.agreement.YanSeAndLiangDu(color,proess));
			LogUtils.i("新球泡协议..:"+deviceType2);
		}else if(deviceType2 ==10){
			MainUI.send(Myapplication.agreement.ShuangSeDeng(color,proess));
			LogUtils.i("微智能天花灯:"+deviceType2);
		}else if(deviceType2 ==9){
			// YanSe index 8 is 1 here and 0 in the off method; YanSe is shared, so that byte stays
			// set for later YanSe sends such as those in KaiDengRun.
			Myapplication.agreement.YanSe[8]=1;
			MainUI.send(Myapplication.agreement.YanSe);
		}	else if(deviceType2 ==1){
			Myapplication.agreement.XingKongD[6]=100;
			// Leaves star mode once per address before the brightness frame, as described for
			// isXiongKongMoShi.
			if(isXiongKongMoShi.get(mac)!=null&&isXiongKongMoShi.get(mac)){
				LogUtils.i("只发一次关闭星空模式的指令");
				isXiongKongMoShi.put(mac,false);
				Myapplication.agreement.FeiDieZhiling[2]=9;
				MainUI.send(Myapplication.agreement.FeiDieZhiling);
			}
			MainUI.send(Myapplication.agreement.XingKongD);
			// Logs the deviceType0 field, not the deviceType2 argument that chose this branch.
			LogUtils.i("微智能飞碟灯:"+deviceType0);
		}
	}
	/**
	 * 单灯多点关的调用(进程条的控制),彩色灯(进程条)
	 */
	public void QunZu_WeiZhiNeng_Guan(String address,byte deviceType2){
		mac=address;


		if(deviceType2 ==12||deviceType2 ==11){
			// Types 11, 12 and 10 all turn off with YanSeAndLiangDu(-1,0), although type 10 turns
			// on with ShuangSeDeng.
			MainUI.send(Myapplication.agreement.YanSeAndLiangDu(-1,0));
		}else if(deviceType2 ==10){
			MainUI.send(Myapplication.agreement.YanSeAndLiangDu(-1,0));
		}else if(deviceType2 ==9){
			Myapplication.agreement.YanSe[8]=0;
			MainUI.send(Myapplication.agreement.YanSe);
		}	else if(deviceType2 ==1){
			// XingKongD index 6 is set to 0 to turn off, against 100 when turning on.
			Myapplication.agreement.XingKongD[6]=0;
			if(isXiongKongMoShi.get(mac)!=null&&isXiongKongMoShi.get(mac)){
				LogUtils.i("只发一次关闭星空模式的指令");
				isXiongKongMoShi.put(mac,false);
				Myapplication.agreement.FeiDieZhiling[2]=9;
				MainUI.send(Myapplication.agreement.FeiDieZhiling);
			}
			MainUI.send(Myapplication.agreement.XingKongD);
			LogUtils.i("微智能飞碟灯:"+deviceType0);
		}

	}











	//运转彩色
	public void RunColor(){
		// Drops any queued what-0 message before starting a pass, so a pending delayed restart
		// does not add a second loop beside this one.
		Rotation_handler.removeMessages(0);
		longPool.execute(colorRun);
	}
	//运转动感
	public void RunDongGan(){
		// Unlike RunColor, queued what-1 messages are not removed first.
		longPool.execute(dongganRun);
	}
	//开关灯,灯光态协议
	public void KaiDengRun(byte proess) {
		// The same byte is stored in both fields; the int copy is sign-extended, so a byte of -1
		// becomes int -1.
		KaiGuanDengState =proess;
		kaiDengState = proess;
		longPool.execute(kaidengRun);
	}
	//开关灯,开灯,关灯
	public void KaiGuanDeng(byte proess,int deviceType) {
		// deviceType & 0xff keeps the low 8 bits, so 15 becomes (byte)15 and 0x10F also becomes
		// 15.
		deviceType0 = (byte)(deviceType & 0xff);
		KaiGuanDengState =proess;
		longPool.execute(kaiguandeng_kai);
	}

	//飞碟灯
	public void XingKong(byte proess,byte proess1) {

		// Values read by FeiDieDengRun, which combines them with mProgress.
		StateByte=proess;
		dengguangState=proess1;
		longPool.execute(feidiedengRun);
	}


	/**
	 * Created without a Looper argument, so it is bound to the Looper of the thread that builds
	 * TasksRun; what 0 restarts ColorRun_1 and what 1 restarts DongGanRun.
	 */
	@SuppressLint("HandlerLeak")
	public Handler Rotation_handler =new Handler(){  

		public void handleMessage(Message msg) {  
			switch (msg.what) {  
			case 0: 
				RunColor();
				break;  
			case 1: 
				RunDongGan();
				break;  
			default:  
				break;  
			}  
		}  
	};  




	/**
	 * While MODE_TYPE is 1 or 2, reposts itself every 100 ms, but sends a frame only while is_Seek
	 * is true or a colour picker is pressed; the loop ends at a pass that finds any other
	 * MODE_TYPE.
	 */
	private class ColorRun_1 implements Runnable{
		@Override
		public void run() {
		
			if (Myapplication.MODE_TYPE==1) {
				// Mode 1 checks two pickers; mode 2 below checks five.
				if (is_Seek||ColorPickerView.is_Down||ColorPickerView_XiDingDeng_TianHuaDeng.is_Down) {
					if (deviceType0 ==3||deviceType0 ==5||deviceType0 ==7) {
						colorWheel = Myapplication.agreement.ColorWheel(mProgress,ColorPickerView.ColorText);
						Myapplication.TYPE = 4;
						Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
						LogUtils.i("旧球泡协议..:"+deviceType0);
					}else if (deviceType0 ==8||deviceType0 ==12||deviceType0 ==11) {
						colorWheel = Myapplication.agreement.New_QiuPao(mProgress, ColorPickerView.ColorText);
						Myapplication.TYPE = 4;
						Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
						LogUtils.i("新球泡协议..:"+deviceType0);
					}else if (deviceType0 ==6) {
						colorWheel =Myapplication.agreement.ColorWheel2(mProgress,ColorPickerView_XiDingDeng_TianHuaDeng.ColorText);

						Myapplication.TYPE = 4;
						Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
						LogUtils.i("旧天花灯协议.."+"");
					}else 	if (deviceType0 ==10) {
						colorWheel =Myapplication.agreement.New_TianHuaDeng(mProgress,ColorPickerView_XiDingDeng_TianHuaDeng.ColorText);
						Myapplication.TYPE = 4;
						Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
						LogUtils.i("新天花灯协议.."+"");
					}else 	if (deviceType0 ==1) {
						LogUtils.i("mProgress:"+mProgress);
						colorWheel =Myapplication.agreement.ColorWheel6(mProgress);
						Myapplication.TYPE = 4;
						Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
					}
				}
				Rotation_handler.sendEmptyMessageDelayed(0, 100); 
			}else if (Myapplication.MODE_TYPE==2) {
				if (is_Seek||ColorPickerView.is_Down||ColorPickerView_XiDingDeng_TianHuaDeng.is_Down||ColorPickerView_New_CaiSe.is_Down||ColorPickerView_New_ShuangseDeng.is_Down||ColorPickerView_New_Shuangse_YuanDian.is_Down) {
					LogUtils.i("TaskHandler:"+deviceType0);
					if (deviceType0 ==8||deviceType0 ==12||deviceType0 ==11) {
						// Type 12 uses YanSeAndLiangDu; types 8 and 11 use the SanSe variant.
						if (deviceType0==12) {
							MainUI.send(Myapplication.agreement.YanSeAndLiangDu(ColorPickerView.ColorText,mProgress));
						}else {
							MainUI.send(Myapplication.agreement.YanSeAndLiangDu_SanSe(ColorPickerView.ColorText,mProgress));
						}

						LogUtils.i("新球泡协议..:"+deviceType0);
					}else 	if (deviceType0 ==10) {
						MainUI.send(Myapplication.agreement.ShuangSeDeng(ColorPickerView_XiDingDeng_TianHuaDeng.ColorText,mProgress));
						LogUtils.i("微智能天花灯:"+deviceType0);
					}else 	if (deviceType0 ==1) {
						// mProgress & 0xff then the byte cast: 100 stays 100, while 200 is stored
						// as -56.
						Myapplication.agreement.XingKongD[6]=(byte)(mProgress & 0xff);
						LogUtils.i("isXiongKongMoShi"+String.valueOf(isXiongKongMoShi.get(mac)));
						if(isXiongKongMoShi.get(mac)!=null&&isXiongKongMoShi.get(mac)){
							LogUtils.i("只发一次关闭星空模式的指令");
							isXiongKongMoShi.put(mac,false);
							Myapplication.agreement.FeiDieZhiling[2]=9;
							MainUI.send(Myapplication.agreement.FeiDieZhiling);
						}
						MainUI.send(Myapplication.agreement.XingKongD);
						LogUtils.i("微智能飞碟灯:"+deviceType0);
					}else 	if (deviceType0==15) {
						LogUtils.i("deviceType0"+deviceType0);
						if(isXiongKongMoShi.get(mac)!=null&&isXiongKongMoShi.get(mac)){
							LogUtils.i("只发送一次关闭星空模式的命令");
							isXiongKongMoShi.put(mac,false);
							Myapplication.agreement.FeiDieZhiling[2]=9;
							MainUI.send(Myapplication.agreement.FeiDieZhiling);
						}
						MainUI.send(Myapplication.agreement.FeiDie_ShuangSe_weizhineng(mProgress,ColorPickerView_New_Shuangse_YuanDian.ColorText));
					}
				}
				Rotation_handler.sendEmptyMessageDelayed(0, 100); 
			}
		}
	}



	/**
	 * Steps through seven colour combinations in order: red, green, blue, blue+green, blue+red,
	 * green+red, then all three, where a byte of -1 is 0xFF. With count_cishu negative, % gives a
	 * negative remainder, no branch matches and the previous colours are kept.
	 */
	private class DongGanRun implements Runnable{
		byte blu,gre,read;
		@SuppressWarnings("static-access")
		@Override
		public void run() {

			if (count_cishu%7==0) {
				blu=0;gre=0;read=-1;

			}else 	if (count_cishu%7==1) {
				blu=0;gre=-1;read=0;
			}else 	if (count_cishu%7==2) {
				blu=-1;gre=0;read=0;
			}else 	if (count_cishu%7==3) {
				blu=-1;gre=-1;read=0;
			}else 	if (count_cishu%7==4) {
				blu=-1;gre=0;read=-1;
			}else 	if (count_cishu%7==5) {
				blu=0;gre=-1;read=-1;
			}else 	if (count_cishu%7==6) {
				blu=-1;gre=-1;read=-1;
			}
			count_cishu++;

			if (Myapplication.MODE_TYPE==1) {
				if (deviceType0 ==3||deviceType0 ==5||deviceType0 ==7) {
					colorWheel = Myapplication.agreement.ColorWheel3( read,gre, blu);
					LogUtils.i("旧协议 --动感之光");
				}else 	if (deviceType0 ==8||deviceType0 ==12||deviceType0 ==11) {
					colorWheel = Myapplication.agreement.New_DongGan( read,gre, blu);
					LogUtils.i("新协议 --动感之光");
				}
				Myapplication.TYPE = 4;
				Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
				// Posts what 1 after 1000 ms, so the handler starts the next step about once a
				// second; outside mode 1 nothing is posted and the cycle stops.
				Rotation_handler.sendEmptyMessageDelayed(DONGGANZHIGUANG, 1000); 
			}

		}
	}
	/**
	 * Sends one on/off or level frame per call, chosen by MODE_TYPE and deviceType0.
	 */
	private class KaiDengRun implements Runnable{

		@Override
		public void run() {//发送一次
			if (Myapplication.MODE_TYPE==1) {
				Myapplication.TYPE = 4;
				if (deviceType0 ==3||deviceType0 ==5||deviceType0 ==7||deviceType0 ==8) {
					// kaiDengState is passed as the level and the shared picker colour as the
					// colour.
					colorWheel = Myapplication.agreement.ColorWheel(kaiDengState, ColorPickerView.ColorText);
					Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
				}else if (deviceType0 ==12) {
					LogUtils.i("球泡的开关动作:");
					// Each call sends the opposite state from the last one, so this ignores the
					// value passed to KaiDengRun(); it also resets the shared picker colour to -1.
					if(is_qiehuan){
						ColorPickerView.ColorText=-1;
						colorWheel = Myapplication.agreement.New_QiuPao_KaiGuan(0, 1);
						Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
						is_qiehuan = false;
					}else {
						ColorPickerView.ColorText=-1;
						colorWheel = Myapplication.agreement.New_QiuPao_KaiGuan(100, 0);
						Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
						is_qiehuan = true;
					}
				}else if (deviceType0 ==11) {
					LogUtils.i("三色灯的开关动作:");
					if(is_qiehuan){
						ColorPickerView.ColorText=-1;
						colorWheel = Myapplication.agreement.New_QiuPao(0,-1);
						Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
						is_qiehuan = false;
					}else {
						ColorPickerView.ColorText=-1;
						colorWheel = Myapplication.agreement.New_QiuPao(99,-1);
						Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
						is_qiehuan = true;
					}
				} else if (deviceType0 ==6) {
					colorWheel = Myapplication.agreement.ColorWheel2(kaiDengState,ColorPickerView_XiDingDeng_TianHuaDeng.ColorText);
					Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
				}else {
					colorWheel = Myapplication.agreement.New_KaiGuanDeng(KaiGuanDengState);
					Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
				}
			}else{

				// Clears bits 0 and 2 of the level: 100 (0x64) becomes 96 (0x60), and -1 becomes
				// 250 (0xFA).
				int procress=kaiDengState&0xfa;
				if ( deviceType0==1) {
					LogUtils.i("单色飞碟灯");
					Myapplication.agreement.XingKongD[6]=(byte)(procress & 0xff);
					// When in star mode, the leave frame and then the brightness frame are sent
					// from a separate pool task, so the 100 ms gap between them does not hold up
					// this run.
					if(isXiongKongMoShi.get(mac)!=null&&isXiongKongMoShi.get(mac)){
						isXiongKongMoShi.put(mac,false);
						Myapplication.agreement.FeiDieZhiling[2]=9;
						Myapplication.longPool.execute(new Runnable() {
							@Override
							public void run() {
								LogUtils.i("发送关闭星空灯指令");
								MainUI.send(Myapplication.agreement.FeiDieZhiling);
								SystemClock.sleep(100);
								MainUI.send(Myapplication.agreement.XingKongD);
							}
						});
					}else{
						MainUI.send(Myapplication.agreement.XingKongD);
					}

				}else 	if (deviceType0==12) {
					LogUtils.i("微智能  四色:"+procress);
					// Type 12 writes 0, 0, 0, 0xFF into YanSe bytes 3 to 6 and the masked level
					// into byte 7, then sends YanSe.
					ColorPickerView.ColorText=0;
					Myapplication.agreement.YanSe[3]=(byte)(0x00& 0xff);;
					Myapplication.agreement.YanSe[4]=(byte)(0x00& 0xff);;
					Myapplication.agreement.YanSe[5]=(byte)(0x00& 0xff);;
					Myapplication.agreement.YanSe[6]=(byte)(0xff& 0xff);;
					Myapplication.agreement.YanSe[7]=(byte)(procress & 0xff);;
					MainUI.send(Myapplication.agreement.YanSe);
				}else 	if (deviceType0==15) {
					int colorText;
					// Maps a picker colour of 0 to -172 and any other value to 0 before the call.
					if (ColorPickerView_New_Shuangse_YuanDian.ColorText==0) {
						colorText=-172;
					}else {
						colorText=0;
					}
					Myapplication.agreement. FeiDie_ShuangSe_weizhineng(procress, colorText);
					MainUI.send(Myapplication.agreement.YanSe);
				}else 	{
					ColorPickerView.ColorText=-1;
					LogUtils.i("微智能  三色:"+procress);
					// Bytes 3 to 5 are set to 0xFF and byte 7 to the level; byte 6 keeps whatever
					// an earlier send left there, for example 0xFF after a type-12 press.
					Myapplication.agreement.YanSe[3]=(byte)(0XFF& 0xff);;
					Myapplication.agreement.YanSe[4]=(byte)(0XFF& 0xff);;
					Myapplication.agreement.YanSe[5]=(byte)(0XFF& 0xff);;
					Myapplication.agreement.YanSe[7]=(byte)(procress & 0xff);;
					MainUI.send(Myapplication.agreement.YanSe);
				}
			}
		}
	}
	/**
	 * In mode 1, type 4 uses the older ColorWheel4 and all other types New_KaiGuanDeng; otherwise
	 * the state goes into YanSe byte 8 and YanSe is sent.
	 */
	private class KaiGuanDengXieYiRun_Kai implements Runnable{
		@Override
		public void run() {
			if (Myapplication.MODE_TYPE==1) {

				if (deviceType0==4) {
					LogUtils.i("旧协议..........");
					colorWheel = Myapplication.agreement.ColorWheel4(KaiGuanDengState);
				}else {
					LogUtils.i("新协议..........");
					colorWheel = Myapplication.agreement.New_KaiGuanDeng(KaiGuanDengState);
				}

				Myapplication.TYPE = 4;
				Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);

			}else {
				Myapplication.agreement.YanSe[8]=KaiGuanDengState;
				MainUI.send(Myapplication.agreement.YanSe);
				LogUtils.i(" "+ToolsUtils.byte2Hex(Myapplication.agreement.YanSe));
			}
		}
	}
	/**
	 * No MODE_TYPE check; it always writes through the manager, using mProgress and the two bytes
	 * stored by XingKong().
	 */
	private class FeiDieDengRun implements Runnable{
		@Override
		public void run() {
			colorWheel = Myapplication.agreement.ColorWheel5(mProgress, StateByte,dengguangState);
			Myapplication.TYPE = 4;
			Myapplication.manager.writeValue("ffe5","ffe9",colorWheel);
		}


	}

	/**
	 * 微智能滴滴的星空模式的灯
	 */
	public void WeiZhiNengXingKong(final byte mode, String address) {
		// Mode 9 is the value the other paths use to leave star mode, so it does not mark the
		// address; any other mode marks it true.
		if (mode!=9&&(isXiongKongMoShi.get(address)==null||isXiongKongMoShi.get(address)==false)) {
			isXiongKongMoShi.put(address,true);
		}
		Myapplication.longPool.execute(new Runnable() {

			@Override
			public void run() {
				// Sends the mode frame, waits 80 ms, then sends a brightness-0 frame: XingKongD1
				// when Myapplication.colorRun.deviceType0 is 0x0F, otherwise XingKongD. The check
				// reads that object's field, not this instance's.
				Myapplication.agreement.FeiDieZhiling[2]= mode;
				MainUI.send(Myapplication.agreement.FeiDieZhiling);
				SystemClock.sleep(80);
				if (Myapplication.colorRun.deviceType0==(byte)0X0F) {
					Myapplication.agreement.XingKongD1[6]=0;
					MainUI.send(Myapplication.agreement.XingKongD1);
				}else {
					Myapplication.agreement.XingKongD[6]=0;
					MainUI.send(Myapplication.agreement.XingKongD);
				}
			}
		});
	}
	//单机最常用接口控制倒计时
	public void DanJIXingKongDaoJiShi(byte dayu) {
		// Each timer method below writes its byte into one fixed slot of a shared frame and sends
		// it at once on the calling thread.
		Myapplication.agreement.FeiDieDaoJiShi[3]= dayu;
		MainUI.send(Myapplication.agreement.FeiDieDaoJiShi);
	}
	//单机最常用接口控制模式倒计时
	public void DanJIXingKongMoShiDaoJiShi(byte a) {
		Myapplication.agreement.FeiDieMoShiDaoJiShi[3]= a;
		MainUI.send(Myapplication.agreement.FeiDieMoShiDaoJiShi);
	}
	//单机最常用接口彩色灯渐变
	public void DanJiYanSeDongHua(byte a) {
		// For the colour-animation frame the byte goes into index 2, not 3 as in the timer frames.
		Myapplication.agreement.YanSeDongHua[2]= a;
		MainUI.send(Myapplication.agreement.YanSeDongHua);
	}
	//风扇灯 灯光控制定时
	public void FengShanDengGuangDaoJiShi(byte a){
		Myapplication.agreement.FengShanDengYanShiGuanDeng[3] = a;
		MainUI.send(Myapplication.agreement.FengShanDengYanShiGuanDeng);
	}
	//风扇灯 转速定时
	public void FengShanZhuanSuDaoJiShi(byte value){
		Myapplication.agreement.FengShanZhuanSuDingShi[3] = value;
		MainUI.send(Myapplication.agreement.FengShanZhuanSuDingShi);
	}

	/**
	 * 单机暂停音乐
	 */
	public void ZanTingYinYue(){
		// Resends the current colour and brightness twice, 60 ms apart, on the pool; types other
		// than 8, 10, 11 and 12 send nothing.
		if (deviceType0 ==8||deviceType0 ==12||deviceType0 ==11) {
			Myapplication.longPool.execute(new Runnable() {
				@Override
				public void run() {
					MainUI.send(Myapplication.agreement.YanSeAndLiangDu(ColorPickerView.ColorText,mProgress));
					SystemClock.sleep(60);
					MainUI.send(Myapplication.agreement.YanSeAndLiangDu(ColorPickerView.ColorText,mProgress));
					LogUtils.i("新球泡协议..:"+deviceType0);
				}
			});

		}else 	if (deviceType0 ==10) {
			Myapplication.longPool.execute(new Runnable() {
				@Override
				public void run() {
					MainUI.send(Myapplication.agreement.ShuangSeDeng(ColorPickerView_XiDingDeng_TianHuaDeng.ColorText,mProgress));
					SystemClock.sleep(60);
					MainUI.send(Myapplication.agreement.ShuangSeDeng(ColorPickerView_XiDingDeng_TianHuaDeng.ColorText,mProgress));
					LogUtils.i("微智能天花灯:"+deviceType0);
				}
			});

		}
	}


}
