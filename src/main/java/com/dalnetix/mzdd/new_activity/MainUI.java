/*
 * Main screen activity that hosts three tab fragments and a sliding side menu listing scanned
 * Bluetooth LE devices, and drives connection to them. onCreate starts the music service and
 * restores the saved mode (Myapplication.MODE_TYPE, 2 or 3 in this code) before the menu starts
 * scanning, because the scan callback and showMenu branch on that mode. Scan results pass through
 * RFstarBLEManageListener into list_device, and saved devices are auto-connected there or by
 * Mainhandler's staggered reconnect chain. ProgressReceiver reacts to connect, disconnect,
 * password and device-info broadcasts, building a device list that is cached as JSON in shared
 * preferences. It also fetches app info and a version number over HTTP, and it can download an
 * update whose signature must match before the installer opens.
 */
package com.dalnetix.mzdd.new_activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.FinshSelfReveiver;
import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Login;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.activity.Activity_SearchAudio;
import com.dalnetix.mzdd.activity.Activity_Setting;
import com.dalnetix.mzdd.activity.MyBaseActivity;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.bluetoothmanager.BLEDevice;
import com.dalnetix.mzdd.bluetoothmanager.ScanningBLE;
import com.dalnetix.mzdd.fragment.LightFragment;
import com.dalnetix.mzdd.fragment.MeFragment;
import com.dalnetix.mzdd.fragment.MusicFragment;
import com.dalnetix.mzdd.service.MusicService;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.ToolsUtils;
import com.dalnetix.mzdd.view.ProgressDialogLin;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面  --有灯界面  --音乐界面   --连接设置
 */
public class MainUI extends MyBaseActivity implements View.OnClickListener,
		ScanningBLE.RFStarManageListener {
	// 扫描蓝牙设备
	private List<BluetoothDevice> saveWeiZhiNengDeviceList;
	/**
	 * Addresses that the scan callback reconnects as soon as they are seen in mode 2; an entry is
	 * removed when services are discovered for that address, and scanning stops once the list is
	 * empty. It is static, and initView replaces it with a new empty list.
	 */
	public static List<String> disconnectWeiZhiNengList;
	/**
	 * While true, the mode-2 scan callback collects previously saved devices into
	 * saveWeiZhiNengDeviceList for the delayed auto-connect; the disconnect-all button sets it
	 * false.
	 */
	private boolean is_first_weizhineng = true;
	/**
	 * Allows a single automatic bridge connection in mode 3: it is set false after the first saved
	 * address matches, or by showMenu when it drops a connected bridge.
	 */
	private boolean is_first = true;
	/**
	 * Last device chosen for connection; mode 3 reconnects it after an unexpected disconnect, and
	 * its address is persisted once services are discovered.
	 */
	public static BluetoothDevice save_device;
	/**
	 * Devices shown in the side menu; the scan callback keeps each address only once.
	 */
	private ArrayList<BluetoothDevice> list_device;
	private MyListAdapter myListAdapter;
	
	/**
	 * Disconnect-all button inside the side menu, made visible when a mode-2 connection is
	 * started.
	 */
	private Button btn_duankai;
	
	//侧拉
	private SlidingMenu lMenu;
	/**
	 * True means the next disconnect was requested by the user, so the disconnect broadcast does
	 * not trigger a rescan or reconnect; it is set false when services are discovered and set true
	 * again by showMenu and the disconnect-all button.
	 */
	public static boolean is_shoudong = true;
	/**
	 * Blocking dialog shown while the bridge's device list is being requested, dismissed after the
	 * last info reply.
	 */
	private ProgressDialogLin progressDialogLin;
	private ProgressReceiver progressReceiver;
	// Fragment
	private static Fragment[] fragments = null;
	private LinearLayout title;
	/**
	 * Index into fragments of the visible tab; it starts at 0 to match the fragment added in
	 * initView.
	 */
	private int currentIndex;
	private LinearLayout tabLayout;
	/**
	 * Change-password dialog, kept so its buttons can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * Shared by the password-entry dialog and the disconnect-all confirmation; DonnectDevice
	 * checks isShowing so a second confirmation is not stacked over an open one.
	 */
	private AlertDialog alertDialog;
	// 底部导航
	public ImageView dengguang;// 灯光
	public ImageView yinyue;// 音乐
	public ImageView geren;// 个人中心

	/**
	 * Registered for the "finish!" action in onCreate and unregistered in onDestroy.
	 */
	private FinshSelfReveiver receiver;
	// 个人中心顶部
	private RelativeLayout rl_topperson;
	// 顶部的title
	private RelativeLayout rl_topmusic;
	public ImageView im_backmusic;
	// 播放动画对象
	private AnimationDrawable frameAnim;
	
	/**
	 * Latest playing flag received from the music service, used to start or stop the play
	 * animation.
	 */
	private boolean isplay = false;
	private Intent intent;
	// 服务
	private Intent musicServiceIntent;
	//设置按钮
	private RelativeLayout rl_setting;
	
	public static String FengShanMac;
	
	/**
	 * These four strings are filled asynchronously from the app-info request in getData and stay
	 * null until it succeeds; a missing key yields an empty string.
	 */
	public static String netInfo = null;  //网络接口
 	public static String aboutUs = null;  //关于我们
	public static String help= null;
    public static String operationGuide= null;  //操作说明
	
	
	/**
	 * Order matters: initIntent restores MODE_TYPE before initView builds the menu and starts
	 * scanning, because the scan callback reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initIntent();
		initView();
		getData();
		registBroadReciver();
	}
	private void registBroadReciver() {
		// The receiver is given this activity, and it stays registered until onDestroy.
		receiver = new FinshSelfReveiver(MainUI.this);
		IntentFilter filter = new IntentFilter("finish!");
		registerReceiver(receiver, filter);
	}
	/**
	 * With no saved value, mode 3 is the default.
	 */
	private void initIntent() {
		// 实列化intent
		musicServiceIntent = new Intent(this, MusicService.class);
		// 开启服务 播放音乐
		startService(musicServiceIntent);
		Myapplication.MODE_TYPE = SharedPreferencesUtils.getInt(mContext,
				"save_type", 3);
	}
	/**
	 * The lists are created before sliding(), because getSlidngView binds the adapter to
	 * list_device and starts a scan whose callback writes into these lists.
	 */
	private void initView() {
		list_device = new ArrayList<BluetoothDevice>();
		saveWeiZhiNengDeviceList =  new ArrayList<BluetoothDevice>();
		disconnectWeiZhiNengList = new ArrayList<String>();
		
		sliding();
		tabLayout = (LinearLayout) findViewById(R.id.rg_content_fragment);
		// Array index equals tab number (0 light, 1 music, 2 personal); only fragment 0 is added
		// now, and showFragmment adds the others on first use.
		fragments = new Fragment[3];// 3个Fment
		fragments[0] = new LightFragment();
		fragments[1] = new MusicFragment();
		fragments[2] = new MeFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_gment, fragments[0]).show(fragments[0]).commit();
		findViewById(R.id.ll_tab01).setOnClickListener(this);// 灯光
		findViewById(R.id.ll_tab02).setOnClickListener(this);// 音乐
		findViewById(R.id.ll_tab03).setOnClickListener(this);// 我的
		img_lianjie.setOnClickListener(this);// 设置连接
		title = (LinearLayout) findViewById(R.id.line_title);
		rl_topmusic = (RelativeLayout) findViewById(R.id.rl_topmusic11); // 音乐顶部
		rl_topperson = (RelativeLayout) findViewById(R.id.rl_topperson);// 个人中心顶部
		// 底部导航
		yinyue = (ImageView) findViewById(R.id.yinyue);
		im_backmusic = (ImageView) findViewById(R.id.im_backmusic);// 返回键头
		im_backmusic.setOnClickListener(this);
		frameAnim = (AnimationDrawable) getResources().getDrawable(
				R.drawable.item_play_animation);// 音乐的动画修饰
		geren = (ImageView) findViewById(R.id.geren);
		dengguang = (ImageView) findViewById(R.id.dengguang);
		 rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		 rl_setting.setOnClickListener(this);
		 // Saved mode-2 addresses joined by "#", matched later with contains.
		 saveDeviceName = SharedPreferencesUtils.getString(mContext, "saveweizhinengdevice", "");
		 // Address of the last bridge that finished service discovery, used for the one-time
		 // auto-connect in mode 3.
		 newWangQiaoMac = SharedPreferencesUtils.getString(mContext, "dierbandevicename", "");
		 progressDialogLin = new ProgressDialogLin(mContext, getString(R.string.jiazaiyuanchengshebeizhong));
		 showDialogFirst();
		 showMenu();
		 //4秒后进行微智能发送自动连接命令
		 Myapplication.longPool.execute(new Runnable() {
				@Override
				public void run() {
				  SystemClock.sleep(4*1000);
				  Myapplication.manager.stopScanBluetoothDevice();
				  Mainhandler.sendEmptyMessageDelayed(WeiZhiNeng_Lian, 100);
				}
			});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(progressReceiver!=null){
			unregisterReceiver(progressReceiver);
		}
	}

	private void showDialogFirst() {
		
		// The reminder dialog appears on each launch until the user presses confirm once, which
		// stores the "tixing" flag.
		boolean isFirst = SharedPreferencesUtils.getBoolean(mContext, "tixing", false );
				if(!isFirst){
			       AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			       builder.setMessage(getString(R.string.dakailanya));
			       builder.setPositiveButton(getString(R.string.queren), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferencesUtils.putBoolean(mContext, "tixing", true );
							dialog.dismiss();
						}
				    });
			       builder.show();
		}
	}

	/**
	 * 广播消息
	 */
	private void registerReceiver() {
		// A new receiver instance is created on each resume, so the one unregistered in onPause is
		// always the current one.
		progressReceiver = new ProgressReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("device_denglumima");
		intentFilter.addAction("add_device");
		intentFilter.addAction("add_device_start");
		intentFilter.addAction("com.dalnetix.mzdd.STATE");
		intentFilter.addAction("MEDIA_ERROR");
		intentFilter.addAction("heduimima");
		intentFilter.addAction("dierbanwangqiao");
		registerReceiver(progressReceiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_backmusic:
			intent = new Intent(this, Activity_Play.class);
			startActivity(intent);
			break;
		case R.id.rela_chakan:
			startActivity(Activity_SearchAudio.class);
			break;
		case R.id.img_lianjie:
			showMenu();
			break;
		case R.id.rl_setting:
			startActivity(Activity_Setting.class);
			break;
		case R.id.tv_slide_refresh:
			QingKong();
			break;
		case R.id.btn_duankai:
			// Marking the action as manual first keeps the disconnect broadcasts that follow from
			// starting a rescan, and it stops the first-run collection of saved devices.
			is_first_weizhineng = false;
			is_shoudong = true;
			DonnectDevice();
			break;
		case R.id.ll_tab01:
			LogUtils.i("封装的设备集合大小:"+Myapplication.allDeviceList.size());
			Switch_Img(true, false, false);
			showFragmment(0);
			title.setVisibility(View.VISIBLE);
			rl_topmusic.setVisibility(View.GONE);
			rl_topperson.setVisibility(View.GONE);
			break;
		case R.id.ll_tab02:
			Switch_Img(false, true, false);
			showFragmment(1);
			title.setVisibility(View.GONE);
			rl_topmusic.setVisibility(View.VISIBLE);
			rl_topperson.setVisibility(View.GONE);
			break;
		case R.id.ll_tab03:
			Switch_Img(false, false, true);
			showFragmment(2);
			title.setVisibility(View.GONE);
			rl_topmusic.setVisibility(View.GONE);
			rl_topperson.setVisibility(View.VISIBLE);
			break;
		}
	}

	// Activity的回调方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of RESULT_OK for request code 2 sends the user to login and closes this screen.
		if (resultCode == RESULT_OK && requestCode == 2) {
			startActivity(Activity_Login.class);
			MainUI.this.finish();
		}
	}
	
	/**
	 * Two fire-and-forget POSTs; only success callbacks are overridden, so a failed request leaves
	 * the static strings and the version check untouched.
	 */
	private void getData(){ 
		//请求公告信息
		RequestParams params = new RequestParams();
		MyApplication.ahc.post("http://www.app-server.example/storynew/admingetAppInfoSet", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				netInfo =response.optString("netInfo");
				aboutUs = response.optString("aboutUs");
				help = response.optString("help");
				operationGuide = response.optString("caoZuoShuoMing");
			}
		});
		
		//请求版本信息
		RequestParams params2 = new RequestParams();
		MyApplication.ahc.post("http://www.app-server.example/storynew/admingetVersion", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The versions are compared as plain strings against versionName, so any
				// difference prompts, for example a server value of "1.2" against an installed
				// "1.2.0".
				newVersion = response.optString("androidNub");
				currentVersion = getCurrentVersion();
			    if(!newVersion.equals(currentVersion)){
			    	showUpdateDialog();  //弹出是否更新对话框
			    }
			}

			

		});
	}
	
	private String newVersion;
	private String currentVersion;
	 
	/**
	 * Not cancelable, so the user must choose; the download starts only when external storage is
	 * mounted, otherwise the positive button does nothing.
	 */
	private void showUpdateDialog(){
		AlertDialog.Builder builder  = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.findnewbanben));
		builder.setMessage(getString(R.string.shifougengxinbanben));
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.xianzaishengji), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			downFile("http://www.app-server.example/app/latest/Mzdd.apk");  
		}
		}
	    }); 
		builder.setNegativeButton(getString(R.string.yihouzaishuo), new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			
		}
	}); 
		builder.create().show();
	}
	
	private ProgressDialog pBar;
	
	
	/**
	 * The download runs on a plain thread that writes to a fixed file in external storage; a
	 * successful download hands off to down(), and a failure goes to downFailed().
	 */
	void downFile(final String url) 
	{
		pBar = new ProgressDialog(this);  //进度条，在下载的时候实时更新进度，提高用户友好度
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setTitle(getString(R.string.zhengzaixiazai));
		pBar.setMessage(getString(R.string.qingshaohou));
		pBar.setProgress(0);
		pBar.show();
		new Thread()
		{
			public void run()
			{
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try 
				{
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The reported content length becomes the progress bar maximum, so progress is
					// measured in bytes.
					int length = (int)entity.getContentLength();  //获取文件大小
					pBar.setMax(length);  //设置进度条的总长度
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					try
					{
					if(is != null)
					{
						File file = new File(Environment.getExternalStorageDirectory(),"Mzdd.apk");//定义在手机上保存的文件名 
						fileOutputStream = new FileOutputStream(file);
						// Reads 10 bytes at a time and adds each read count to the progress, e.g.
						// three full reads give progress 30.
						byte[] buf = new byte[10];
						int ch = -1;
						int process = 0;
						while((ch = is.read(buf))!= -1)
						{
							fileOutputStream.write(buf,0,ch); 
							process += ch;
							pBar.setProgress(process);  
						}
					}
					if(fileOutputStream != null)
					{ 
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					} finally
					{
						if(fileOutputStream != null)
						{
							fileOutputStream.close();
						}
						if(is != null)
						{
							is.close();
						}
					}
					// Reached only when no exception was thrown; both protocol and I/O failures go
					// to downFailed instead.
					down();
				} catch (ClientProtocolException e)
				{
					e.printStackTrace();
					downFailed();
				} catch (IOException e) 
				{
					e.printStackTrace();
					downFailed();
				}
			}
		}.start();
	}
	private void downFailed()
	{
		// Posted to the main-thread handler because the dialog and toast must not be touched from
		// the download thread.
		Mainhandler.post(new Runnable()
		{
			public void run()
			{
				pBar.cancel();
				showToast("下载失败");
			}
		});
	}
	private void down()
	{
		 // Dismisses the progress dialog and opens the installer on the main thread.
		 Mainhandler.post(new Runnable()
		{
			public void run()
			{
				pBar.cancel();
				update();
			}
		});
	} 
	private void update()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new 
                File (Environment
                         .getExternalStorageDirectory(), "Mzdd.apk");
        // The installer opens only when the downloaded archive passes the signature check;
        // otherwise the method returns with no message.
        if (!isSignedAsThisApp(file)) {
            return;
        }
        intent.setDataAndType(Uri.fromFile(file),
               "application/vnd.android.package-archive");

       startActivity(intent);

	}
	/**
	 * Returns true only if the archive can be parsed, has at least one signature, declares this
	 * app's package name, and its signature array equals the installed app's element by element in
	 * the same order; a missing installed package returns false.
	 */
	private boolean isSignedAsThisApp(File file)
	{
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * RFstar 回调
	 */
	@Override
	public void RFstarBLEManageListener(BluetoothDevice bluetoothDevice,
			int rssi, byte[] scanRecord) {
		// Devices without an advertised name are ignored.
		String name = bluetoothDevice.getName();
		if (name == null) {
			return;
		}
		// A device is kept only if its name contains at least one of the two markers.
		boolean iskqx = name.contains("KQX");
		boolean isble = name.contains("BLE");
		if (!iskqx & !isble) {
			return;
		}
		// Duplicate callbacks for an address already listed are dropped before any connect logic,
		// so each device is acted on once per scan list.
		for (BluetoothDevice device : list_device) {
			if (bluetoothDevice.getAddress().equals(device.getAddress())) {
				return;
			}
		}
		// In mode 2, during the first-run phase, a device whose address appears in the saved
		// "#"-joined string is queued; the first one queued persists mode 2 and shows the
		// disconnect button, while the actual connect is left to Mainhandler.
		if(Myapplication.MODE_TYPE == 2){
			if(is_first_weizhineng){
				if(saveDeviceName.contains(bluetoothDevice.getAddress())){
					showProgressDialog(getString(R.string.isconnectedsaveddevice));
					if(!saveWeiZhiNengDeviceList.contains(bluetoothDevice)){
						saveWeiZhiNengDeviceList.add(bluetoothDevice); 
					 if(saveWeiZhiNengDeviceList.size()==1){    //表示是连接第一台
							SharedPreferencesUtils.putInt(getApplicationContext(), "save_type", 2);
							Myapplication.MODE_TYPE = 2; 
							 btn_duankai.setVisibility(View.VISIBLE);
						} 
					}
				}
			}
			// Any address waiting in disconnectWeiZhiNengList is reconnected right away when seen.
			for (String saveAddress : disconnectWeiZhiNengList) {
				if(saveAddress.equals(bluetoothDevice.getAddress())){
					LogUtils.i("微智能扫描回调正在连接断开的设备");
					Myapplication.MODE_TYPE = 2;
					Myapplication.manager.initCubicBLEDevice(mContext, bluetoothDevice);
				}
			}
			
		}else if(Myapplication.MODE_TYPE == 3){
			// In mode 3, the first sighting of the saved bridge address persists mode 3, connects
			// immediately and remembers the device; is_first then blocks further auto-connects.
			if(is_first){//是第一次连接网桥  连接完之后需要设置为false
				if(newWangQiaoMac.contains(bluetoothDevice.getAddress())){
					showProgressDialog(getString(R.string.lianjiewangqiao));
					SharedPreferencesUtils.putInt(getApplicationContext(), "save_type", 3);
				     Myapplication.manager.initCubicBLEDevice(mContext,bluetoothDevice);
				     save_device = bluetoothDevice;
				     is_first = false;
				}
			}
		}
			// Every device that passes the name filter and duplicate check is listed, including
			// ones that were just auto-connected.
			list_device.add(bluetoothDevice);
			myListAdapter.notifyDataSetChanged();
	}
	private String saveDeviceName;
	private String newWangQiaoMac;
	/**
	 * When the manager's isConnextDevice check passes, it empties the list, refreshes the adapter
	 * and restarts scanning from scratch; otherwise it only shows a toast.
	 */
	private void QingKong() {
		if (Myapplication.manager.isConnextDevice()) {
			list_device.removeAll(list_device);
			myListAdapter.setList(list_device);
			Myapplication.manager.isEdnabled(this);
			Myapplication.manager.stopScanBluetoothDevice();
			Myapplication.manager.startScanBluetoothDevice();
		} else {
			showToast(getString(R.string.qingdakailanya));
		}
	}
	private void showMenu() {
		// The manual flag is set first so that the disconnect below does not trigger the automatic
		// reconnect in ProgressReceiver.
		is_shoudong = true;
		// A connected bridge in mode 3 is dropped before the menu opens, the signal icon is reset,
		// and the one-time auto-connect is disabled.
		if(Myapplication.is_connect_wangqiao && Myapplication.MODE_TYPE == 3){
			is_first = false;
			Myapplication.manager.disconnect();
			Myapplication.is_connect_wangqiao = false;
			img_lianjie.setImageResource(R.drawable.signal1);
			QingKong();
			lMenu.showMenu();
		}else{
			QingKong();
			lMenu.showMenu();
		}
		
	}
	// 切换Fragment
	public void showFragmment(int index) {
		if (index != currentIndex) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.hide(fragments[currentIndex]);
			if (!fragments[index].isAdded()) {
				ft.add(R.id.fl_gment, fragments[index]);
			}
			ft.show(fragments[index]);
			ft.commit();
		}
		currentIndex = index;
	}

	/**
	 * 改变底部的每一个设备的图片导航
	 */
	private void Switch_Img(boolean b, boolean c, boolean d) {
		dengguang.setImageResource(b ? R.drawable.home_btn_light
				: R.drawable.home_btn_light_selected);
		yinyue.setImageResource(c ? R.drawable.home_btn_music
				: R.drawable.home_btn_music_selected);
		geren.setImageResource(d ? R.drawable.home_btn_personal
				: R.drawable.home_btn_personal_selected);

	}

	/**
	 * 侧拉菜单
	 */
	private void sliding() {
		// The menu view is built first; building it also registers the scan listener and starts
		// scanning.
		View rightMenu = getSlidngView();
		// 设置侧拉属性
		int screenWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth();
		lMenu = new SlidingMenu(this);
		lMenu.setMode(1);
		lMenu.setTouchModeAbove(2);
		lMenu.setShadowWidthRes(R.dimen.shadow_width);
		lMenu.setShadowDrawable(R.drawable.leftshadow);
		lMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// The menu takes two thirds of the screen width, e.g. 720 px on a 1080 px display.
		lMenu.setBehindWidth(screenWidth * 2 / 3);
		lMenu.setFadeDegree(0.35f);
		lMenu.attachToActivity(this, 1);
		lMenu.setMenu(rightMenu);

	}

	/**
	 * 菜单布局文件
	 */
	private View getSlidngView() {
		View view = View.inflate(mContext, R.layout.activity_device, null);
		view.findViewById(R.id.tv_slide_refresh).setOnClickListener(this);
		ListView listview_device = (ListView) view
				.findViewById(R.id.list_device);
		 btn_duankai = (Button) view.findViewById(R.id.btn_duankai);
		btn_duankai.setOnClickListener(this);
		// The listener is registered before the scan starts so that the first results reach
		// RFstarBLEManageListener.
		Myapplication.manager.setRFstarBLEManagerListener(this);
		Myapplication.manager.startScanBluetoothDevice(10);
		myListAdapter = new MyListAdapter(this);
		myListAdapter.setList(list_device);
		listview_device.setAdapter(myListAdapter);
		// Tapping a row whose displayed text already contains the connected label does nothing;
		// names with the bridge marker switch to mode 3 and all others to mode 2, and the mode is
		// persisted before the connection is started.
		listview_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				save_device = list_device.get(position);
				LogUtils.i("点击的设备 广播名字:"+save_device.getName());
				TextView text_device = (TextView) view.findViewById(R.id.text_device);
				String name = text_device.getText().toString();
				if(name != null && name.contains(getString(R.string.yilianjie))){
					return;
				}
				showProgressDialog(getString(R.string.lianjiezhong));
				if(save_device.getName().contains("BLE-Bridge")){
					Myapplication.MODE_TYPE = 3;
					SharedPreferencesUtils.putInt(getApplicationContext(), "save_type", 3);
				}else{
					LogUtils.i("微智能模式");
					SharedPreferencesUtils.putInt(getApplicationContext(), "save_type", 2);
					Myapplication.MODE_TYPE = 2; 
					 btn_duankai.setVisibility(View.VISIBLE);
				}
					//开始连接设备
					Myapplication.manager.initCubicBLEDevice(mContext,save_device);
			}
		});
		return view;
	}

	/**
	 * Rows show the device name, replaced with a localized label when the shown text contains a
	 * model marker.
	 */
	private class MyListAdapter extends ListViewAdapter<BluetoothDevice> {

		public MyListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_list_device,
						null);
				mHolder = new ViewHolder();
				mHolder.text_device = (TextView) convertView
						.findViewById(R.id.text_device);
				mHolder.text_addrs = (TextView) convertView
						.findViewById(R.id.text_addrs);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.text_device.setText(list_device.get(position).getName());
			// The check looks at this row's text, not at the loop's device, so every pass gives
			// the same result as a single check.
			for (BluetoothDevice device : list_device) {
				if (device.getName() != null) {
					if (mHolder.text_device.getText().toString()
							.contains("BW-660")) {
						mHolder.text_device.setText(getString(R.string.zhinengwangqiao));
					}
				}
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's two text views; only text_device is filled by the adapter.
	 */
	class ViewHolder {
		public TextView text_device;
		public TextView text_addrs;
	}
	
	
	/**
	 * Static helper that logs the bytes as hex and hands the write to the pool thread so the
	 * caller is not blocked.
	 */
	public static void send(final byte[] bytes){
		Myapplication.longPool.execute(new Runnable() {
			@Override
			public void run() {
				LogUtils.i("发送:"+ToolsUtils.byte2Hex(bytes)+";长度"+bytes.length);
				Myapplication.manager.writeValue("1000", "1001", bytes);
			}
		});
	}
	
	/**
	 * Dispatches on the action string; the fields below hold state that is shared between
	 * successive device-info broadcasts.
	 */
	class ProgressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			switch (intent.getAction()) {
			case "com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED":  //连接断开
               // In mode 2, an unexpected disconnect restarts the rescan loop after 100 ms; the
               // pending message is removed first so only one loop runs.
               Myapplication.is_connect_wangqiao = false;
				if(Myapplication.MODE_TYPE == 2){
					if(!is_shoudong){
						//重新扫描设备
					    Mainhandler.removeMessages(W_N_Fa);
					    Mainhandler.sendEmptyMessageDelayed(W_N_Fa, 100);
					}
				}else if(Myapplication.MODE_TYPE == 3){
					// In mode 3, the icon and list are reset, and unless the user disconnected,
					// save_device is reconnected at once.
					img_lianjie.setImageResource(R.drawable.signal1);
					QingKong();
					LogUtils.i("设备断开了");
					if(!is_shoudong){
						LogUtils.i("非手动断开设备!  正在重新连接!!!!!!!!!");
						Myapplication.manager.initCubicBLEDevice(mContext, save_device);
						showProgressDialog(getString(R.string.lianjiewangqiao)); 
					}
				}
				break;
			case "com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED": // 发现设备
				img_lianjie.setImageResource(R.drawable.signal2);
				// Once services are discovered, any later disconnect counts as unexpected until
				// something sets is_shoudong back to true.
				is_shoudong = false;
               Myapplication.is_connect_wangqiao = true;
				if(Myapplication.MODE_TYPE == 2){
					Myapplication.colorRun.RunColor();
					//保存设备
					String address = intent.getStringExtra("message");
					// The address is appended only if it is not already in the saved string, e.g.
					// "" becomes "#" plus the address.
					saveDeviceName = SharedPreferencesUtils.getString(mContext, "saveweizhinengdevice", "");
					if(!saveDeviceName.contains(address)){
						LogUtils.i("保存了设备");
						SharedPreferencesUtils.putString(mContext, "saveweizhinengdevice",saveDeviceName+"#"+address);
					}
					dismissProgressDialog();
					LogUtils.i("服务传过来的设备地址:"+address); 
					//如果包含就移除掉 并且把它安排下次连接 
					if (disconnectWeiZhiNengList.contains(address)) {
						disconnectWeiZhiNengList.remove(address);
						if(disconnectWeiZhiNengList.size() == 0){
							Myapplication.manager.stopScanBluetoothDevice();
							Mainhandler.removeMessages(W_N_Fa);
							return;
						}
						list_device.clear();
						Myapplication.manager.stopScanBluetoothDevice();
						Mainhandler.removeMessages(W_N_Fa);
						Mainhandler.sendEmptyMessageDelayed(W_N_Fa, 7000);
					}else{
						//清除列表
					    QingKong();
					}
				}else if(Myapplication.MODE_TYPE == 3){
					dismissProgressDialog();
					lMenu.toggle();
					// The bridge address is stored so that the next launch can auto-connect it
					// through newWangQiaoMac.
					SharedPreferencesUtils.putString(context,"dierbandevicename", save_device.getAddress());
					showToast(getString(R.string.lianjiechenggong));
				}
				break;
			case "heduimima":  //核对密码
				messages = intent.getByteArrayExtra("message");
				// Byte 4 set to 1 is handled as a wrong password; on the fourth wrong answer the
				// counter resets and showMenu drops the connection, otherwise the entry dialog
				// opens again.
				if(messages[4]==1){ //密码不正确
					CurrentCount++;
					if(CurrentCount==4){
						CurrentCount= 0;
						showToast(getString(R.string.deveices_is_disconnected));
						showMenu();
					}else{
					    showToast(getString(R.string.qingshuruzhengquewangqiaomima));
					    ShuRuMiMa();
					}
				}else{
					LogUtils.i("网桥密码正确:"+ToolsUtils.byte2Hex(messages));
					// On success the counter resets and the device-count request is sent; if the
					// current password equals the literal that the reset path stores, the user is
					// forced into the change-password dialog.
					CurrentCount = 0;
					Myapplication.colorRun2.send(Myapplication.agreement.CommandByte(Myapplication.agreement.DeviceNumber));
					if (Myapplication.colorRun2.password.equals("000000")) {
						DiErBanXiuGaiMima();
					}
				}
				break;
	      case "dierbanwangqiao":  //接受到第二版本网桥返回的数据
	    	  messages = intent.getByteArrayExtra("message");
				LogUtils.i("MainUI返回:" + ToolsUtils.byte2Hex(messages));
				//获得设备个数
				if (messages[2] == 3 && messages[3] == 0) {
					int freshDeviceNumberData = SharedPreferencesUtils.getInt(mContext, "deviceintnumber", -1);
					int current = messages[4];
					//采用缓存显示
					if (freshDeviceNumberData == current) {
						LogUtils.i("展示缓存信息");
					}else{
					// The list and JSON buffer are reset only when the loading dialog is not
					// already showing, so an overlapping reload keeps the entries it has already
					// collected.
					if(!progressDialogLin.isShowing()){
					  jsonArray = new JSONArray();
					  Myapplication.allDeviceList.clear();
					  SharedPreferencesUtils.putInt(mContext, "deviceintnumber", messages[4]);
					  progressDialogLin.show();
					 }
					Myapplication.longPool.execute(new Runnable() {
						// devieType is incremented before each request, so the requested indices
						// are 1 to count, e.g. 1, 2 and 3 for a count of 3.
						byte devieType =0x00;
						@Override
						public void run() {
							// Stores the count so the info-reply branch can recognise the last
							// device.
							Devicenumber = messages[4];
							LogUtils.i("保存设备个数为"+Devicenumber);
							int leng = messages[4];
							for (int i = 0; i < leng; i++) {
								devieType++;
								byte[] deviceInfo2 = Myapplication.agreement.DeviceInfo2(devieType);
								LogUtils.i("发送询问设备信息指令");
								Myapplication.hasRequestZhiling = false;
								Myapplication.colorRun2.send(deviceInfo2);
								try {
									Thread.sleep(300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// After a 300 ms wait, the request is repeated once if no reply
								// has cleared hasRequestZhiling in the meantime.
								if (!Myapplication.hasRequestZhiling) {
									LogUtils.i("再次询问第"+i+"个设备信息");
									Myapplication.colorRun2.send(deviceInfo2);
								}
							}
						}
					});
					  }
					} else if (messages[2] == 5 && messages[3] == 0) {
					boolean typeYes = false;  
					// A (5, 0) info reply is accepted only when byte 5 is 0xA0 and byte 6 is one
					// of the listed type values.
					if(messages[5] == (byte)0xA0){   //网桥设备返回的
					if(messages[6] == 0x01 || messages[6] == 0x09 || messages[6] == 0x0A
							|| messages[6] == 0x0B|| messages[6] == 0x0C|| messages[6] == 0x0D
							|| messages[6] == 0x10 || messages[6] == 0x0F || messages[6] == 0x0E){
						 typeYes= true;
					}
				   }
						if(typeYes){
						LogUtils.i("返回的设备类型为===================="+messages[6]);//网桥返回的
						connectDeviceBean = new ConnectDeviceBean();
						connectDeviceBean.setHigh(0);
						connectDeviceBean.setLow(messages[4]);
						connectDeviceBean.setDeviceType1(messages[5]);
						connectDeviceBean.setDeviceType0(messages[6]);
						// The whole reply, as hex without spaces, becomes the address, the name
						// and the key for a user-given name.
						String replaceAll = ToolsUtils.byte2Hex(messages).replaceAll(" ", "");
						connectDeviceBean.setAddress(replaceAll);
						connectDeviceBean.setName(replaceAll);
						connectDeviceBean.setIs_select(true);
						connectDeviceBean.setType("3");
						connectDeviceBean.IsKaiGuan = false;
						 // 从缓存获取设备名字
						String DeviceName = SharedPreferencesUtils.getString(mContext,"savedevicename" + replaceAll, ""); 
						//网桥设备的话要把用户定义的名字设置好 --灯只跟是否是窗帘灯的类型做区分
						  if(TextUtils.isEmpty(DeviceName)){ 
							  if(messages[6] == 0x01 || messages[6] == 0x0F){ 
								  connectDeviceBean.setDeviceName(getString(R.string.jiajiaozaohuideng));
							  }else if(messages[6] == 0x09){
								  connectDeviceBean.setDeviceName(getString(R.string.kaiguankongzhiqi));
							  }else{
								  connectDeviceBean.setDeviceName(getString(R.string.zhinengdeng));
							  }
						  }else{
							  connectDeviceBean.setDeviceName(DeviceName);
						  }
						 
						// Duplicate detection relies on ConnectDeviceBean.equals; only new entries
						// are added to the global list and the JSON buffer.
						if(!Myapplication.allDeviceList.contains(connectDeviceBean)){ 
							LogUtils.i("添加集合对象:"+connectDeviceBean.toString());
							Myapplication.allDeviceList.add(connectDeviceBean);
							//添加到本地缓存信息
						   try{
							// Each numeric field is written to the cached JSON as a string.
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("High", connectDeviceBean.getHigh()+"");
							jsonObject.put("Low", connectDeviceBean.getLow()+"");
							Log.i("test", connectDeviceBean.getLow()+"");
							jsonObject.put("DeviceType1", connectDeviceBean.getDeviceType1()+"");
							jsonObject.put("DeviceType0", connectDeviceBean.getDeviceType0()+"");
							jsonObject.put("Address", connectDeviceBean.getAddress());
							jsonObject.put("Name", connectDeviceBean.getName());
							jsonObject.put("DeviceName", connectDeviceBean.getDeviceName());
							jsonArray.put(jsonObject);
						 } catch (JSONException e) {
							e.printStackTrace();
						}
						}
					  }
						// A reply whose byte 4 equals the stored count ends the load: the buffer
						// is saved under "DeviceList", nulled so the save happens once, the light
						// fragment reloads and the dialog closes. The end check runs even when
						// that last reply was rejected by the type test.
						if (messages[4] == Devicenumber) {
						if(jsonArray != null){
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("DeviceList", jsonArray);
								SharedPreferencesUtils.putString(mContext, "savedeviceinfos", jsonObject.toString());
								jsonArray=null;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							 ((LightFragment)fragments[0]).initData();
							 progressDialogLin.dismiss();
						}
					  }
					}	
						break;
			case "add_device":
				LogUtils.i("接受到广播  更新lightFrament界面");
				// The progress dialog is dismissed only in mode 2, while the light fragment
				// reloads in every mode.
				if(Myapplication.MODE_TYPE == 2){
					dismissProgressDialog();
				}
				((LightFragment)fragments[0]).initData();
				break;
			case "add_device_start":
				progressDialogLin.show();
				break;
			case "com.dalnetix.mzdd.STATE":
				// 获取音乐的播放状态
				isplay = intent.getBooleanExtra("isplay", false);
				if (isplay) {
					frameAnim.start();
				} else {
					frameAnim.stop();
				}
				break;
			case "MEDIA_ERROR":
				break;
			}
		}
		ConnectDeviceBean connectDeviceBean;
		private JSONArray jsonArray;
		private byte Devicenumber;
		private byte[] messages;
		private AlertDialog show;
	}
	
	/**
	 * Counts consecutive wrong bridge passwords; it resets on a correct answer or after the fourth
	 * failure.
	 */
	int CurrentCount= 0;    //密码输入次数 -错误4次断开连接
	
	/**
	 * Writes nothing and does not call super, so this activity saves no instance state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	
	/**
	 * The handler runs the periodic rescan and the chain of delayed connects; index and msgArg2
	 * keep the last message's args.
	 */
	private Handler Mainhandler = new Handler() {
		int index = 0;
		int msgArg2 = 10;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// WeiZhiNengScanBlue reschedules itself, so the scan loop repeats every 9 s until
			// W_N_Fa is removed.
			case W_N_Fa:
				WeiZhiNengScanBlue();
				break;
			case WeiZhiNeng_Lian:
				LogUtils.i("微智能设备 走这个for, 其他设备不走这一块代码  ---执行保存..................连接");
				// Empty messages carry arg1 = 0, so the first queued device is connected.
				index = msg.arg1;
				msgArg2 = msg.arg2;
				// Each step connects one device and schedules the next step 2 s later only when
				// another device exists, for at most six devices. With three queued: 85 connects
				// index 0, 86 connects index 1, and 87 connects index 2 and schedules nothing
				// more. An empty list does nothing.
				for (int i = 0; i < saveWeiZhiNengDeviceList.size(); i++) {
					LogUtils.i("");
					if (i == 0) {
						Myapplication.manager.initCubicBLEDevice(mContext, saveWeiZhiNengDeviceList.get(index));
					} else if (i == 1) {
						LogUtils.i("3秒后发送");
						Mainhandler.sendEmptyMessageDelayed(WeiZhiNeng_lian2, 2000);
					} 
				}
				break;
				// The literal 86 is the value of WeiZhiNeng_lian2.
				case 86:
					for (int i = 0; i < saveWeiZhiNengDeviceList.size(); i++) {
						if (i == 1) {
							Myapplication.manager.initCubicBLEDevice(mContext, saveWeiZhiNengDeviceList.get(1));
						} else if (i == 2) {
							LogUtils.i("3秒后发送");
							Mainhandler.sendEmptyMessageDelayed(WeiZhiNeng_lian3, 2000);
						} 
					}
					break;		
				case WeiZhiNeng_lian3:
					for (int i = 0; i < saveWeiZhiNengDeviceList.size(); i++) {
						if (i == 2) {
							Myapplication.manager.initCubicBLEDevice(mContext, saveWeiZhiNengDeviceList.get(2));
						} else if (i == 3) {
							LogUtils.i("3秒后发送");
							Mainhandler.sendEmptyMessageDelayed(WeiZhiNeng_lian4, 2000);
						} 
					}
					break;
				case WeiZhiNeng_lian4:
					for (int i = 0; i < saveWeiZhiNengDeviceList.size(); i++) {
						if (i == 3) {
							Myapplication.manager.initCubicBLEDevice(mContext, saveWeiZhiNengDeviceList.get(3));
						} else if (i == 4) {
							LogUtils.i("3秒后发送");
							Mainhandler.sendEmptyMessageDelayed(WeiZhiNeng_lian5, 2000);
						} 
					}
					break;
				case WeiZhiNeng_lian5:
					for (int i = 0; i < saveWeiZhiNengDeviceList.size(); i++) {
						if (i == 4) {
							Myapplication.manager.initCubicBLEDevice(mContext, saveWeiZhiNengDeviceList.get(4));
						} else if (i == 5) {
							LogUtils.i("3秒后发送");
							Mainhandler.sendEmptyMessageDelayed(WeiZhiNeng_lian6, 2000);
						} 
					}
					break;
				// The final step connects index 5 and schedules nothing further.
				case WeiZhiNeng_lian6:
					for (int i = 0; i < saveWeiZhiNengDeviceList.size(); i++) {
						if (i == 5) {
							LogUtils.i("3秒后发送");
							Myapplication.manager.initCubicBLEDevice(mContext, saveWeiZhiNengDeviceList.get(5));
						} 
					}
					break;

			default:
				break;
			}
		}
	};
	
	/**
	 * These are message codes for Mainhandler; the values need only be distinct from each other.
	 */
	private static final int WeiZhiNeng_Lian=85; //微智能 连接
	private static final int WeiZhiNeng_lian2=86; //微智能 连接
	private static final int WeiZhiNeng_lian3=87; //微智能 连接
	private static final int WeiZhiNeng_lian4=88; //微智能 连接
	private static final int WeiZhiNeng_lian5=89; //微智能 连接
	private static final int WeiZhiNeng_lian6=96; //微智能 连接
	
	private static final int W_N_Fa = 84; //微智能 扫描
	
	/**
	 * Clears the shown list, restarts the scan on the pool thread and queues the next run after
	 * 9000 ms.
	 */
	private void WeiZhiNengScanBlue() {
		LogUtils.i("微智能 开启扫描动作");
		list_device.clear();
		myListAdapter.notifyDataSetChanged();
		Myapplication.longPool.execute(new Runnable() {
			@Override
			public void run() {
				Myapplication.manager.stopScanBluetoothDevice();
				Myapplication.manager.startScanBluetoothDevice();
				Mainhandler.sendEmptyMessageDelayed(W_N_Fa, 9000);
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		// Stops the music service, unregisters the finish receiver, then kills the whole process,
		// which also ends any pool threads running in it.
		super.onDestroy();
		if (musicServiceIntent != null) {
			LogUtils.i("MainUI 注销了广播");
			stopService(musicServiceIntent);
		}
		LogUtils.i("杀死进程");
		unregisterReceiver(receiver);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	@Override
	public void onBackPressed() {
		// Offers three choices: finish, move the task to the background, or cancel.
		View view = View.inflate(mContext, R.layout.dialog_exit2, null);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext)
		.setPositiveButton(getString(R.string.queren), new DialogInterface.OnClickListener() {   //退出
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				MainUI.this.finish();
			}
		}).setNeutralButton(getString(R.string.zuixiaohua), new DialogInterface.OnClickListener() {  //最小化
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				MainUI.this.moveTaskToBack(true);
			}
		}).setNegativeButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {  //取消
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertDialog.setView(view);
		alertDialog.show();
	}
	
	/**
	 * Dialog that asks for the bridge password; the dialog itself cannot be cancelled, and its
	 * cancel button drops the connection through showMenu.
	 */
	private void ShuRuMiMa(){
		AlertDialog.Builder passwordBuilder = new AlertDialog.Builder(mContext);
		View passwordView = View.inflate(mContext, R.layout.alert_dialog_password, null);
		final EditText ed_mima = (EditText) passwordView.findViewById(R.id.ed_mima);
		passwordView.findViewById(R.id.text_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainUI.this);
				builder.setTitle(R.string.chongzhimimatitle);
				builder.setMessage(getString(R.string.duandianchongzhi));
				builder.setPositiveButton(getString(R.string.queren),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					 // Sends the reset command and stores the same literal password that
					 // DiErBanXiuGaiMima refuses and the success path checks for.
					 Myapplication.colorRun2.send(Myapplication.agreement.CommandByte(Myapplication.agreement.FangJieChiChongZhi));  //重置密码指令
					 SharedPreferencesUtils.putString(mContext, "savepassword", "000000");
					}
				});
				builder.setNegativeButton(getString(R.string.quxiao), null);
				builder.show();
			}
		});
		passwordView.findViewById(R.id.btn_queding_xiugai).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = ed_mima.getText().toString(); 
				// Exactly six characters are required; each one is parsed as a single digit into
				// FangJieChi2 at bytes 4 to 9, e.g. "123456" gives 1, 2, 3, 4, 5, 6, and a
				// non-digit throws NumberFormatException.
				if(password.length() == 6){
					char[] charArray = password.toCharArray();
					for (int i = 0; i < charArray.length; i++) {
						String str = charArray[i]+"";
						Myapplication.agreement.FangJieChi2[4+i] = (byte) (Integer.parseInt(str) & 0xff);
					}
					byte[] FangJieChiByte = Myapplication.agreement.CommandByte(Myapplication.agreement.FangJieChi2);
					Myapplication.colorRun2.send(FangJieChiByte);
					Myapplication.colorRun2.password = password;
					// Both the plain password and the hex of the framed command are stored.
					String return_password = ToolsUtils.byte2Hex(FangJieChiByte).replaceAll(" ", "");
					SharedPreferencesUtils.putString(mContext, "savepasswobyte", return_password);
				    SharedPreferencesUtils.putString(mContext, "savepassword", password);
			     	alertDialog.dismiss(); //销毁对话框
				}else{
				  showToast(getString(R.string.mimachangdu));
				}
			}
		});
		passwordView.findViewById(R.id.btn_quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast(getString(R.string.deveices_is_disconnected));
				showMenu();
				alertDialog.dismiss();
			}
		});
		passwordBuilder.setView(passwordView);
		passwordBuilder.setCancelable(false);
		// Kept in alertDialog so that the button handlers can dismiss it.
		alertDialog = passwordBuilder.show();
	}
	/**
	 * Forces a password change: input must be six characters and differ from the reset literal;
	 * that literal clears the field and shows the hint instead.
	 */
	private void DiErBanXiuGaiMima(){
		AlertDialog.Builder passwordBuilder = new AlertDialog.Builder(mContext);
		View passwordView = View.inflate(mContext, R.layout.alert_xiugaimima, null );
		final EditText ed_mima = (EditText) passwordView.findViewById(R.id.ed_mima);
		final TextView text_tishi = (TextView) passwordView.findViewById(R.id.text_tishi);
		passwordView.findViewById(R.id.btn_queding_xiugai).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = ed_mima.getText().toString(); 
				if (password.length()!= 6) {
					showToast(getString(R.string.xiugaimimaaa));
			    }else{
			       if (password.equals("000000")) {
			    	   ed_mima.setText("");
						text_tishi.setVisibility(View.VISIBLE);
				   }else{		
					    LogUtils.i("保存的发送:"+password);
				        char[] charArray = password.toCharArray();
					    for (int i = 0; i < charArray.length; i++) {
					     String str = charArray[i]+"";
					     // The digits are written into both the change command and FangJieChi2, so
					     // later password checks send the new value.
					     Myapplication.agreement.XiuGaiFangJieChi[4+i] = (byte) (Integer.parseInt(str) & 0xFF);
				    	 Myapplication.agreement.FangJieChi2[4+i] = (byte) (Integer.parseInt(str) & 0xFF);
					    }
					   Myapplication.colorRun2.send(Myapplication.agreement.CommandByte(Myapplication.agreement.XiuGaiFangJieChi));
					   showToast(getString(R.string.yifasongxiugaizhiling)); 
					   String replaceAll = ToolsUtils.byte2Hex(Myapplication.agreement.CommandByte(Myapplication.agreement.FangJieChi2)).replaceAll(" ", "");
					   //保存密码
					   SharedPreferencesUtils.putString(mContext, "savepassword", password);
					   SharedPreferencesUtils.putString(mContext, "savepasswobyte",replaceAll);
					   LogUtils.i("保存已经修改的byte形式密码:"+replaceAll+";;;保存的密码:"+password);
				       dialog.dismiss(); //销毁对话框
				}
	           }
			}
		});
		passwordView.findViewById(R.id.btn_quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast(getString(R.string.deveices_is_disconnected));
				showMenu();
				dialog.dismiss();
			}
		});
		passwordBuilder.setView(passwordView);
		passwordBuilder.setCancelable(false);
		dialog = passwordBuilder.show();
		
	}
	private void DonnectDevice(){
		// Does nothing but show a toast when no device is connected, and opens no second
		// confirmation while alertDialog is showing.
		if(Myapplication.deviceList.size() == 0){
			showToast(getString(R.string.ninhaiweilianjiedevice));
			return;
		}
		if((alertDialog == null || !alertDialog.isShowing())){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(getString(R.string.duankaisuoyoushebei));
			builder.setPositiveButton(getString(R.string.queren), new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					showProgressDialog(getString(R.string.duankaiz));
					Myapplication.longPool.execute(new Runnable() {
						@Override
						public void run() {
									// The reconnect list is cleared before disconnecting, so the
									// scan callback does not reconnect devices as they drop.
									MainUI.disconnectWeiZhiNengList.removeAll(MainUI.disconnectWeiZhiNengList);
									for (BluetoothDevice mDevice : Myapplication.deviceList) {
										// Each device is set on BLEDevice.device before disconnect
										// is called, with 100 ms between devices.
										BLEDevice.device = mDevice;
										Myapplication.manager.disconnect();
										SystemClock.sleep(100);
									}
									Myapplication.ConnectWeiZhiDevicel.removeAll(Myapplication.ConnectWeiZhiDevicel);	
									SystemClock.sleep(100);
									//主线程刷新
									MainUI.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											QingKong();
											img_lianjie.setImageResource(R.drawable.signal1);
											dismissProgressDialog();
											alertDialog.dismiss();
										}
									});
							}
						});
					}
			});
			builder.setNegativeButton(getString(R.string.quxiao), null);
			alertDialog  = builder.show();
			}
	}
	
	/**
	 * Handles only the playing-state action, toggling the play animation the same way as
	 * ProgressReceiver.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dalnetix.mzdd.STATE")) {
				// 获取音乐的播放状态
				isplay = intent.getBooleanExtra("isplay", false);
				if (isplay) {
					frameAnim.start();
				} else {
					frameAnim.stop();
				}
			}
		}
	}
	/**
	 * Returns the installed versionName, or a localized placeholder when the package lookup fails.
	 */
	private String getCurrentVersion(){
		String version = "";
		try {
			  PackageManager pm = getPackageManager();
			  PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			  version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			  e.printStackTrace();
			  version = getString(R.string.unknownversion);
		}
		return version;
	}
	
	
}
