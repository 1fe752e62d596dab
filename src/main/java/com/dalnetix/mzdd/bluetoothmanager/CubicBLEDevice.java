/*
 * Finds a GATT characteristic on the shared target by a four-hex-digit service key and
 * characteristic key, and reads, writes or toggles notification on it through BLEDevice's
 * forwarding methods. Each key is the first four significant hex digits of the UUID's most
 * significant 64 bits, recomputed on every call by walking every service and characteristic the
 * bound service reports. writeValue may first retarget the shared device from the application's
 * device list, while writeValue2 writes to whatever device is already targeted. Both writes are
 * serialized on this object; reads and notification changes are not.
 */
package com.dalnetix.mzdd.bluetoothmanager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.utils.LogUtils;

import java.util.List;

@TargetApi(18)
public final class CubicBLEDevice extends BLEDevice {


    public CubicBLEDevice(Context context, BluetoothDevice device) {
        super(context, device);
    }

    /**
     * Only logs each service and characteristic key pair, which shows the keys to pass to the
     * other methods; nothing is stored.
     */
    protected void discoverCharacteristicsFromService() {
        if (device != null) {
            List<BluetoothGattService> serviceList = this.bleService.getSupportedGattServices(device);
            for (BluetoothGattService service : serviceList) {
                // Long.toHexString drops leading zeros: a UUID of
                // 0000fff0-0000-1000-8000-00805f9b34fb has most significant bits
                // 0x0000fff000001000, printed as fff000001000, so the key is fff0.
                String SID = Long.toHexString(service.getUuid().getMostSignificantBits()).substring(0, 4);
                List<BluetoothGattCharacteristic> characterList = service.getCharacteristics();
                for (BluetoothGattCharacteristic character : characterList) {
                    String CID = Long.toHexString(character.getUuid().getMostSignificantBits()).substring(0, 4);
                    LogUtils.i("SID:" + SID + ";CID:" + CID);
                }
            }
        }


    }


    // Synchronized: the pool threads send at once, and each write goes through the characteristic's
    // one value, so two unsynchronized sends can both go out with the later frame.
    public synchronized void writeValue(String serviceID, String characterID, byte[] writeValue) {

        // In mode 2, the target becomes the listed device whose address equals colorRun.mac.
        // device is cleared on every pass, so if nothing matches it stays null and nothing is
        // written. This also changes the target for all later calls. With no listed device,
        // nothing is written and the target stays.
        if (MyApplication.getInstance().MODE_TYPE == 2) {
            if (MyApplication.getInstance().deviceList.isEmpty()) {
                return;
            }
            // The loop variable shadows the static field, so the field is set through the class
            // name.
            for (BluetoothDevice device : MyApplication.getInstance().deviceList) {
                BLEDevice.device = null;
                if (device.getAddress().equals(MyApplication.getInstance().colorRun.mac)) {
                    BLEDevice.device = device;
                    LogUtils.i("写入数据的设备地址:" + device.getAddress());
                    break;
                }
            }
            if (BLEDevice.device == null) {
                LogUtils.i("不是当前设备");
                return;
            }

        }



        // An exception of any kind from the lookup ends the write after a log line.
        List<BluetoothGattService> serviceList = null;
        try {
             serviceList = this.bleService.getSupportedGattServices(device);
        } catch (Exception  e) {
            LogUtils.i("设备可能断开");
            return;
        }


        for (BluetoothGattService service : serviceList) {
            String SID = Long.toHexString(service.getUuid().getMostSignificantBits()).substring(0, 4);

            List<BluetoothGattCharacteristic> characterList = service.getCharacteristics();
            for (BluetoothGattCharacteristic character : characterList) {
                String CID = Long.toHexString(character.getUuid().getMostSignificantBits()).substring(0, 4);
                // There is no break on a match, so every characteristic whose keys match, across
                // all services, gets the same frame.
                if (SID.equals(serviceID) && characterID.equals(CID)) {
                    character.setValue(writeValue);
                    // Write without response: the frame is sent with no acknowledgement awaited
                    // from the peripheral.
                    character.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    // Resolves to BLEDevice's final writeValue(BluetoothGattCharacteristic), which
                    // hands the characteristic to the service for the shared device.
                    writeValue(character);
                }

            }
        }
    }





    /**
     * Same lookup and write as writeValue, but without the mode check and device-list search, so
     * it sends to the device last targeted by any instance or method; with no target it logs and
     * returns.
     */
    public synchronized void writeValue2(String serviceID, String characterID, byte[] writeValue) {



        if (this.device == null){

            LogUtils.i("不是当前设备");
          return;
        }

        List<BluetoothGattService> serviceList = null;
        try {
           serviceList = this.bleService.getSupportedGattServices(device);
        } catch (Exception  e) {
            LogUtils.i("设备可能刚连接上就断线了!");
            return;
        }


        for (BluetoothGattService service : serviceList) {
            String SID = Long.toHexString(service.getUuid().getMostSignificantBits()).substring(0, 4);

            List<BluetoothGattCharacteristic> characterList = service.getCharacteristics();
            for (BluetoothGattCharacteristic character : characterList) {
                String CID = Long.toHexString(character.getUuid().getMostSignificantBits()).substring(0, 4);
                if (SID.equals(serviceID) && characterID.equals(CID)) {
                    character.setValue(writeValue);
                    character.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    writeValue(character);
                }

            }
        }
    }







    /**
     * Sends a read request for each matching characteristic; the value itself comes back through
     * the service, not from this method. It runs without the writes' null check or try block, so a
     * lookup exception reaches the caller.
     */
    public void readValue(String serviceUUID, String characterUUID) {
        List<BluetoothGattService> serviceList = this.bleService.getSupportedGattServices(device);
        for (BluetoothGattService service : serviceList) {
            String SID = Long.toHexString(service.getUuid().getMostSignificantBits()).substring(0, 4);
            List<BluetoothGattCharacteristic> characterList = service.getCharacteristics();
            for (BluetoothGattCharacteristic character : characterList) {
                String CID = Long.toHexString(character.getUuid().getMostSignificantBits()).substring(0, 4);
                if (SID.equals(serviceUUID) && characterUUID.equals(CID)) {
                    readValue(character);
                }
            }
        }
    }

    /**
     * Enables or disables notification on every matching characteristic, with the same lookup as
     * readValue.
     */
    public void setNotification(String serviceUUID, String characterUUID, boolean isEnable) {
        List<BluetoothGattService> serviceList = this.bleService.getSupportedGattServices(device);
        for (BluetoothGattService service : serviceList) {
            String SID = Long.toHexString(service.getUuid().getMostSignificantBits()).substring(0, 4);
            List<BluetoothGattCharacteristic> characterList = service.getCharacteristics();
            for (BluetoothGattCharacteristic character : characterList) {
                String CID = Long.toHexString(character.getUuid().getMostSignificantBits()).substring(0, 4);
                if (SID.equals(serviceUUID) && characterUUID.equals(CID)) {
                    setCharacteristicNotification(character, isEnable);
                }
            }
        }
    }


}
