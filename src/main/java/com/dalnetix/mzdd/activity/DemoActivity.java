/*
 * Test screen that maps each button to one device command. Most clicks build a byte frame with the
 * shared Myapplication.agreement builder, often wrapped by Lock or JiaoYanWei2, and pass it to
 * ThreadPoolFaSong. That method records a type code in Myapplication.TYPE and then writes the
 * frame on longPool through Myapplication.manager. The fan and light buttons only edit the shared
 * FengShan buffer, and the colour buttons call Myapplication.colorRun instead. The device-list
 * button walks the list one request per press, keeping its progress in count_zizeng.
 */
package com.dalnetix.mzdd.activity;

import android.os.Bundle;
import android.view.View;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.ToolsUtils;

public class DemoActivity extends MyBaseActivity implements View.OnClickListener {
	/**
	 * Holds the last frame built by either colour-wheel button; it is reassigned on each press and
	 * handed straight to ThreadPoolFaSong.
	 */
	private byte[] colorWheel7;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_demo);
		iv_leftBtn.setImageResource(R.drawable.reg_arrow_back);
		iv_leftBtn.setOnClickListener(this);
		findViewById(R.id.btn_duqu).setOnClickListener(this);
		findViewById(R.id.btn_shezhi).setOnClickListener(this);
		findViewById(R.id.btn_device_count).setOnClickListener(this);
		findViewById(R.id.btn_liebiao_faction).setOnClickListener(this);
		findViewById(R.id.btn_renwu_count).setOnClickListener(this);
		findViewById(R.id.btn_read_renwu).setOnClickListener(this);
		findViewById(R.id.btn_duqu_system_time).setOnClickListener(this);
		findViewById(R.id.btn_setting_sytem_time).setOnClickListener(this);
		
		findViewById(R.id.btn_guan).setOnClickListener(this);
		findViewById(R.id.btn_didu).setOnClickListener(this);
		findViewById(R.id.btn_zhongsu).setOnClickListener(this);
		findViewById(R.id.btn_gaosu).setOnClickListener(this);
		 
		findViewById(R.id.btn_dengkai).setOnClickListener(this);
		findViewById(R.id.btn_dengguan).setOnClickListener(this);
		
		findViewById(R.id.btn_xingguangdaojishi).setOnClickListener(this);
		findViewById(R.id.wangqiaomima).setOnClickListener(this);
		
		
		
		findViewById(R.id.xingkongdaojishi).setOnClickListener(this);
		findViewById(R.id.xingkongmoshi).setOnClickListener(this);
		findViewById(R.id.qicai).setOnClickListener(this);
		findViewById(R.id.sancai).setOnClickListener(this);
		findViewById(R.id.jianbian).setOnClickListener(this);
		findViewById(R.id.daojishi).setOnClickListener(this);
		findViewById(R.id.donghuazanting).setOnClickListener(this);
		findViewById(R.id.asdfasdf).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftBtn:
			finish();
			break;
		case R.id.btn_duqu:
			LogUtils.i("读取转换器信息");
			ThreadPoolFaSong(Myapplication.agreement
					.JiaoYanWei2(Myapplication.agreement.ReadForConverter),0);
			LogUtils.i("读取转换器信息2");
			break;
		case R.id.btn_shezhi: 
		ThreadPoolFaSong(Myapplication.agreement
				.Lock(Myapplication.agreement.CleanDeviceList),0);
			break;
		case R.id.btn_device_count:
			 ThreadPoolFaSong(Myapplication.agreement.Lock(Myapplication.agreement.DeviceList), 2); 
			break;
		case R.id.btn_liebiao_faction:
			// A request goes out only while count_zizeng has not reached the count in
			// BoundCount[0]. For example, with a count of 3 and BoundCount2[0] starting at 0x05,
			// three presses send frames carrying 0x05, 0x04 and 0x03 in DeviceInforma[3], and a
			// fourth press sends nothing.
			int count = ToolsUtils.byteToInt(Myapplication.agreement.BoundCount[0]);
			if (count_zizeng  != count) {
				count_zizeng ++ ;
				Myapplication.TYPE = 1 ;
				Myapplication.agreement.DeviceInforma[3] = Myapplication.agreement.BoundCount2[0];
				Myapplication.agreement.DeviceInforma[4] = Myapplication.agreement.BoundCount2[1];
				
				// The stored index drops by step after it is copied, so the next press asks for
				// the next entry; the byte cast wraps, so 0x00 minus 1 becomes 0xFF.
				Myapplication.agreement.BoundCount2[0] = (byte) (Myapplication.agreement.BoundCount2[0]- step);
				LogUtils.i("读取列表:"+ToolsUtils.byte2Hex(Myapplication.agreement.DeviceInforma));
				ThreadPoolFaSong(Myapplication.agreement.Lock(Myapplication.agreement.DeviceInforma), 1);
			}
			
			break;
		case R.id.btn_renwu_count:
				ThreadPoolFaSong(Myapplication.agreement.Lock(Myapplication.agreement.Read_RunTask_Count), 5);
			break;
		case R.id.btn_read_renwu:
			ThreadPoolFaSong(Myapplication.agreement.Lock(Myapplication.agreement.Read_RunTask), 5);
			break;
		case R.id.btn_duqu_system_time:
			ThreadPoolFaSong(Myapplication.agreement.Lock(Myapplication.agreement.Read_Sytem_Time), 5);
			break;
		case R.id.btn_setting_sytem_time:
			ThreadPoolFaSong(Myapplication.agreement.Lock(Myapplication.agreement.getSystemTime()), 5);
			break;
			
			
		// These six cases only change bytes 3 and 4 of the shared FengShan frame; nothing is
		// written to the device here.
		case R.id.btn_guan:
			//关
			Myapplication.agreement.FengShan[3] = 0x00 ;
			break;
		case R.id.btn_didu:
			//低速
			Myapplication.agreement.FengShan[3] = 0x01 ;
			break;
		case R.id.btn_zhongsu:
			//中速
			Myapplication.agreement.FengShan[3] = 0x02 ;
			break;
		case R.id.btn_gaosu:
			//高速
			Myapplication.agreement.FengShan[3] = 0x03 ;
			break;
		case R.id.btn_dengkai:
			//开灯
			Myapplication.agreement.FengShan[4] = 0x01 ;
			break;
		case R.id.btn_dengguan:
			//关灯
			Myapplication.agreement.FengShan[4] = 0x00 ;
			break;
			
			
			
		case R.id.btn_xingguangdaojishi:
			//星光倒计时
		 colorWheel7 = Myapplication.agreement.ColorWheel7((byte) (-3), (byte) 1, (byte) 0);
		 ThreadPoolFaSong(colorWheel7,4);

			break;
		// The colour cases from here on, except the last one, do not call ThreadPoolFaSong, so
		// Myapplication.TYPE keeps whatever value the previous write set.
		case R.id.xingkongdaojishi:
			//星空倒计时
			Myapplication.colorRun.DanJIXingKongDaoJiShi( (byte) 1);
			
			break;
		case R.id.xingkongmoshi:
			//星空模式倒计时
			
			Myapplication.colorRun.DanJIXingKongMoShiDaoJiShi((byte) 1);
			break;
			
		case R.id.qicai:
			//七彩
			Myapplication.colorRun.DanJiYanSeDongHua( (byte) 39);
			break;
		case R.id.sancai:
			//三彩
			Myapplication.colorRun.DanJiYanSeDongHua( (byte) 38);
			break;
			
		case R.id.jianbian:
			Myapplication.colorRun.DanJiYanSeDongHua( (byte) 40);
			break;
		case R.id.donghuazanting:
			//暂停动画
			Myapplication.colorRun.DanJiYanSeDongHua( (byte) 41);
			break;
		case R.id.daojishi:
			//星空倒计时
			Myapplication.colorRun.DanJIXingKongDaoJiShi( (byte) 1);
			break;

		case R.id.asdfasdf:
			
		 colorWheel7 = Myapplication.agreement.ColorWheel8(80,(byte) 1, (byte) 0);
		 ThreadPoolFaSong(colorWheel7,4);

			 
			 break;
		default:
			break;
		}
	}
	
	/**
	 * Amount subtracted from BoundCount2[0] after each list request.
	 */
	private byte step = 0x01;
	/**
	 * Number of list requests sent so far. Nothing here resets it, so once it reaches the bound
	 * count the list button does nothing for the rest of this activity's life.
	 */
	private int count_zizeng = 0;
	/**
	 * Sets type on the calling thread first, so it is already in place when the pooled task runs.
	 * The task then writes bs with the identifiers "ffe5" and "ffe9". The task holds the same
	 * array, so any change made to it before the task runs is what gets written.
	 */
	private void ThreadPoolFaSong(final byte[] bs,int type) {
		Myapplication.TYPE = type ;
		
		longPool.execute(new Runnable() {
			@Override
			public void run() {
				Myapplication.manager.writeValue("ffe5", "ffe9", bs);
			}
		});
	}
}
