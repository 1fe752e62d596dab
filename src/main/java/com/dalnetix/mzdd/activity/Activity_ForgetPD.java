/*
 * Lets the user reset a password by phone number: one request sends a verification code and
 * another submits the code with a new password. Tapping the code button checks the number, starts
 * a 60-second countdown on the button through the Handler and posts the request. The shared
 * `issend` flag blocks new code requests until the countdown ends or the server answers "1".
 * Submitting validates every field in order and posts them. On result "0" it stores the login
 * state and new password in the "login" preferences and closes the screen.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class Activity_ForgetPD extends Activity implements View.OnClickListener {
	private RelativeLayout rl_backgegist;
	private EditText ed_registphone;
	private EditText ed_code;
	private Button btn_getcode;
	private EditText ed_pd_re;
	private EditText ed_pd_remore;
	private RelativeLayout rl_regist;
	private LinearLayout ll_registall;
	private boolean issend=true;//判断是否点击发送按钮后一分钟内能否发送
	/**
	 * Seconds left in the countdown; each tick shows it and then decrements it, and it is reset to
	 * 60 whenever sending is allowed again.
	 */
	private int i=60;
    private DisplayImageOptions options;
	private TextView tv_titlefpd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		initView();
	}

	private void initView() {
		rl_backgegist = (RelativeLayout) findViewById(R.id.rl_backgegist);
		rl_backgegist.setOnClickListener(this);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(this);
		ed_registphone = (EditText) findViewById(R.id.ed_registphone);
		ed_code = (EditText) findViewById(R.id.ed_code);
		ed_pd_re = (EditText) findViewById(R.id.ed_pd_re);
		ed_pd_remore = (EditText) findViewById(R.id.ed_pd_remore);
		rl_regist = (RelativeLayout) findViewById(R.id.rl_regist);
		rl_regist.setOnClickListener(this);

		ll_registall = (LinearLayout) findViewById(R.id.ll_registall);
		tv_titlefpd =(TextView) findViewById(R.id.tv_titlefpd);
		tv_titlefpd.setText(getString(R.string.forget_password));
		// Any touch on the outer layout hides the keyboard; returning false leaves the touch
		// unconsumed so normal handling still runs.
		ll_registall.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closekey();
				return false;
			}
		});
	}
	/**
	 * 验证码请求
	 */
	private void getCode(){
		RequestParams params =new RequestParams();
		// The number must be exactly 11 characters long; any other length shows a toast and sends
		// nothing.
		if(ed_registphone.getText().toString().length()!=11){
			Toast.makeText(Activity_ForgetPD.this, getString(R.string.shuruzhengque), Toast.LENGTH_SHORT).show();
		}else if(issend){
			//等待验证码
			issend=false;
			// The first tick is posted at once so the button shows the countdown before the
			// request returns; issend is already false, so repeated taps fall through both
			// branches and do nothing.
			handler.sendEmptyMessage(1);
			params.put("user.name", ed_registphone.getText().toString());
			MyApplication.ahc.post("http://www.server.example/storynew/userpassWordSendCode",params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					System.out.println("zuo==="+response.toString());
					try {
						String result = response.getString("result");
						// Result "0" leaves the countdown running until it reaches zero; a failed
						// request has no override here, so the same happens.
						if(result.equals("0")){
							
						}else if(result.equals("1")){
							//将等待的handler移除，从新计数
							handler.removeMessages(1);
							btn_getcode.setText(getString(R.string.huoquyanzhengma));
							// Re-enables sending right away, and the counter starts from 60 on the
							// next tap.
							issend=true;
							i=60;
							Toast.makeText(Activity_ForgetPD.this, getString(R.string.yonghuyicunzai), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * 60秒计时
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Trace: the first message shows 60 and leaves i at 59, and each later tick one
				// second apart shows one less; the message that finds i at 0, about 60 seconds
				// after the first, resets the button and allows sending again.
				if(i==0){
					btn_getcode.setText("\u70b9\u51fb\u91cd\u53d1");
					issend=true;
					i=60;
				}else{
					// Post-decrement: the current value is shown, then i drops by one before the
					// next tick is scheduled.
					btn_getcode.setText(i--+"\u79d2");
					sendco();
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Schedules the next tick one second ahead; each tick schedules only the following one, so a
	 * single countdown message is pending at a time.
	 */
	public void sendco(){
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the Handler never touches the button after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_backgegist:
			finish();
			break;
		case R.id.btn_getcode://验证码按钮
			closekey();
			getCode();//获取验证码
			break;
		case R.id.rl_regist://提交按钮
			closekey();
			regist();
			break;
		
		default:
			break;
		}
	}
	/**
	 * 修改密码按钮
	 */
	private void regist(){
		RequestParams params =new RequestParams();
		// Checks run in this order and the first failure shows its toast and stops: phone length,
		// code, password, confirmation, then an exact match of the two passwords with no trimming.
		if(ed_registphone.getText().toString().length()!=11){
			Toast.makeText(Activity_ForgetPD.this, getString(R.string.shuruzhengque), Toast.LENGTH_SHORT).show();
		}else if(ed_code.getText().toString().length()==0){//验证码不能为空
			Toast.makeText(Activity_ForgetPD.this, getString(R.string.shuruyanzhengma), Toast.LENGTH_SHORT).show();
		}else if(ed_pd_re.getText().toString().length()==0){
			Toast.makeText(Activity_ForgetPD.this, getString(R.string.shurumima), Toast.LENGTH_SHORT).show();
		}else if(ed_pd_remore.getText().toString().length()==0){
			Toast.makeText(Activity_ForgetPD.this, getString(R.string.shurumima), Toast.LENGTH_SHORT).show();
		}else if(!ed_pd_remore.getText().toString().equals(ed_pd_re.getText().toString())){//判断两次输入的密码是否一致
			Toast.makeText(Activity_ForgetPD.this, getString(R.string.liangcibuyizhi), Toast.LENGTH_SHORT).show();
		}else{
			// Unlike the code request, the phone number is sent under the key "name" here.
			params.put("name", ed_registphone.getText().toString());
			params.put("password", ed_pd_re.getText().toString());
			params.put("code", ed_code.getText().toString());
			MyApplication.ahc.post("http://www.server.example/storynew/userfindPassByCode", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						String result = response.getString("result");
						// Each known result code maps to one toast; since result holds one value,
						// at most one branch runs, and an unknown code does nothing.
						if(result.equals("0")){
							Toast.makeText(Activity_ForgetPD.this, getString(R.string.xiugaichenggong), Toast.LENGTH_SHORT).show();
							//保存登录状态和新密码
							SharedPreferences sp =getSharedPreferences("login", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = sp.edit();
							edit.putBoolean("islogin", true);
							edit.putString("passWord", ed_pd_re.getText().toString());
							// commit writes synchronously, so the preferences are saved before
							// finish closes the screen.
							edit.commit();
							finish();
						}
						if(result.equals("2")){
							Toast.makeText(Activity_ForgetPD.this, getString(R.string.yonghuyicunzai), Toast.LENGTH_SHORT).show();
						}
						if(result.equals("1")){
							Toast.makeText(Activity_ForgetPD.this, getString(R.string.bunengweikong), Toast.LENGTH_SHORT).show();
						}
						if(result.equals("3")){
							Toast.makeText(Activity_ForgetPD.this, getString(R.string.shoujihaobunengweikong), Toast.LENGTH_SHORT).show();
						}
						if(result.equals("4")){
							Toast.makeText(Activity_ForgetPD.this, getString(R.string.yanzhengcuowu), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public void closekey() {
		// peekDecorView returns null while the window has no decor view yet, and in that case
		// there is no keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
