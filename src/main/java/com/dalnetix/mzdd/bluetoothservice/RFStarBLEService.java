/*
 * Bound service that keeps one GATT connection per Bluetooth device in a shared list and routes
 * reads, writes and notification setup through the connection found by device address. Clients
 * bind, call getService on the returned binder, then connect a device. The callback discovers
 * services on connect and, once they are discovered, enables notifications and sends mode-specific
 * startup commands through the application's manager. Incoming notifications are handled according
 * to the application's MODE_TYPE: mode 3 rebroadcasts the raw bytes, while mode 2 builds a device
 * record, stores it and adds it to the global device list. Local and remote disconnects both close
 * the connection and drop it from the list, and the handler shows the connect and disconnect
 * toasts.
 */
package com.dalnetix.mzdd.bluetoothservice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.fragment.LightFragment;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.ToolsUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class RFStarBLEService extends Service {
	/**
	 * Name of the device whose link was last lost; the disconnect callback sets it just before
	 * posting message 835, whose toast reads it.
	 */
	private String duankaiDevice;
	/**
	 * Application singleton fetched in onCreate; the callbacks read the mode, device lists,
	 * manager and protocol objects through it.
	 */
	private MyApplication Myapplication;
	/**GATT连接集合*/
	private LinkedList<BluetoothGatt> arrayGatts;

    /**
     * 根据BluetoothDevice初始化GATT连接
     */
    public boolean initBluetoothDevice(BluetoothDevice device) {
        // 获取mBluetoothGatt
    	BleGattCallback bleGattCallback = new BleGattCallback();
        // autoConnect is false, so a direct connection is requested; every state change for this
        // link arrives on the new BleGattCallback.
        BluetoothGatt my_gatt = device.connectGatt(RFStarBLEService.this, false, bleGattCallback);
		//连接GATT
		my_gatt.connect();
		// The connection is stored so that later calls can find it by device address.
		if(!arrayGatts.contains(my_gatt)){
			LogUtils.i("添加device的协议对象");
			arrayGatts.add(my_gatt);
		}
        // Every path that reaches here returns true; the outcome of the connection is reported
        // only through the callback.
        return true;
    }
    
    //创建handler
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 70:
				Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.lianjiechenggong), 0).show();
				break;
			case 835:
				Toast.makeText(getApplicationContext(), duankaiDevice+getString(R.string.shebeiyiduankai), 0).show();
				break;
			}
    	}
    };
    
    /**
     * 断开连接
     */
    @SuppressLint("ShowToast")
	public void disconnect(BluetoothDevice device) {
    	try {
			// close stops the disconnected callback, so the entry is removed from arrayGatts here.
			BluetoothGatt kBluetoothGatt = getBluetoothGatt(device);
			if (kBluetoothGatt == null) {
				LogUtils.i("kBluetoothGatt 不能断开连接");
			} else {
				LogUtils.i("切换断开");
				// The link is torn down before close releases the client object.
				kBluetoothGatt.disconnect();
				kBluetoothGatt.close();
				arrayGatts.remove(kBluetoothGatt);
			}
		} catch (Exception e) {
			// Any exception during lookup or teardown only produces a toast, and the entry stays
			// in arrayGatts if the failure comes before remove.
			Toast.makeText(this, "断开失败", 0).show();
		}
    }

    /**
     * 解绑服务
     */
    public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
    }

    /**
     * 本地服务类，用于将服务的对象返回给activity
     */
    public class LocalBinder extends Binder {
        /**
         * Lets a bound client in the same process call the public methods directly.
         */
        public RFStarBLEService getService() {
            return RFStarBLEService.this;
        }
    }
    /**根据BluetoothDevice对象获取BluetoothGatt   (适合蓝牙设备集合中找到IBluetoothGatt)* */
    public BluetoothGatt getBluetoothGatt(BluetoothDevice device){
    	BluetoothGatt b_gatt = null;
    	// Scans every stored connection and keeps the last one whose address equals the device's;
    	// the result is null if none match, and each caller here checks for that.
    	for(BluetoothGatt tmpGatt:arrayGatts){
    		if(tmpGatt.getDevice().getAddress().equals(device.getAddress()))
    		b_gatt = tmpGatt;
    	}
    	return b_gatt;
    }

    /**连接蓝牙服务*/
   public boolean connect(BluetoothDevice device){
	   // Same as initBluetoothDevice.
	   return initBluetoothDevice(device);
   }
   /**发送广播*/
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**发送广播*/
    private void broadcastUpdate(final String action, String str) {
        final Intent intent = new Intent(action);
        // Extras use the key message, holding a String here and a byte array in the overload
        // below.
        intent.putExtra("message", str);
        sendBroadcast(intent);
    }
    /**通用发送广播*/
    private void broadcastUpdate(String action, byte[] str) {
        final Intent intent = new Intent(action);
        intent.putExtra("message", str);
        sendBroadcast(intent);
    }
    /**
     * 读取特定 characteristic 数据
     */
    public void readValue(BluetoothDevice device,BluetoothGattCharacteristic characteristic){
    	BluetoothGatt kBluetoothGatt = getBluetoothGatt(device);
        if (kBluetoothGatt == null) {
            Log.i("_rfstar", "kBluetoothGatt 为没有初始化，所以不能读取数据");
        } else {
            // The read is asynchronous, so the fresh value comes back through the GATT callback
            // rather than to this method.
            kBluetoothGatt.readCharacteristic(characteristic);
            Log.i("test", "读到的数据为+" + String.valueOf(characteristic.getValue()));
        }
    }

    /**
     * 通过characteristic写入值
     */
    public void writeValue(BluetoothDevice device,BluetoothGattCharacteristic characteristic){
    	BluetoothGatt kBluetoothGatt = getBluetoothGatt(device);
        if (kBluetoothGatt == null) {
            LogUtils.i("kBluetoothGatt 为没有初始化，所以不能写入数据");
        } else {
            // The caller must already have set the value on the characteristic; this only starts
            // the write.
            kBluetoothGatt.writeCharacteristic(characteristic);
        }
    }

    /**
     * 通过characteristic设置使能
     */
    public void setCharacteristicNotification(BluetoothDevice device,BluetoothGattCharacteristic characteristic,
            boolean enabled) {
    	BluetoothGatt kBluetoothGatt = getBluetoothGatt(device);
        if (kBluetoothGatt == null | characteristic == null) {
            Log.w("bleservice", "kBluetoothGatt 为没有初始化，所以不能发送使能数据");
            return;
        }
        // Client Characteristic Configuration descriptor UUID defined by the Bluetooth
        // specification.
        String str = "00002902-0000-1000-8000-00805F9B34FB";
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(str));
        if (enabled) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
        	descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        // Registers local delivery to onCharacteristicChanged; flag reports only whether that
        // registration succeeded.
        boolean flag = kBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        // The device starts notifying only once the descriptor value has been written to it.
        kBluetoothGatt.writeDescriptor(descriptor);
        LogUtils.i("notify开启:"+flag+";;;");
    }

    /**
     * 获取所有的GATT服务项
     */
    public List<BluetoothGattService> getSupportedGattServices(BluetoothDevice device) {
    	BluetoothGatt kBluetoothGatt = getBluetoothGatt(device);
    	List<BluetoothGattService> kListServices = null;
    	if(kBluetoothGatt == null){
    		LogUtils.i("不是当前设备");
    	}else{
    		// Services are filled in only after discovery has completed in the callback.
    		kListServices = kBluetoothGatt.getServices();
    	}
        return kListServices;
    }
    
    /**
     * One instance is created per connectGatt call; each callback reaches the service's state
     * through the outer instance.
     */
    private class BleGattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                int newState) {
			String intentAction = null;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				intentAction = "com.rfstar.kevin.service.ACTION_GATT_CONNECTED";
                LogUtils.i("回调内部--连接中:"+gatt.getDevice().getName());
                // Discovery has to follow the connection, and its result drives the startup
                // sequence in onServicesDiscovered.
                gatt.discoverServices();//发现服务
                LogUtils.i("正在发现服务");
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				intentAction = "com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED";
                LogUtils.i("回调内部--断开连接:"+gatt.getDevice().getName());
				RFStarBLEService.this.duankaiDevice = gatt.getDevice().getName();
				gatt.disconnect();
				gatt.close();
				//从连接队列中移除设备
				if (arrayGatts.contains(gatt)) {
					LogUtils.i("连接的gatt集    中移除断线的 gatt");
					arrayGatts.remove(gatt);
					// When MainUI.is_shoudong is false, the address is queued in
					// MainUI.disconnectWeiZhiNengList.
					if (!MainUI.is_shoudong) {
						LogUtils.i("非手动断开微智能; 保存需要连接的地址");
						MainUI.disconnectWeiZhiNengList.add(gatt.getDevice().getAddress());
					}
				}
				RFStarBLEService.this.handler.sendEmptyMessageAtTime(835,50);
			}
            // Other states, such as connecting, leave intentAction null and send no broadcast.
            if(intentAction!=null&&!intentAction.equals("")){
               broadcastUpdate(intentAction);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic sensor) {
            //收到返回值;处理智能设备信息
            byte[] ReturnValue = sensor.getValue();
            if (ReturnValue == null) {
                return;
            }
            String str =  ToolsUtils.byte2Hex(ReturnValue);
            LogUtils.i("返回的数据为"+str);
			if (Myapplication.MODE_TYPE == 3) {
				int pro = 17;
				if (ToolsUtils.byte2Hex(ReturnValue).length() < pro) {
					Myapplication.hasRequestZhiling = false;
				}
				Myapplication.hasRequestZhiling = true;
				// The length check guards the read of index 3. Example: bytes
				// {0x10,0x20,0x00,0x02} go to heduimima, while any 3-byte packet, or one with
				// other values there, goes to dierbanwangqiao.
				if (ReturnValue.length > 3 && ReturnValue[2] == 0x0 && ReturnValue[3] == 0x2) {
					RFStarBLEService.this.broadcastUpdate("heduimima",ReturnValue);
				} else {
                    RFStarBLEService.this.broadcastUpdate("dierbanwangqiao",ReturnValue);
				}
			} else if (Myapplication.MODE_TYPE == 2 && ReturnValue.length > 6) {
				byte[] data = ReturnValue;
				// Packets whose byte 6 is 30, 0, 85 or 48 create no device and are only logged
				// below.
				if (data[6] != 30 && data[6] != 0 && data[6] != 85
						&& data[6] != 48) {
					ConnectDeviceBean wzndevice = new ConnectDeviceBean();
					String mac = gatt.getDevice().getAddress();
					wzndevice.setDeviceType0(data[6]);
					wzndevice.setDeviceType1(data[5]);
					wzndevice.setAddress(mac);
					wzndevice.setIs_select(true);
					wzndevice.setEnabled(-1);
					wzndevice.setHigh(-1);
					wzndevice.setLow(-1);
					wzndevice.setType("2");
					// Codes 0x0a to 0x0c share one name and 0x01 and 0x0f share another; any other
					// code leaves the device name unset.
					switch (data[6]) {
					case 0x01:
						wzndevice.setDeviceName(getApplicationContext().getString(R.string.shuiqiandengyu));
						break;
					case 0x09:
						wzndevice.setDeviceName(getApplicationContext().getString(R.string.zhinengkaiguan));
						break;
					case 0x0a:
						wzndevice.setDeviceName(getApplicationContext().getString(R.string.smartlamp));
						break;
					case 0x0b:
						wzndevice.setDeviceName(getApplicationContext().getString(R.string.smartlamp));
						break;
					case 0x0c:
						wzndevice.setDeviceName(getApplicationContext().getString(R.string.smartlamp));
						break;
					case 0x0d:
						wzndevice.setDeviceName(getApplicationContext().getString(R.string.zhinengfengshan));
						break;
					case 0x0f:
						wzndevice.setDeviceName(getApplicationContext().getString(R.string.shuiqiandengyu));
						break;
					}
					// A name stored for this address takes precedence; otherwise the same
					// type-code table supplies the display name.
					HashMap<String, String> nameMap = LightFragment.bleDataBaseHelp.Query_NameForDevice(mac);
					String qianzhui = nameMap.get(mac);
					if (qianzhui != null) {
						wzndevice.setName(qianzhui);
					} else {
						switch (data[6]) {
						case 0x01:
							wzndevice.setName(getApplicationContext().getString(R.string.shuiqiandengyu));
							break;
						case 0x09:
							wzndevice.setName(getApplicationContext().getString(R.string.zhinengkaiguan));
							break;
						case 0x0a:
							wzndevice.setName(getApplicationContext().getString(R.string.smartlamp));
							break;
						case 0x0b:
							wzndevice.setName(getApplicationContext().getString(R.string.smartlamp));
							break;
						case 0x0c:
							wzndevice.setName(getApplicationContext().getString(R.string.smartlamp));
							break;
						case 0x0d:
							wzndevice.setName(getApplicationContext().getString(R.string.zhinengfengshan));
							break;
						case 0x0f:
							wzndevice.setName(getApplicationContext().getString(R.string.shuiqiandengyu));
							break;
						}
					}
					// If the insert succeeds the device is added to allDeviceList; if it fails, it
					// is added only while is_danjisaomiao is set. Both checks rely on
					// ConnectDeviceBean equality to avoid duplicates.
					boolean Is_write = LightFragment.bleDataBaseHelp.InsertDevice(wzndevice);
					if (Is_write) {
						if (! Myapplication.allDeviceList.contains(wzndevice)) {
							LogUtils.i("添加全局设备");
							Myapplication.allDeviceList.add(wzndevice);
						}
					} else {
						if (Myapplication.is_danjisaomiao && !Myapplication.allDeviceList.contains(wzndevice)) {
							LogUtils.i("添加设备..进集合");
							Myapplication.allDeviceList.add(wzndevice);
						}
					}
					// The broadcast and toast follow every accepted packet, whether or not the
					// list changed.
					RFStarBLEService.this.broadcastUpdate("add_device");
					RFStarBLEService.this.handler.sendEmptyMessageAtTime(70,50);
				} else {
					LogUtils.i("数据:"+data[6]);
				}
			}
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On failure only the status is logged; no notification or startup command is sent.
            if (status == BluetoothGatt.GATT_SUCCESS) {
				LogUtils.i("发现服务id："+gatt.getDevice().getName());
				String address;
				if (Myapplication.MODE_TYPE == 3) {
					LogUtils.i("连接蓝牙成功，即将核对密码。。。。。。。。。。。。");
					LogUtils.i("第二版网桥");
					// Notification is enabled through Myapplication.manager using ids 1000 and
					// 1002, not through the gatt passed here.
					Myapplication.manager.setNotification("1000", "1002", true);
					address = gatt.getDevice().getAddress();
					broadcastUpdate("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED",address);
					// Right after discovery, mode 3 sends the CommandByte of
					// agreement.DeviceNumber over colorRun2.
					Myapplication.colorRun2.send(Myapplication.agreement.CommandByte(
									Myapplication.agreement.DeviceNumber));
				} else if (Myapplication.MODE_TYPE == 2) {//微智能
					// The lists are checked first, so repeated discoveries for one device add no
					// duplicates.
					if (!Myapplication.deviceList.contains(gatt.getDevice())) {
						Myapplication.deviceList.add(gatt.getDevice());
					}
					if (!Myapplication.ConnectWeiZhiDevicel.contains(gatt.getDevice())) {
						Myapplication.ConnectWeiZhiDevicel.add(gatt.getDevice());
					}
					Myapplication.manager.setNotification("1000", "1002", true);
					address = gatt.getDevice().getAddress();
					broadcastUpdate("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED",address);
					// Runs on longPool so the sleeps do not block the callback thread. FangJieChi
					// is written after 100 ms and again 200 ms later, and Read_ChanPing_ID follows
					// another 500 ms after that.
					Myapplication.longPool.execute(new Runnable() {
						@Override
						public void run() {
							LogUtils.i("微智能连接:发送数据");
							SystemClock.sleep(100);
							Myapplication.manager.writeValue2("1000", "1001",
									Myapplication.agreement.FangJieChi);
							SystemClock.sleep(200);
							LogUtils.i("微智能连接:发送数据");
							Myapplication.manager.writeValue2("1000","1001",
									Myapplication.agreement.FangJieChi);
							SystemClock.sleep(500);
							LogUtils.i("微智能连接:发送数据");
							Myapplication.manager.writeValue2("1000","1001",
									Myapplication.agreement.Read_ChanPing_ID);
						}
					});
				}
            } else {
                LogUtils.i("onServicesDiscovered received: " + status);
            }
        }
    }

    
    @Override
	public void onCreate() {
		super.onCreate();
		// Must run before initBluetoothDevice or any lookup, since they all use this list.
		arrayGatts = new LinkedList<BluetoothGatt>();
		Myapplication = MyApplication.getInstance();
	}
    
    public void onDestroy() {
    	super.onDestroy();
    	// Each stored connection is disconnected and closed when the service is destroyed, and
    	// then the list is emptied.
    	for (BluetoothGatt tmpGatt : arrayGatts) {
    		tmpGatt.disconnect();
    		tmpGatt.close();
    	}
    	arrayGatts.clear();
    	LogUtils.i("服务onDestroy");
    };
    
    public boolean stopService(Intent name) {
    	LogUtils.i("服务stopService");
    	return super.stopService(name);
	};

    /**
     * A single binder is returned for every bind.
     */
    private final IBinder kBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return kBinder;
    }

}
