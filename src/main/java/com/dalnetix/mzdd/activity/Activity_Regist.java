/*
 * Registers a user account in two server round trips: a tap on the code button posts the phone
 * number to usersendCode and starts a one-second countdown on that button, and a tap on the
 * register area checks the code and both password fields locally before posting all three values
 * to userregist. The fields i and issend are shared by the handler, getCode and the response
 * callback, so the button stays locked while a countdown runs. It is unlocked when the countdown
 * reaches zero or when the server answers result 1. Toasts report each validation and server
 * outcome.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Regist extends Activity implements View.OnClickListener {

	private RelativeLayout rl_backgegist,rl_regist;
	private LinearLayout ll_registall;
	private Button btn_getcode;
	/**
	 * While false, onClick ignores taps on btn_getcode; getCode clears it, and it is set back only
	 * when the countdown ends or the server reports result 1.
	 */
	private boolean issend = true;
	/**
	 * Seconds left on the countdown; it is reset to 60 wherever the countdown stops, or the next
	 * request would start from the leftover value.
	 */
	private int i = 60;
	private EditText ed_registphone,ed_code,ed_pd_re,ed_pd_remore;
	private DisplayImageOptions options;

	// Countdown on the "get code" button, one tick per second
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each message shows the current value and then decrements it, so a fresh count
				// displays 60 down to 1 over sixty ticks, and the sixty-first message, with i at
				// 0, restores the resend label, unlocks the button and resets i instead of
				// scheduling another tick.
				if (i == 0) {
					btn_getcode.setText("点击重发");
					issend = true;
					i = 60;
				} else {
					btn_getcode.setText(i-- + "秒");
					sendco();
				}
				break;
			}
		}
	};
	
	/**
	 * Queues the next countdown tick one second later; the chain continues only because each
	 * non-zero tick calls this again.
	 */
	public void sendco() {
		handler.sendEmptyMessageDelayed(1, 1000);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_regist);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
		.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
		.build();
		initParams();
		initView();
	}

	private void initParams() {

	}
	
	private void initView() {
		rl_backgegist = (RelativeLayout) findViewById(R.id.rl_backgegist);
		rl_backgegist.setOnClickListener(this);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(this);
		ed_registphone =  (EditText) findViewById(R.id.ed_registphone);
		ed_code= (EditText) findViewById(R.id.ed_code);
		ed_pd_re= (EditText) findViewById(R.id.ed_pd_re);
		ed_pd_remore= (EditText) findViewById(R.id.ed_pd_remore);
		rl_regist = (RelativeLayout) findViewById(R.id.rl_regist);
		rl_regist.setOnClickListener(this);
		ll_registall=(LinearLayout) findViewById(R.id.ll_registall);
		ll_registall.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				closekey();
				return false;
			}
		});
	}
	
	private void getCode() {
		RequestParams params = new RequestParams();
		// With an empty phone field nothing happens and issend stays true; otherwise the first
		// tick is sent at once, so the label changes before the request goes out.
		if (!TextUtils.isEmpty(ed_registphone.getText().toString())) {
			handler.sendEmptyMessage(1);
			issend=false;
			params.put("user.name", ed_registphone.getText().toString());
			MyApplication.ahc.post("http://www.storyapp.example/storynew/usersendCode", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					System.out.println("zuo==="+response.toString());
					try {
						String result = response.getString("result");
						// Result 0 leaves the countdown running; result 1 stops it early by
						// removing the pending tick, restores the original label and counter, and
						// shows the yonghucunzai message. Any other result leaves the countdown to
						// run out on its own.
						if (result.equals("0")) {
						}else if(result.equals("1")){
							handler.removeMessages(1);
							btn_getcode.setText(getString(R.string.huoquyanzhengma));
							issend=true;
							i = 60;
							Toast.makeText(Activity_Regist.this, getString(R.string.yonghucunzai), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_backgegist:
			finish();
			break;
		case R.id.btn_getcode:
			if (issend) {
				closekey();
				getCode();
			}
			break;
		case R.id.rl_regist:
			closekey();
			regist();
			break;

		}
	}
	
	private void regist() {
		RequestParams params = new RequestParams();
		// Checks run in order: code, password, repeated password, then equality. Only the first
		// failing one shows a toast, and nothing is sent unless all pass.
		if (ed_code.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.shuruyanzhengma), Toast.LENGTH_SHORT).show();
		}else if (ed_pd_re.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.shurumima), Toast.LENGTH_SHORT).show();
		}else if (ed_pd_remore.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.shurumima), Toast.LENGTH_SHORT).show();
		}else if(!ed_pd_remore.getText().toString().equals(ed_pd_re.getText().toString())){
			Toast.makeText(this, getString(R.string.liangcibuyizhi), Toast.LENGTH_SHORT).show();
		}else {
			params.put("user.name", ed_registphone.getText().toString());
			params.put("user.passWord", ed_pd_re.getText().toString());
			params.put("code", ed_code.getText().toString());
			MyApplication.ahc.post("http://www.storyapp.example/storynew/userregist", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						String result = response.getString("result");
						if (result.equals("0")) {
							Toast.makeText(Activity_Regist.this, getString(R.string.zhucechenggon), Toast.LENGTH_SHORT).show();
							finish();
						}
						if (result.equals("2")) {
							Toast.makeText(Activity_Regist.this, getString(R.string.yonghucunzai), Toast.LENGTH_SHORT).show();
						}
						if (result.equals("1")) {
							Toast.makeText(Activity_Regist.this, getString(R.string.bunengweikong), Toast.LENGTH_SHORT).show();
						}
						if (result.equals("3")) {
							Toast.makeText(Activity_Regist.this, getString(R.string.yonghubuweikong), Toast.LENGTH_SHORT).show();
						}
						if (result.equals("4")) {
							Toast.makeText(Activity_Regist.this, getString(R.string.yanzhengcuowu), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	// 关闭键盘事件
		public void closekey() {
			// 关闭键盘
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}

	@Override
	protected void onDestroy() {
		// Drops any queued tick so the countdown stops updating btn_getcode after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
