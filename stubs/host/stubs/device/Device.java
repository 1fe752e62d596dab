/*
 * Stand-in for one Bluetooth LE peripheral of the lights, the bridge or a direct lamp, as the phone's
 * radio (Robolectric's Bluetooth shadows) sees it: a BluetoothDevice with a name that scans report,
 * and, on each connection (connectGatt), the GATT services the app uses. Frames the app writes are
 * logged and handed to receive(); its replies come back as notifications on 1000/1002, on the app's
 * main looper, once the app has written ENABLE_NOTIFICATION_VALUE to the 2902 descriptor. Connection
 * changes and service discovery also reach the app's callback through the main looper, never inside
 * the call that caused them, as on a phone.
 */
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class Device {

	/** The light's on/off, colour and timer state, as the frames sent to it left it. */
	public static class Lamp {
		/** Number on the bridge (1..count), 0 for a direct lamp. */
		public int number;
		/** Product type: 01 star lamp, 09 switch, 0A two-colour, 0B/0C colour, 0D fan lamp, 0F two-colour star. */
		public final int type0;
		public boolean on;
		public int red, green, blue, white, level, tone;
		/** Last star mode byte, last colour effect byte. */
		public int star, effect;
		public int fanSpeed, whiteMode;
		public boolean fanLight;
		/** Countdowns and delays in minutes. */
		public int lightTimer, starTimer, lightOffDelay, fanOffDelay;
		/** On/off timer: on hour, on minute, off hour, off minute, weekday bits. */
		public final byte[] timer = new byte[5];

		public Lamp(int number, int type0, boolean on) {
			this.number = number;
			this.type0 = type0;
			this.on = on;
			level = on ? 0x20 : 0;
			white = 0x20;
			fanLight = on;
		}
	}

	/** Full UUID of a short id on the Bluetooth base UUID, as CubicBLEDevice matches them. */
	static UUID uuid(int shortId) {
		return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortId));
	}

	public final String name;
	public final String address;
	public final BluetoothDevice device;
	final Handler main = new Handler(Looper.getMainLooper());
	private final List<byte[]> log = new ArrayList<byte[]>();
	private final List<BluetoothGatt> links = new ArrayList<BluetoothGatt>();
	/** Connections whose app has written ENABLE_NOTIFICATION_VALUE to the 2902 descriptor. */
	private final List<BluetoothGatt> subscribed = new ArrayList<BluetoothGatt>();

	Device(String name, String address) {
		this.name = name;
		this.address = address;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		ShadowBluetoothDevice shadow = shadowOf(device);
		shadow.setName(name);
		shadow.setGattConnectionInterceptor(this::attach);
	}

	/** Handles one frame written to characteristic (short id); returns the notifications to send back. */
	abstract List<byte[]> receive(int characteristic, byte[] frame);

	/** A new connection starts: state that lasts one connection is cleared. */
	void linked() {
	}

	/** Every frame written to this device, oldest first. */
	public synchronized List<byte[]> log() {
		return new ArrayList<byte[]>(log);
	}

	/** True while the app holds an open connection to this device. */
	public synchronized boolean isConnected() {
		for (BluetoothGatt gatt : links) {
			if (shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
				return true;
			}
		}
		return false;
	}

	/** The link is lost, as when the device is switched off or out of range. */
	public void drop() {
		List<BluetoothGatt> open;
		synchronized (this) {
			open = new ArrayList<BluetoothGatt>(links);
		}
		for (BluetoothGatt gatt : open) {
			if (shadowOf(gatt).isConnected()) {
				shadowOf(gatt).notifyDisconnection(address);
			}
		}
	}

	/** Advertising data: flags and the complete local name. */
	byte[] advertisement() {
		byte[] n = name.getBytes(StandardCharsets.US_ASCII);
		byte[] ad = new byte[5 + n.length];
		ad[0] = 2;
		ad[1] = 0x01;
		ad[2] = 0x06;
		ad[3] = (byte) (n.length + 1);
		ad[4] = 0x09;
		System.arraycopy(n, 0, ad, 5, n.length);
		return ad;
	}

	/** Called by the radio when the app opens a connection: offers the services, relays the callbacks. */
	private void attach(BluetoothGatt gatt) {
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		shadow.setGattCallback(new Link(shadow.getGattCallback()));
		BluetoothGattService service = service(0x1000, 0x1001);
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid(0x1002),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(uuid(0x2902),
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		shadow.allowCharacteristicNotification(notify);
		shadow.addDiscoverableService(service);
		shadow.addDiscoverableService(service(0xffe5, 0xffe9));
		shadow.addDiscoverableService(service(0xffc0, 0xffc1));
		synchronized (this) {
			links.add(gatt);
			linked();
		}
	}

	private static BluetoothGattService service(int id, int write) {
		BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(uuid(write),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		return service;
	}

	/** Runs on the main looper, unless a later test has switched on new lights since (its threads may outlive it). */
	private void post(Runnable r) {
		main.post(() -> {
			if (Devices.all().contains(this)) {
				r.run();
			}
		});
	}

	/** Sends value on 1000/1002 if the app has subscribed on this connection. Main looper only. */
	private void notify(BluetoothGatt gatt, BluetoothGattCallback app, byte[] value) {
		if (!shadowOf(gatt).isConnected() || shadowOf(gatt).isClosed()) {
			return;
		}
		BluetoothGattService service = gatt.getService(uuid(0x1000));
		BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(uuid(0x1002));
		synchronized (this) {
			if (c == null || !subscribed.contains(gatt)) {
				return;
			}
		}
		c.setValue(value);
		app.onCharacteristicChanged(gatt, c, value);
	}

	/** Stands between the phone's GATT client and the app's callback. */
	private class Link extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Link(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int state) {
			post(() -> app.onConnectionStateChange(gatt, status, state));
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
			post(() -> app.onServicesDiscovered(gatt, status));
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor d, final int status) {
			boolean on = d.getUuid().equals(uuid(0x2902))
					&& Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			synchronized (Device.this) {
				subscribed.remove(gatt);
				if (on) {
					subscribed.add(gatt);
				}
			}
			post(() -> app.onDescriptorWrite(gatt, d, status));
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic c, final int status) {
			if (!shadowOf(gatt).isConnected() || shadowOf(gatt).isClosed() || c.getValue() == null) {
				return;
			}
			byte[] frame = c.getValue().clone();
			int id = (int) (c.getUuid().getMostSignificantBits() >>> 32) & 0xFFFF;
			List<byte[]> replies;
			synchronized (Device.this) {
				log.add(frame);
				replies = receive(id, frame);
			}
			post(() -> app.onCharacteristicWrite(gatt, c, status));
			for (final byte[] reply : replies == null ? Collections.<byte[]>emptyList() : replies) {
				post(() -> Device.this.notify(gatt, app, reply));
			}
		}
	}
}
