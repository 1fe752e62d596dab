/*
 * Purchase screen. The buy button posts the logged-in user's id to the payment address through
 * RequestTask. Success toasts and closes the screen. Failure toasts the server's message, or a
 * default text when the message is empty. The back area closes the screen.
 */
package com.dalnetix.mzdd.new_activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.request.OnRequestListener;
import com.dalnetix.mzdd.request.RequestTask;
import com.dalnetix.mzdd.url.AppFinal;
import com.dalnetix.mzdd.utils.UserPreference;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 购买课程(课程资料界面的购买按钮打开): 只有服务器确认支付成功才算买到
 */
public class BuyCurriculumActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_curriculum);

		findViewById(R.id.line_back).setOnClickListener(this);
		findViewById(R.id.btn_buy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.btn_buy:
			buy();
			break;
		}
	}

	/**
	 * 立即支付
	 */
	private void buy() {
		RequestParams params = new RequestParams();
		params.put("userId", UserPreference.getInstance().getUserID());
		RequestTask task = new RequestTask(mContext);
		task.setListener(new OnRequestListener() {
			@Override
			public void OnSuccessClick(JSONObject response) {
				// The screen closes only after the server's success callback, so a failed purchase
				// leaves the user here to try again.
				showToast("购买成功");
				finish();
			}

			@Override
			public void OnFailClick(int result, String msg) {
				// TextUtils.isEmpty is true for both null and an empty string, so either one falls
				// back to the default text.
				showToast(TextUtils.isEmpty(msg) ? "购买失败" : msg);
			}

			@Override
			public void OnEndClick() {
			}
		});
		task.post("购买课程：", AppFinal.BASEURL + AppFinal.ALIPAY, params);
	}
}
