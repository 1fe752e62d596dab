/*
 * Shows a purchase screen for an album priced in course points, filled from Intent extras (price,
 * name, image URL) plus an image loaded through Universal Image Loader. Two radio buttons, each
 * also selectable by tapping its surrounding row, choose between system points and account points,
 * and a checked-change listener unchecks the other one. The buy button parses the price label and
 * the chosen balance label as doubles and compares them: a shortfall opens a tip dialog, otherwise
 * the matching pay method runs. Every dialog inflates the same layout with ok, cancel, title and
 * message views and is sized by setDialogSize before show.
 */
package com.dalnetix.mzdd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.new_activity.RechargeMoneyActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 需要使用课点购买的专辑
 */
@SuppressLint("WrongViewCast")
public class Activity_BuyKeDian extends Activity {

	private ImageView iv_back;

	private LinearLayout xt_kedian_pay;

	private Button buy;

	// 系统课点
	private LinearLayout account_kedian_pay;

	private RadioButton xtRb;

	private RadioButton accountRb;

	private TextView xitong_kedian;

	private TextView account_kedian;

	private TextView tv_zhuanjiName;

	private TextView tv_price;

	private ImageView iv_zhuanji;

	/**
	 * Built in onCreate before initView hands it to displayImage; the kaqiu drawable stands in
	 * while loading, for an empty URI and on failure, and results are cached in memory and on
	 * disc.
	 */
	private DisplayImageOptions options;

	private String price;

	private String zhuanjiName;

	private String zhuanji_imgUrl;

	// 课点不足的提示框
	private Dialog tipDialog;
	// 需要充值的对话框
	private Dialog noMuchKDDialog;
	// 充值成功的对话框
	private Dialog czcgDialog;

	private TextView tv_shengyukedian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_kedian);

		// 配置去取的图片的参数
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.kaqiu)
				.showImageForEmptyUri(R.drawable.kaqiu)
				.showImageOnFail(R.drawable.kaqiu).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		// initParams must run before initView, because initView copies price and zhuanjiName into
		// their text views.
		initParams();
		initView();
		getData();
	}

	private void initParams() {
		Intent intent = getIntent();
		price = intent.getStringExtra("price");
		zhuanjiName = intent.getStringExtra("zhuanjiName");
		// The image URL is read under the key zhuaji_imgUrl, so the launching code must use that
		// exact key; any missing extra leaves the field null.
		zhuanji_imgUrl = intent.getStringExtra("zhuaji_imgUrl");
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("WrongViewCast")
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		buy = (Button) findViewById(R.id.buy);

		iv_back.setOnClickListener(listener);
		buy.setOnClickListener(listener);

		iv_zhuanji = (ImageView) findViewById(R.id.iv_zhuanji);
		tv_zhuanjiName = (TextView) findViewById(R.id.tv_zhuanjiName);
		tv_price = (TextView) findViewById(R.id.tv_price);

		// The buy handler later parses this text after stripping the 课点 suffix, so the price extra
		// must be a number optionally followed by that suffix, e.g. "12课点" becomes 12.0.
		tv_price.setText(price);

		tv_zhuanjiName.setText(zhuanjiName);

		ImageLoader.getInstance().displayImage(zhuanji_imgUrl, iv_zhuanji,
				options);

		// 课点支付
		xt_kedian_pay = (LinearLayout) findViewById(R.id.xt_kedian_pay);
		account_kedian_pay = (LinearLayout) findViewById(R.id.account_kedian_pay);

		xtRb = (RadioButton) findViewById(R.id.xtRb);
		accountRb = (RadioButton) findViewById(R.id.accountRb);

		xitong_kedian = (TextView) findViewById(R.id.xitong_kedian);
		account_kedian = (TextView) findViewById(R.id.account_kedian);

		// Both the rows and the radio buttons get the click listener, but only the row ids appear
		// in its switch; clicking a radio button itself falls through and the button checks
		// itself.
		xt_kedian_pay.setOnClickListener(listener);
		account_kedian_pay.setOnClickListener(listener);
		xtRb.setOnClickListener(listener);
		accountRb.setOnClickListener(listener);

		xtRb.setOnCheckedChangeListener(occl);
		accountRb.setOnCheckedChangeListener(occl);
	}

	private void getData() {

	}

	// 监听多选按钮
	private OnCheckedChangeListener occl = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Tapping the account row checks accountRb, this fires with isChecked true and
			// unchecks xtRb; that uncheck fires again with false and does nothing, so there is no
			// loop.
			switch (buttonView.getId()) {
			case R.id.xtRb:
				if (isChecked) {
					accountRb.setChecked(false);
				}
				break;
			case R.id.accountRb:
				if (isChecked) {
					xtRb.setChecked(false);
				}
				break;
			}
		}
	};

	// 监听器
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xt_kedian_pay:
				xtRb.setChecked(true);
				break;
			case R.id.account_kedian_pay:
				accountRb.setChecked(true);
				break;
			case R.id.buy: {
				// This local price shadows the field; text that is not a number after the suffix
				// is removed throws NumberFormatException, which nothing here catches.
				Double price = Double.parseDouble(tv_price.getText().toString().replace("课点", ""));

				// 购买查看是系统课点还是账号课点支付
				// 如果是系统课点
				if (xtRb.isChecked()) {
					// The balance text is parsed without removing any suffix, so the label must
					// hold a plain number.
					Double xitongkedian = Double.parseDouble(xitong_kedian
							.getText().toString());
					// 如果该课点小于价格就要提示充值
					if (xitongkedian < price) {
						showTipDialog();
					}
					// 大于则购买
					else {
						payByXtkd();
					}

				}
				// 账号课点
				else {
					// Reached whenever xtRb is unchecked, including when neither button is
					// checked.
					Double accountKedian = Double.parseDouble(account_kedian
							.getText().toString());
					// 如果该课点小于价格就要提示充值
					if (accountKedian < price) {
						showNoMuchKedianDiaolog();
					}
					// 大于则购买
					else {
						payByAccountKd();
					}
				}
			}
				break;
			case R.id.iv_back:
				finish();
				break;
			}

		}

	};

	// 提示对话框
	private void showTipDialog() {
		// Each call builds a new Dialog and overwrites the field; the button listeners read the
		// field, so they act on the newest dialog.
		tipDialog = new Dialog(this, R.style.DialogStyle);
		tipDialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		tipDialog.setContentView(view);

		TextView tv_ok = (TextView) view.findViewById(R.id.ok);
		TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
		TextView tv_point = (TextView) view.findViewById(R.id.point);
		TextView tv_toast = (TextView) view.findViewById(R.id.toast);

		tv_point.setText("提示");
		tv_toast.setText("当前系统课点不足，请使用充值课点购买！");

		// Both buttons only dismiss, since this message just tells the user to pay with recharged
		// points.
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(tipDialog.isShowing())
				tipDialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tipDialog.isShowing())
				tipDialog.dismiss();
			}
		});

		setDialogSize(tipDialog);
		tipDialog.show();

	}

	// 弹出账号课点不足的提示
	private void showNoMuchKedianDiaolog() {
		noMuchKDDialog = new Dialog(this, R.style.DialogStyle);
		noMuchKDDialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		noMuchKDDialog.setContentView(view);

		TextView tv_ok = (TextView) view.findViewById(R.id.ok);
		TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
		TextView tv_point = (TextView) view.findViewById(R.id.point);
		TextView tv_toast = (TextView) view.findViewById(R.id.toast);

		tv_point.setText("提示");
		tv_toast.setText("当前账户课点不足？需要前去购买页面购买吗？");

		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// RechargeMoneyActivity starts on top, and this screen stays beneath it on the
				// back stack.
				Intent intent = new Intent(Activity_BuyKeDian.this,RechargeMoneyActivity.class);
				startActivity(intent);
				noMuchKDDialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				noMuchKDDialog.dismiss();
			}
		});

		setDialogSize(noMuchKDDialog);
		noMuchKDDialog.show();

	}

	// 系统课点支付
	private void payByXtkd() {
		// TODO 系统课点支付

	}

	// 账号课点支付

	private void payByAccountKd() {
		// TODO 账号课点支付
	}

	// 充值成功对话框
	private void showChongzhiDialog() {
		// Uses the same layout and sizing as the other dialogs but shows a purchase-success
		// message; both buttons just dismiss.
		czcgDialog = new Dialog(this, R.style.DialogStyle);
		czcgDialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		czcgDialog.setContentView(view);

		TextView tv_ok = (TextView) view.findViewById(R.id.ok);
		TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
		TextView tv_point = (TextView) view.findViewById(R.id.point);
		TextView tv_toast = (TextView) view.findViewById(R.id.toast);

		tv_point.setText("提示");
		tv_toast.setText("您成功购买了该专辑！谢谢惠顾");

		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				czcgDialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				czcgDialog.dismiss();
			}
		});

		setDialogSize(czcgDialog);
		czcgDialog.show();

	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Sets the dialog width to eight tenths of the screen's shorter side: height in landscape,
	 * width in portrait. Dividing by 10 first truncates, e.g. 1085 / 10 * 8 = 864.
	 */
	private void setDialogSize(Dialog dialog) {
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp.width = (getScreenHeight(this) / 10 * 8);
		} else {
			lp.width = (getScreenWidth(this) / 10 * 8);
		}
		mWindow.setAttributes(lp);
	}

}
