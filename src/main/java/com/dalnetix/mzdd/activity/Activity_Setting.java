/*
 * Settings screen: each row's click leads to another screen, a confirmation dialog, a device
 * command or an update check, and the isyaoyiyao toggle is kept in preferences. The update path
 * runs getData, then showUpdateDialog, then downFile on a worker thread, then down or downFailed
 * posting back through handler, and finally update. update opens the installer only after
 * hasSameSignatures matches the downloaded APK against the installed package. The restore and scan
 * dialogs share the chongzhiAlert field, so it always holds whichever of them was shown last.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Activity_Setting extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back_setting;
	private RelativeLayout rl_logout;
	private LinearLayout rl_feednack;
	private LinearLayout rl_test_version;
	/**
	 * Not assigned in the shown code; exitDialog shows its dialog through the builder and does not
	 * keep a reference.
	 */
	private AlertDialog dialog;
	private View view;
	private LinearLayout rl_password_management;
	private TextView tv_versionNumber;
	private String newVersion;
	private String currentVersion;
	private LinearLayout llScan;// 扫描
	private ProgressDialog pBar;
	private ImageView img_kaiqiyaoyiyao;// 开启摇一摇
	private boolean isYao;// 是否开启了摇一摇
	/**
	 * Shared by the restore-factory and scan dialogs; each positive button dismisses whatever
	 * dialog this field holds when it is clicked.
	 */
	private AlertDialog chongzhiAlert;
	private MyApplication application;
	private DisplayImageOptions options;// imagloader的显示参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		application = MyApplication.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0))// 设置用户加载图片task(这里是圆角图片显示)
				.build();

		initParams();
		initView();
	}

	/**
	 * Filled from the launching Intent in initParams; each is null when that extra is absent. Only
	 * aboutUs is read later, by the about-app row.
	 */
	private String netInfo = null;
	private String aboutUs = null;
	private String help = null;
	private String operationGuide = null;

	/**
	 * Must run before initView and before any click, because onClick forwards aboutUs to the next
	 * screen.
	 */
	private void initParams() {
		Intent intent = getIntent();
		netInfo = intent.getStringExtra("netInfo");
		aboutUs = intent.getStringExtra("aboutUs");
		help = intent.getStringExtra("help");
		operationGuide = intent.getStringExtra("operationGuide");

	}

	// 初始化View
	private void initView() {
		rl_back_setting = (RelativeLayout) findViewById(R.id.rl_back_setting);
		rl_back_setting.setOnClickListener(this);

		rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);
		rl_logout.setOnClickListener(this);

		rl_feednack = (LinearLayout) findViewById(R.id.rl_feedback);
		rl_test_version = (LinearLayout) findViewById(R.id.rl_test_version);
		rl_feednack.setOnClickListener(this);

		rl_password_management = (LinearLayout) findViewById(R.id.rl_device_password_management);
		rl_password_management.setOnClickListener(this);

		rl_test_version.setOnClickListener(this);

		// 二维码扫描激活
		llScan = (LinearLayout) findViewById(R.id.rl_scan);
		llScan.setOnClickListener(this);

		findViewById(R.id.rl_public_message).setOnClickListener(this);
		findViewById(R.id.rl_about_app).setOnClickListener(this);
		img_kaiqiyaoyiyao = (ImageView) findViewById(R.id.img_kaiqiyaoyiyao);
		img_kaiqiyaoyiyao.setOnClickListener(this);
		findViewById(R.id.rl_huifu).setOnClickListener(this);

		// 是否开启摇一摇的设置
		isYao = SharedPreferencesUtils.getBoolean(this, "isyaoyiyao", true);
		// 根据是否开启摇一摇的设置，对控件进行显示更改
		if (isYao) {
			// The icon follows the stored preference, which defaults to true, so on a first run it
			// shows the on state.
			img_kaiqiyaoyiyao.setImageResource(R.drawable.on01);
		} else {
			img_kaiqiyaoyiyao.setImageResource(R.drawable.off01);
		}

		tv_versionNumber = (TextView) findViewById(R.id.tv_version_number);
		// 设置显示版本号
		getVersion(tv_versionNumber);
		// The logout row is hidden here, after its click listener was attached above.
		rl_logout.setVisibility(View.GONE);
	}

	// 确定是否退出的Dialog
	public void exitDialog() {
		// Positive logs out and opens the login screen, neutral sends the whole task to the
		// background, and negative only closes the dialog.
		view = View.inflate(this, R.layout.dialog_exit2, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setPositiveButton(getString(R.string.queren),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								// Clearing islogin in the "login" preferences is the same store
								// AddFriendActivity reads its userId from.
								SharedPreferences sp = getSharedPreferences(
										"login", MODE_PRIVATE);
								SharedPreferences.Editor edit = sp.edit();
								edit.putBoolean("islogin", false);
								edit.commit();
								SharedPreferencesUtils
										.putBoolean(
												Activity_Setting.this.getApplicationContext(),
												"istuichu",
												false);
								setResult(RESULT_OK);
								// Sent as a broadcast with the action "finish!", so any receiver
								// registered for that action gets it too. It is sent before this
								// screen finishes and the login screen starts.
								Intent intent = new Intent("finish!");
								sendBroadcast(intent);
								finish();
								Intent intent1 = new Intent(
										Activity_Setting.this,
										Activity_Login.class);
								startActivity(intent1);
							}
						})
				.setNeutralButton(getString(R.string.zuixiaohua),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								// moveTaskToBack(true) keeps the activity alive; it is not
								// finished.
								Activity_Setting.this.moveTaskToBack(true);
							}

						})
				.setNegativeButton(getString(R.string.quxiao),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {

							}
						});
		builder.setView(view);
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_setting:
			finish();
			break;
		case R.id.rl_public_message:// 公共信息
			// The extra "type" is 0 here; SprogActivity reads it.
			Intent intent_public = new Intent(this, SprogActivity.class);
			intent_public.putExtra("type", 0);
			startActivity(intent_public);
			break;
		case R.id.rl_about_app:// 关于APP

			// The about text comes from the launching Intent rather than the network, so it is
			// null if the caller never passed "aboutUs".
			Intent intent = new Intent(this, PublicMessageActivity.class);
			intent.putExtra("publicMessage", aboutUs);
			intent.putExtra("title", getString(R.string.guanyu));
			startActivity(intent);
			break;
		case R.id.rl_test_version:
			// The result arrives asynchronously; a dialog appears only if the server version
			// differs from the installed one.
			getData();
			break;
		case R.id.rl_device_password_management:// 设备密码管理
			Intent intent1 = new Intent(Activity_Setting.this,
					MiMaActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_huifu: {// 恢复出厂
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.shifouhuifuchuchang));
			builder.setPositiveButton(getString(R.string.queren),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							// Sends the byte command that agreement.CommandByte builds from
							// RestoreFactory. The local device list and the "savedeviceinfos"
							// preference are then cleared without waiting for any reply.
							application.colorRun2
									.send(application.agreement
											.CommandByte(application.agreement.RestoreFactory));
							Toast.makeText(
									Activity_Setting.this,
									getString(R.string.yifasonghuifuchuchangmingling),
									0).show();
							application.allDeviceList.clear();
							SharedPreferencesUtils.putString(
									Activity_Setting.this,
									"savedeviceinfos", "");

							chongzhiAlert.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.quxiao), null);
			// builder.show() returns the dialog, and it is stored so the positive button above can
			// dismiss it.
			chongzhiAlert = builder.show();
		}
			break;
		case R.id.rl_scan:
			MLog.e("新设备扫描");
			// Same pattern as the restore dialog, but it sends ScanCodeActivation and empties the
			// "scancodeactivation" preference instead.
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setMessage(getString(R.string.setting_scan_hint));
			builder2.setPositiveButton(getString(R.string.queren),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							// 发送扫描激活指令;
							application.colorRun2
									.send(application.agreement
											.CommandByte(application.agreement.ScanCodeActivation));

							Toast.makeText(Activity_Setting.this,
									getString(R.string.setting_scan_yes), 0)
									.show();
							application.allDeviceList.clear();
							SharedPreferencesUtils.putString(
									Activity_Setting.this,
									"scancodeactivation", "");
							chongzhiAlert.dismiss();
						}
					});
			builder2.setNegativeButton(getString(R.string.quxiao), null);
			chongzhiAlert = builder2.show();

			break;
		case R.id.rl_feedback:
			Intent intent3 = new Intent(Activity_Setting.this,
					FeedBackActivity.class);
			startActivity(intent3);
			break;
		// 开启摇一摇的点击事件
		case R.id.img_kaiqiyaoyiyao:
			// Flips the flag. The icon and the stored preference are updated from the new value,
			// so the two always agree after a tap.
			isYao = isYao ? false : true;
			if (isYao) {
				img_kaiqiyaoyiyao.setImageResource(R.drawable.on01);
			} else {
				img_kaiqiyaoyiyao.setImageResource(R.drawable.off01);
			}
			// 保存当前设备摇一摇的状态
			SharedPreferencesUtils.putBoolean(this, "isyaoyiyao", isYao);
			break;
		case R.id.rl_logout:
			// 退出的Dialog
			exitDialog();
			break;
		}
	}

	/**
	 * Posts an empty parameter set. Only the success callback is handled, so a network or parse
	 * failure produces no message.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		MyApplication.ahc.post("http://www.vendor.example/storynew/admingetVersion", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// optString returns an empty string when "androidNub" is missing, and that
						// never equals a real version name.
						newVersion = response.optString("androidNub");
						currentVersion = getCurrentVersion();

						MLog.e("版本号: " + currentVersion);

						// Plain string inequality, not a version comparison. Server "1.2" against
						// installed "1.3" still opens the dialog, and so does a missing field.
						if (!newVersion.equals(currentVersion)) {
							showUpdateDialog();
						}
					}
				});
	}

	// 设置显示版本号
	public void getVersion(TextView tv_version) {
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String versionName = pi.versionName;
			// Prefixes the name with "v"; versionName "1.0.3" is shown as "v1.0.3". Any failure
			// leaves the TextView unchanged.
			tv_version.setText("v" + versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the installed versionName. If the package lookup fails it returns a fixed fallback
	 * text, which also differs from any server value.
	 */
	private String getCurrentVersion() {
		String versionName = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "版本号未知";
		}
		return versionName;
	}

	// 显示更新对话框
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.findnewbanben));
		builder.setMessage(getString(R.string.shifougengxinbanben));
		// Not cancelable, so the user has to choose one of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.xianzaishengji),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download starts only when external storage is mounted. Otherwise the
						// dialog closes and nothing happens.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED))
							downFile("http://www.vendor.example/app/vendor/Mzdd.apk");

					}
				});
		builder.setNegativeButton(getString(R.string.yihouzaishuo), null);
		builder.create().show();
	}

	/**
	 * Shows a horizontal progress dialog, then downloads on a new thread into Mzdd.apk in the root
	 * of external storage. It reports completion through down and failure through downFailed.
	 */
	void downFile(final String url) {
		pBar = new ProgressDialog(Activity_Setting.this);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setTitle(getString(R.string.zhengzaixiazai));
		pBar.setMessage(getString(R.string.qingshaohou));
		pBar.setProgress(0);
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The entity's content length becomes the progress maximum, and the bytes
					// written so far become the progress value.
					int length = (int) entity.getContentLength();
					pBar.setMax(length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					try {
						if (is != null) {
							// This fixed path must match the one update() reads back.
							File file = new File(
									Environment.getExternalStorageDirectory(),
									"Mzdd.apk");// 设置下载文件的路径和名称
							fileOutputStream = new FileOutputStream(file);
							byte[] buf = new byte[10];
							int ch = -1;
							int process = 0;
							// Copies until read returns -1 and adds each chunk's byte count to
							// process for the progress bar.
							while ((ch = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, ch);
								process += ch;
								pBar.setProgress(process);
							}
						}
						if (fileOutputStream != null) {
							fileOutputStream.flush();
						}
					} finally {
						try {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						} finally {
							if (is != null) {
								is.close();
							}
						}
					}
					// Reached only after both streams have closed without error. Any
					// ClientProtocolException or IOException goes to downFailed instead.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				}
			}
		}.start();
	}

	/**
	 * Posted to handler because the worker thread cannot touch the dialog or show a Toast itself.
	 */
	private void downFailed() {
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				Toast.makeText(Activity_Setting.this, "下载失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void down() {
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	/**
	 * Reopens the file downFile wrote. If the signature check fails, the file is deleted and
	 * nothing is shown to the user.
	 */
	private void update() {
		File apkFile = new File(Environment.getExternalStorageDirectory(),
				"Mzdd.apk");
		if (!hasSameSignatures(apkFile)) {
			apkFile.delete();
			return;
		}
		// Hands a file Uri with the APK MIME type to whatever activity handles ACTION_VIEW for it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 校验下载的安装包与当前应用的包名和签名一致
	private boolean hasSameSignatures(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// The check fails when the archive cannot be parsed, declares another package name, or
		// carries no signatures.
		if (archiveInfo == null
				|| !getPackageName().equals(archiveInfo.packageName)
				|| archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same number of signatures, equal element by element in the
			// same order.
			return installedInfo.signatures != null
					&& Arrays.equals(installedInfo.signatures,
							archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main looper
	 * and posted Runnables run on the UI thread.
	 */
	private Handler handler = new Handler() {
	};

}
