/*
 * Application subclass that sets up process-wide shared objects once at startup and exposes them
 * through a static accessor. onCreate builds one HTTP client with a 60-second timeout and
 * configures the global image loader and display options. Only on devices reporting Bluetooth LE
 * does it create the scanning, protocol, thread-pool and task objects plus the device lists; on
 * other devices it shows a toast and ends its own process. Activities then reach the client
 * through the static ahc field and the rest through getInstance().
 */
package com.dalnetix.mzdd;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.bluetoothmanager.ScanningBLE;
import com.dalnetix.mzdd.bluetoothmanager.TasksRun;
import com.dalnetix.mzdd.bluetoothmanager.TasksRun2;
import com.dalnetix.mzdd.utils.AgreementUtils;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.ThreadManager;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static MyApplication instance;
    public static List<Audi> musicLists;
    public ScanningBLE manager = null;
    public AgreementUtils agreement = null;
    /**
     * Shared by every screen for POST requests; stays null until onCreate runs.
     */
    public static AsyncHttpClient ahc = null;

    /**
     * These lists are created only on the Bluetooth LE path in onCreate and are null otherwise.
     */
    public List<BluetoothDevice> deviceList;
    public List<ConnectDeviceBean> allDeviceList;
    public List<ConnectDeviceBean> MainDeviceList;
    public boolean is_connect_wangqiao = false;
    public boolean is_danjisaomiao = false;
    public boolean is_wangqiaoban = false;
    public List<BluetoothDevice> ConnectWeiZhiDevicel;


    public int MODE_TYPE = 3;
    public TasksRun colorRun;
    public TasksRun2 colorRun2;


    public int DangShu = 1;
    public boolean hasRequestZhiling;
    public DisplayImageOptions options;


    public ThreadManager.ThreadPoolProxy longPool;
    public int TYPE;

    @Override
    public void onCreate() {
        super.onCreate();
        ahc = new AsyncHttpClient();
        // Set before the Bluetooth objects are built, because TasksRun receives this instance;
        // getInstance() returns null before this point.
        instance = this;

        // The timeout is in milliseconds, so 60000 ms is 60 seconds.
        ahc.setTimeout(60000);

        // Must run before any ImageLoader.displayImage call, because the loader singleton needs
        // its configuration first.
        initImageLoader(getApplicationContext());
        intOptions();

        if (getPackageManager().hasSystemFeature(getPackageManager().FEATURE_BLUETOOTH_LE)){
            LogUtils.i("初始化");
            manager = new ScanningBLE(getApplicationContext());
            agreement = AgreementUtils.getInstance();
            longPool = ThreadManager.getLongPool();
            colorRun = new TasksRun(instance);

            colorRun2 = new TasksRun2(getApplicationContext());

            allDeviceList = new ArrayList<ConnectDeviceBean>();
            MainDeviceList = new ArrayList<ConnectDeviceBean>();

            deviceList = new ArrayList<BluetoothDevice>();
            ConnectWeiZhiDevicel = new ArrayList<BluetoothDevice>();

        } else {
        	Toast.makeText(this, "不包含蓝牙4.0的标准Jar包", Toast.LENGTH_LONG).show();
        	android.os.Process.killProcess(android.os.Process.myPid());
        }

        // Resets the saved pause flag and current song name on every process start, so values from
        // an earlier run do not carry over.
        SharedPreferencesUtils.putBoolean(this, "isPause", false);
        SharedPreferencesUtils.putString(this, "currMusicName", "");
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // Logs a fixed marker and then ends the process at once; no state is saved here.
        LogUtils.i("uncaughtException uncaughtException uncaughtException uncaughtException");
    	android.os.Process.killProcess(android.os.Process.myPid());

    }

    public static MyApplication getInstance() {
        return instance;
    }


    public void intOptions() {
        // One placeholder image covers loading, failure and empty URIs. RGB_565 uses 2 bytes per
        // pixel instead of 4 for ARGB_8888, halving bitmap memory. Images fade in over 1000 ms
        // after a 100 ms delay.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.camerasdk_pic_loading).showImageOnFail(R.drawable.camerasdk_pic_loading)
                .showImageForEmptyUri(R.drawable.camerasdk_pic_loading).cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(1000)).build();

    }

    public static void initImageLoader(Context context) {
        // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), so decoding yields to the UI
        // thread. LIFO order serves the newest requests first, disk cache files are named by the
        // MD5 of the URI, and only one size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(config);
    }



}
