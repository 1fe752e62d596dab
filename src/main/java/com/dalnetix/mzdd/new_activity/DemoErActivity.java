/*
 * A test screen that sends protocol commands through Myapplication.colorRun2 and shows the
 * replies. Each button takes a fixed command array from Myapplication.agreement, wraps it with
 * CommandByte and sends the result. btn_9 sends hex typed into the edit field after the same
 * wrapping and echoes the bytes it sent. Replies arrive as "dierbanwangqiao" broadcasts carrying a
 * "message" byte array, which the inner receiver logs and shows with a timestamp. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.dalnetix.mzdd.new_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.MiMaActivity;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.ToolsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DemoErActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * btn_1 flips this on each send; nothing else in this class reads it.
	 */
	boolean toggleState = true;
	/**
	 * btn_8 writes this into byte 4 of DeviceInfo2 and increments it after each send, so
	 * successive taps send 1, 2, 3 and so on; being a byte, it wraps from 127 to -128.
	 */
	byte sendIndex=1;
	private EditText editext;
	private TextView text_fasong;
	private MyBroadcastReceiver myBroadcastReceiver;
	private TextView text_fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_er);
		findViewById(R.id.btn_0).setOnClickListener(this);
		findViewById(R.id.btn_1).setOnClickListener(this);
		findViewById(R.id.btn_2).setOnClickListener(this);
		findViewById(R.id.btn_3).setOnClickListener(this);
		findViewById(R.id.btn_4).setOnClickListener(this);
		findViewById(R.id.btn_4_1).setOnClickListener(this);
		findViewById(R.id.btn_5).setOnClickListener(this);
		findViewById(R.id.btn_6).setOnClickListener(this);
		findViewById(R.id.btn_7).setOnClickListener(this);
		findViewById(R.id.btn_8).setOnClickListener(this);
		editext = (EditText) findViewById(R.id.editext);

		findViewById(R.id.btn_9).setOnClickListener(this);

		text_fanhui = (TextView) findViewById(R.id.text_fanhui);
		text_fasong = (TextView) findViewById(R.id.text_fasong);

		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myBroadcastReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so only the instance created in registerReceiver is passed here.
			unregisterReceiver(myBroadcastReceiver);
		}
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("dierbanwangqiao");
		myBroadcastReceiver = new MyBroadcastReceiver();
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_0:/* 登录界面 */
			startActivity(new Intent(mContext, MiMaActivity.class));
			break;
		case R.id.btn_1:
			Myapplication.colorRun2.send(Myapplication.agreement.CommandByte(Myapplication.agreement.FangJieChi2));
			toggleState = !toggleState;
			break;
		case R.id.btn_4:
			Myapplication.colorRun2.send(Myapplication.agreement.CommandByte(Myapplication.agreement.MaxNumberDevice));
			break;

		case R.id.btn_4_1:/* 修改房间池 */
			Myapplication.colorRun2.send(Myapplication.agreement.CommandByte(Myapplication.agreement.XiuGaiFangJieChi));
			break;
		case R.id.btn_5: {
			Myapplication.colorRun2.send(Myapplication.agreement.CommandByte(Myapplication.agreement.FangJieChiChongZhi));
		}
			break;
		case R.id.btn_6:/* 更新设备数量 */
			Myapplication.colorRun2.send(Myapplication.agreement.CommandByte(Myapplication.agreement.DeviceNumber));
			break;
		case R.id.btn_7:/* 群控数量 */
			// Writes into the shared DeviceCountForGroup array itself, so the value stays there
			// for any later send of that array.
			Myapplication.agreement.DeviceCountForGroup[4] = 1;
			Myapplication.colorRun2.send(Myapplication.agreement.CommandByte(Myapplication.agreement.DeviceCountForGroup));
			break;
		case R.id.btn_8:
			// Changes the shared DeviceInfo2 array in place before wrapping, then wraps the same
			// array a second time just to log it as hex.
			Myapplication.agreement.DeviceInfo2[4] = sendIndex;
			Myapplication.colorRun2.send(Myapplication.agreement.CommandByte(Myapplication.agreement.DeviceInfo2));
			LogUtils.i("发送的数据:"
					+ ToolsUtils.byte2Hex(Myapplication.agreement
							.CommandByte(Myapplication.agreement.DeviceInfo2)));
			sendIndex++;
			break;

		case R.id.btn_9: {/* 发送自定义 */
			// Trimming makes input of only spaces count as empty, so it gets the toast instead of
			// being sent.
			String trim = editext.getText().toString().trim();
			if (TextUtils.isEmpty(trim)) {
				showToast("请输入");
			} else {
				byte[] byte12 = ToolsUtils.hexStringToBytes(trim);
				byte[] byte21 = Myapplication.agreement.CommandByte(byte12);
				// Shows the wrapped bytes rather than the typed text, so the echo matches exactly
				// what is passed to send.
				text_fasong.setText(ToolsUtils.byte2Hex(byte21));
				Myapplication.colorRun2.send(byte21);
			}
			break;
		}
		}

	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			byte[] data = intent.getByteArrayExtra("message");
			LogUtils.i("" + ToolsUtils.byte2Hex(data));

			long currentTimeMillis = System.currentTimeMillis();
			// The time comes from the device clock when the broadcast arrives, not when the
			// command was sent, formatted as year-month-day hour:minute:second.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String format = simpleDateFormat.format(new Date(
					currentTimeMillis));
			text_fanhui.setText("返回 " + format + ":\n" + ToolsUtils.byte2Hex(data));
		}
	}
}
