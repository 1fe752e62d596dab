/*
 * Stand-in for the lights that the app controls over Bluetooth LE: one bridge and two direct lamps,
 * put in range of the phone that Robolectric's Bluetooth shadows provide. Call Devices.install() in
 * the test application before the app scans, with the Radio shadow named in robolectric.properties
 * (shadows=stubs.device.Devices$Radio) or @Config(shadows = Devices.Radio.class). Tests read the
 * devices' state and frame logs here.
 */
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Devices {

	private static final List<Device> all = new ArrayList<Device>();

	private Devices() {
	}

	/**
	 * Switches the lights on: the bridge with a lamp of each type and two groups, and two direct lamps.
	 * The app binds its own RFStarBLEService as on a phone (Robolectric's real bound services). The
	 * phone also gets its accelerometer, so that a shake can switch a lamp.
	 */
	public static synchronized void install() {
		System.setProperty("robolectric.bindRealServices", "true");
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		all.clear();
		Bridge bridge = new Bridge("BLE-Bridge-01", "C0:4D:00:00:00:01");
		bridge.bind(0x0C, true);  // 1 colour lamp
		bridge.bind(0x09, false); // 2 switch
		bridge.bind(0x01, true);  // 3 star lamp
		bridge.bind(0x0A, false); // 4 two-colour lamp
		bridge.bind(0x0D, true);  // 5 fan lamp
		bridge.bind(0x0F, false); // 6 two-colour star lamp
		bridge.bind(0x0B, true);  // 7 colour lamp
		bridge.inRange.add(new Device.Lamp(0, 0x0C, false));
		bridge.group(1, 1, 1);
		bridge.group(1, 2, 3);
		bridge.group(2, 1, 2);
		bridge.group(2, 2, 5);
		all.add(bridge);
		all.add(new DirectLamp("KQX-Lamp-01", "C0:4D:00:00:01:01", 0x0C, true));
		all.add(new DirectLamp("KQX-Lamp-02", "C0:4D:00:00:01:02", 0x01, false));
	}

	public static synchronized List<Device> all() {
		return new ArrayList<Device>(all);
	}

	public static Bridge bridge() {
		return (Bridge) all().get(0);
	}

	/** Direct lamp 1 or 2. */
	public static DirectLamp lamp(int i) {
		return (DirectLamp) all().get(i);
	}

	/** The phone's radio: a scan finds every device that is not connected. */
	@Implements(BluetoothAdapter.class)
	public static class Radio extends ShadowBluetoothAdapter {
		@Implementation
		@Override
		protected boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
			boolean started = super.startLeScan(serviceUuids, callback);
			if (started) {
				for (Device d : all()) {
					if (!d.isConnected()) {
						callback.onLeScan(d.device, -60, d.advertisement());
					}
				}
			}
			return started;
		}
	}
}
