/*
 * Runs timed legacy Bluetooth LE scans and owns the single CubicBLEDevice used for all reads and
 * writes. Starting a scan posts a stop callback on a Handler, and each scan result is reposted to
 * that Handler's thread and passed to the registered listener. initCubicBLEDevice must be called
 * before ddd, and before the read, write and notification methods can reach a device; until then
 * those methods only log.
 */
package com.dalnetix.mzdd.bluetoothmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.dalnetix.mzdd.utils.LogUtils;

public class ScanningBLE {
    /**
     * Default scan length in milliseconds for the no-argument start, 10 seconds.
     */
    private static int SCAN_TIME = 10 * 1000;

    /**
     * Static and reassigned by each constructor, so every instance shares the adapter looked up
     * last.
     */
    public static BluetoothAdapter bleAdapter = null;
    private Context context = null;
    private Handler handler = null;
    private boolean isScanning = false;
    private RFStarManageListener listener = null;
    private final Runnable stopScanRunnable = new Runnable() {

        @Override
        public void run() {
            stopScanBluetoothDevice();
        }
    };

    public CubicBLEDevice cubicBLEDevice;


    @TargetApi(18)
    public ScanningBLE(Context context) {
        // A Handler made with no Looper argument binds to the constructing thread's Looper, so
        // both the timed stop and the listener calls run on that thread.
        handler = new Handler();
        this.context = context;
        final BluetoothManager bleManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bleAdapter = bleManager.getAdapter();

    }


    public void ddd() {
        // Only logs the service and characteristic keys of the current target.
        cubicBLEDevice.discoverCharacteristicsFromService();

    }

    /**
     * The first call creates the device, which binds the service; later calls keep that object and
     * only retarget it, so their context argument is not used.
     */
    public void initCubicBLEDevice(Context context, BluetoothDevice device) {
        if (cubicBLEDevice == null) {
            cubicBLEDevice = new CubicBLEDevice(context, device);
        } else {
            cubicBLEDevice.Chong_Liang(device);
        }
    }

    public void disconnect() {
        if (this.cubicBLEDevice != null) {
            this.cubicBLEDevice.disconnectedDevice();
        }
    }

    public void writeValue(String serviceUUID, String characterUUID, byte[] writeValue) {
        if (this.cubicBLEDevice != null) {
            this.cubicBLEDevice.writeValue(serviceUUID, characterUUID, writeValue);
        } else {
            LogUtils.i("未连接设备");
        }
    }

    public void writeValue2(String serviceUUID, String characterUUID, byte[] writeValue) {
        if (this.cubicBLEDevice != null) {
            this.cubicBLEDevice.writeValue2(serviceUUID, characterUUID, writeValue);
        } else {
            LogUtils.i("com.femto.buletooth.app.RFStarBLEManager write cubicBLEDevice is null");
        }
    }

    public void readValue(String serviceUUID, String characterUUID) {
        if (this.cubicBLEDevice != null) {
            this.cubicBLEDevice.readValue(serviceUUID, characterUUID);
        } else {
            Log.d("com.femto.buletooth.app.RFStarBLEManager", "read cubicBLEDevice is null");
        }
    }

    public void setNotification(String serviceUUID, String characterUUID, boolean isEnable) {
        if (this.cubicBLEDevice != null) {
            this.cubicBLEDevice.setNotification(serviceUUID, characterUUID, isEnable);
        } else {
            Log.d("com.femto.buletooth.app.RFStarBLEManager", "notification cubicBLEDevice is null");
        }
    }


    /**
     * 判断蓝牙是否开启,未开启时请求打开
     *
     * @return 蓝牙未开启时为 true
     */
    public boolean isEdnabled(Activity activity) {
        // Returns before the user answers; the answer arrives in the activity's onActivityResult
        // with request code 1.
        boolean result = true;
        if (this.bleAdapter.isEnabled() == false) {//当前蓝牙未开启
            if (this.bleAdapter.isEnabled() == false) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent, 1);
            }

        } else {
            result = false;
        }

        return result;
    }

    public boolean isConnextDevice() {
        // Reports only whether the adapter is enabled; no device connection is checked.
        return this.bleAdapter.isEnabled();
    }

    /**
     * cishu is in seconds: 5 posts the stop after 5000 ms, while 0 or less posts no stop, so the
     * scan runs until stopScanBluetoothDevice is called.
     */
    public void startScanBluetoothDevice(int cishu) {
        this.handler.removeCallbacks(stopScanRunnable);
        if (cishu >= 1) {
            // Stop callbacks posted by earlier scans are removed above, so only this scan's own
            // delay ends it.
            this.handler.postDelayed(stopScanRunnable, cishu * 1000);
        }
        this.isScanning = true;

        this.bleAdapter.startLeScan(this.bleScanCallback);
    }

    public void startScanBluetoothDevice() {
        this.handler.removeCallbacks(stopScanRunnable);
        this.handler.postDelayed(stopScanRunnable, SCAN_TIME);
        this.isScanning = true;

        this.bleAdapter.startLeScan(this.bleScanCallback);
    }

    public void stopScanBluetoothDevice() {
        // The flag makes extra stop calls, such as the timed one after a manual stop, do nothing.
        if (isScanning) {
            this.isScanning = false;
            this.bleAdapter.stopLeScan(this.bleScanCallback);
        }
    }

    private BleScanCallback bleScanCallback = new BleScanCallback();

    @SuppressWarnings("deprecation")
    private class BleScanCallback implements BluetoothAdapter.LeScanCallback {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Reposts to the handler's thread so the listener runs on the thread that built this
            // object rather than the one delivering the scan.
            handler.post(new Runnable() {

                public void run() {

                    if (listener != null) {
                        listener.RFstarBLEManageListener(device, rssi, scanRecord);
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; null stops results from being forwarded.
     */
    public void setRFstarBLEManagerListener(RFStarManageListener listener) {
        this.listener = listener;
    }

    public interface RFStarManageListener {
        public void RFstarBLEManageListener(BluetoothDevice newDevice, int rssi, byte[] scanRecord);
    }

}
