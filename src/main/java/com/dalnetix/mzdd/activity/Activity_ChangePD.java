/*
 * Lets a logged-in user change a password. Saved login values come from the "login"
 * SharedPreferences; the confirm row runs changePd, which checks the three fields locally and then
 * posts userId, the old password and the repeated new password through the shared async client in
 * MyApplication. The JSON result code decides the outcome: "0" stores the new password and closes
 * the screen, while "2" and "3" show toasts. Touching the root layout hides the soft keyboard.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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

public class Activity_ChangePD extends Activity implements OnClickListener {


	private EditText ed_oldpd;

	private EditText ed_newpd;

	private EditText ed_newpdmore;

	private RelativeLayout rl_backchangepd;

	private RelativeLayout rl_surechang;

	private LinearLayout ll_allchangepd;

	private boolean islogin;

	private int userId;

	private DisplayImageOptions options;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_changpd);


		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();

		initParams();
		initView();
	}

	private void initParams() {
		SharedPreferences sp = getSharedPreferences("login", 0);
		islogin = sp.getBoolean("islogin", false);
		// userId falls back to -1 when nothing has been stored, and that value is sent as is.
		userId = sp.getInt("userId", -1);
	}

	private void initView() {

		rl_backchangepd = (RelativeLayout) findViewById(R.id.rl_backchangepd);
		rl_backchangepd.setOnClickListener(this);

		rl_surechang = (RelativeLayout) findViewById(R.id.rl_surechang);
		rl_surechang.setOnClickListener(this);

		// 输入框
		ed_oldpd = (EditText) findViewById(R.id.ed_oldpd);
		ed_newpd = (EditText) findViewById(R.id.ed_newpd);
		ed_newpdmore = (EditText) findViewById(R.id.ed_newpdmore);

		ll_allchangepd = (LinearLayout) findViewById(R.id.ll_allchangepd);


		// Returning false leaves the touch unconsumed, so normal handling continues after the
		// keyboard is hidden.
		ll_allchangepd.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closekey();
				return false;
			}
		});
	}

	public void closekey() {

		// peekDecorView returns null before the window's decor exists, so the check avoids asking
		// for a token that isn't there.
		View view = getWindow().peekDecorView();

		if (view != null) {

			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

		}
	}

	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_backchangepd:
			this.finish();
			break;

		case R.id.rl_surechang:

			changePd();

			break;

		}
	}

	private void changePd() {

		// Checks run in order and only the first failing one shows a toast; only an empty field
		// fails, so whitespace passes.
		if (ed_oldpd.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
		} else if (ed_newpd.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (ed_newpdmore.getText().toString().length() == 0) {
			Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!ed_newpd.getText().toString()
				.equals(ed_newpdmore.getText().toString())) {
			Toast.makeText(this, "两次新密码不一致", Toast.LENGTH_SHORT).show();
		} else {

			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("password", ed_oldpd.getText().toString());
			// ed_newpdmore is sent, which equals ed_newpd by the check above.
			params.put("newpassword", ed_newpdmore.getText().toString());

			MyApplication.ahc.post("http://www.appserver.example/storynew/adminchangePass", params, new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					try {
						// A missing result key throws JSONException, which is only printed, so the
						// user sees nothing; result codes other than 0, 2 and 3 also show nothing.
						String result = response.getString("result");
						if (result.equals("0")) {
							Toast.makeText(Activity_ChangePD.this, "修改成功", Toast.LENGTH_SHORT).show();
							SharedPreferences sp = getSharedPreferences("login", 0);
							SharedPreferences.Editor edit = sp.edit();
							// The stored login is rewritten with the same userId and the new
							// password under passWord, so later reads of these prefs see it.
							edit.putBoolean("islogin", true);
							edit.putInt("userId", userId);
							edit.putString("passWord", ed_newpdmore.getText().toString());
							edit.commit();
							Activity_ChangePD.this.finish();
						}
						
						if (result.equals("2")) {
							Toast.makeText(Activity_ChangePD.this, "新密码不能为空", Toast.LENGTH_SHORT)
							.show();
						}

						if (result.equals("3")) {
							Toast.makeText(Activity_ChangePD.this, "密码错误", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
			
			
			
		}
	
	}
}
