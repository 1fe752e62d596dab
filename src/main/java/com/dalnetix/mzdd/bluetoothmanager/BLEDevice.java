/*
 * Wraps one Bluetooth LE device that is driven through a bound RFStarBLEService. The constructor
 * binds the service, and once it connects the service is told to set up the current device. Reads,
 * writes, notification changes and disconnects are then forwarded to the service, each naming that
 * device. The target device is held in a static field, so all instances and subclasses share it,
 * and changing it anywhere retargets every later call. Subclasses supply
 * discoverCharacteristicsFromService.
 */
package com.dalnetix.mzdd.bluetoothmanager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dalnetix.mzdd.bluetoothservice.RFStarBLEService;
import com.dalnetix.mzdd.utils.LogUtils;

@TargetApi(18)
public abstract class BLEDevice {

    /**
     * Static although assigned through this, so the latest constructor, Chong_Liang or subclass
     * write decides which device every instance talks to.
     */
    public static BluetoothDevice device = null;
    protected Context context = null;
    public String deviceName = null;
    public String deviceMac = null;
    /**
     * Null until onServiceConnected runs, which happens after the constructor returns; the
     * forwarding methods rely on it being set by then.
     */
    public RFStarBLEService bleService = null;

    public BLEDevice(Context context, BluetoothDevice device) {
        this.device = device;
        this.deviceName = device.getName();
        this.deviceMac = device.getAddress();
        this.context = context;
        LogUtils.i("BLEDevice");
        serviceIntent = new Intent(this.context, RFStarBLEService.class);
        this.context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);//绑定服务
    }


    /**
     * Switches the shared target to Mdevice and has the already bound service set it up, instead
     * of binding again.
     */
    public void  Chong_Liang(BluetoothDevice   Mdevice) {
        this.device = Mdevice;
        bleService.initBluetoothDevice(Mdevice);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.i("网桥设备在服务中初始化了");
            bleService = ((RFStarBLEService.LocalBinder) service).getService();
            // Reads the shared field, so whichever device was last assigned before binding
            // finished is the one set up.
            bleService.initBluetoothDevice(device);//连接到当前选中的网桥
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.i("网桥设备在服务中解绑了");
            bleService = null;
            // Clearing serviceIntent is what makes connectedDevice bind again on its next call.
            serviceIntent = null;
        }
    };

    /**
     * A null characteristic is only logged and nothing is sent; the write and notification methods
     * below follow the same rule.
     */
    public final void readValue(BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            Log.w("_rfstar", "55555555555 readValue characteristic is null");
        } else {
            this.bleService.readValue(device, characteristic);
        }
    }

    public final void writeValue(BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            Log.w("_rfstar", "55555555555 writeValue characteristic is null");
        } else {
            Log.d("_rfstar", "charaterUUID write is success  : " + characteristic.getUuid().toString());
            this.bleService.writeValue(device, characteristic);
        }
    }

    public final void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (characteristic == null) {
            Log.w("_rfstar", "55555555555 Notification characteristic is null");
        } else {
            this.bleService.setCharacteristicNotification(device, characteristic, enabled);
        }
    }

    public void disconnectedDevice() {
        this.bleService.disconnect(device);
    }

    /**
     * The constructor already sets serviceIntent, so this rebind only runs if it was cleared. The
     * bind completes later, so connect is skipped while bleService is still null.
     */
    public void connectedDevice(BluetoothDevice device) {
        if (this.serviceIntent == null) {
            this.serviceIntent = new Intent(this.context, RFStarBLEService.class);
            this.context.bindService(this.serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (this.bleService != null) {
            this.bleService.connect(device);
        }
    }

    /**
     * Matches the service's disconnect and services-discovered broadcasts by their action strings,
     * for registering a receiver.
     */
    protected IntentFilter bleIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED");
        return intentFilter;
    }

    protected abstract void discoverCharacteristicsFromService();


    /**
     * Non-null while a bind is in place or pending, and null after the service disconnects.
     */
    Intent serviceIntent;
}
