/*
 * Stand-in for the phone: Robolectric is the app's Android host. This application class only makes
 * the host a Bluetooth LE phone (with the radio switched on and the lamp and bridge stand-ins of
 * stubs.device in range) before MyApplication's own onCreate runs, which otherwise kills the process
 * on a phone without BLE.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.dalnetix.mzdd.MyApplication;

import stubs.device.Devices;

public class BlePhone extends MyApplication {
	@Override
	public void onCreate() {
		shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Devices.install();
		super.onCreate();
	}
}
