/*
 * Screen for accepting a friend request. It reads the request id, the applicant's picture path and
 * name from the intent and shows them. The add button posts the id with the typed remark to the
 * server; a result of "0" toasts and closes the screen, any other result toasts the server's
 * message. The back area closes the screen without sending anything.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.Intent;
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

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 同意好友申请页面：显示申请人，可填写备注名，确认后通过验证
 */
public class ConfirmAddFriendsActivity extends Activity implements View.OnClickListener {

	private int friendMsgId;
	private EditText ed_remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_confirm_add_friends);
		Intent intent = getIntent();
		// A missing extra gives 0, and that 0 is then sent as the request id.
		friendMsgId = intent.getIntExtra("friendMsgId", 0);
		String img = intent.getStringExtra("beAddUserImg");
		String name = intent.getStringExtra("beAddUserName");

		ImageView iv_img = (ImageView) findViewById(R.id.iv_confirm_img);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.kaqiu).showImageForEmptyUri(R.drawable.kaqiu)
				.showImageOnFail(R.drawable.kaqiu).cacheInMemory(true).build();
		// With no picture path nothing is loaded and the view keeps its layout image; a given path
		// is appended to the server's base address.
		if (img != null) {
			ImageLoader.getInstance().displayImage("http://www.story-host.example/storynew" + img, iv_img, options);
		}
		((TextView) findViewById(R.id.tv_confirm_name)).setText(name);
		ed_remark = (EditText) findViewById(R.id.ed_confirm_remark);
		findViewById(R.id.rl_confirm_back).setOnClickListener(this);
		findViewById(R.id.btn_confirm_add).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_confirm_back:
			finish();
			break;
		case R.id.btn_confirm_add:
			passAddFriend();
			break;
		}
	}

	// 通过好友申请
	private void passAddFriend() {
		RequestParams params = new RequestParams();
		params.put("friendMsgId", friendMsgId);
		params.put("info", ed_remark.getText().toString());
		// Only the JSON-object success callback is overridden, so a failed request shows no
		// message here and the screen stays open.
		MyApplication.ahc.post("http://www.story-host.example/storynew/adminpassAddFriend", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// optString gives an empty string when "result" is absent, so such a reply
						// counts as a failure and shows the "message" text.
						if (response.optString("result").equals("0")) {
							Toast.makeText(ConfirmAddFriendsActivity.this, "已添加", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(ConfirmAddFriendsActivity.this, response.optString("message"),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
