/*
 * Sends a friend request from the logged-in user to another user. The target's id, image path and
 * name come in as Intent extras. initParams reads those extras plus the stored userId, initView
 * fills the header, and the add button posts both ids and the two typed texts. The screen closes
 * only when the server answers "0".
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向自己的好友列表添加人页面
 * 
 */
public class AddFriendActivity extends Activity implements View.OnClickListener {

	private String friendsImg;
	private String friendsName;
	/**
	 * Defaults to 0 when the extra is missing.
	 */
	private int beUserId;
	private ImageView iv_friendsImg;
	private TextView tv_friendsName;
	private EditText ed_remarkName;
	private EditText ed_myName;
	private ImageView iv_clearRemarkName;
	/**
	 * Read from the "login" preferences and -1 when no user id is stored. It is sent unchanged in
	 * the request.
	 */
	private int userId;

	private DisplayImageOptions options;// imagloader的显示参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_friend);
		// 创建imageloader的显示参数
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.kaqiu)
				.showImageForEmptyUri(R.drawable.kaqiu)
				.showImageOnFail(R.drawable.kaqiu).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0))// 设置用户加载图片task(这里是圆角图片显示)
				.build();

		initParams();
		initView();
	}

	private void initParams() {
		Intent intent = getIntent();
		friendsImg = intent.getStringExtra("friendsImg");
		friendsName = intent.getStringExtra("friendsName");
		beUserId = intent.getIntExtra("beUserId", 0);

		// 从SharedPreferences中获取用户登录状态
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		// The returned value is not kept.
		sp.getBoolean("islogin", false);
		// 获取当前登录用户的userId
		userId = sp.getInt("userId", -1);

	}

	private void initView() {
		iv_friendsImg = (ImageView) findViewById(R.id.iv_add_friend_img);
		tv_friendsName = (TextView) findViewById(R.id.tv_add_friend_name);
		ed_remarkName = (EditText) findViewById(R.id.ed_remark_name);
		iv_clearRemarkName = (ImageView) findViewById(R.id.iv_clear_name);
		iv_clearRemarkName.setOnClickListener(this);
		ed_myName = (EditText) findViewById(R.id.ed_my_name);
		findViewById(R.id.rl_addfriend_back).setOnClickListener(this);

		findViewById(R.id.btn_add_friends).setOnClickListener(this);
		// 如果图片地址不为空，则使用Imageloader异步加载
		if (friendsImg != null) {
			ImageLoader.getInstance().displayImage(
					"http://www.vendor.example/storynew" + friendsImg,
					iv_friendsImg, options);
		}
		// 显示好友名称
		if (friendsName != null && !friendsName.equals("")) {
			tv_friendsName.setText(friendsName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_addfriend_back:
			finish();
			break;
		case R.id.iv_clear_name:
			ed_remarkName.setText("");
			break;
		case R.id.btn_add_friends:
			// 添加好友发送请求
			addFriends();
			break;

		default:
			break;
		}

	}

	// 添加好友发送请求
	private void addFriends() {
		// Sends userId, beUserId, myInfo (from ed_myName) and info (from ed_remarkName). Both
		// texts may be empty strings.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("beUserId", beUserId);
		params.put("myInfo", ed_myName.getText().toString());
		params.put("info", ed_remarkName.getText().toString());
		MyApplication.ahc.post("http://www.vendor.example/storynew/adminsaveFriend", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						String result;
						try {
							result = response.getString("result");
							// "3" only shows a Toast and the screen stays open. Any result other
							// than "3" or "0" does nothing, and a missing "result" key is caught
							// as a JSONException.
							if (result.equals("3")) {
								Toast.makeText(AddFriendActivity.this, "您不能添加自己",
										Toast.LENGTH_SHORT).show();
							}
							if (result.equals("0")) {
								Toast.makeText(AddFriendActivity.this, "已发送",
										Toast.LENGTH_SHORT).show();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
