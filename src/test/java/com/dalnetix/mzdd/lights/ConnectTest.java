/*
 * Checks how the app connects and what it remembers. Each test either taps a device in a launched
 * app's side menu or seeds the "config" prefs before launch, then polls with step and until. The
 * assertions read the frames each stub device logged, MyApplication's MODE_TYPE, the save_type,
 * saveweizhinengdevice and dierbandevicename prefs, and the texts shown in fl_gment.
 */
package com.dalnetix.mzdd.lights;

import static com.dalnetix.mzdd.lights.Lights.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import android.support.v4.view.ViewPager;

import com.dalnetix.mzdd.R;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.device.Bridge;
import stubs.device.Device;
import stubs.device.DirectLamp;
import stubs.device.Devices;
import stubs.host.AppStart;

/** Job 1: scan and connect from MainUI's side menu, mode by name, saved devices, disconnect all. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	@Test
	public void tappingALampConnectsItDirectlyAndDisconnectAllDropsIt() throws Exception {
		Activity main = AppStart.launch();
		DirectLamp lamp = Devices.lamp(1);
		tapInMenu(main, "KQX-Lamp-01");
		// the app unlocks the lamp with the factory password and asks its product id
		assertEquals("7E0A01000000000000EF", sent(lamp, 0, "7E0A01"));
		assertEquals("7E0A03000000000000EF", sent(lamp, 0, "7E0A03"));
		until(() -> AppStart.texts(main.findViewById(R.id.fl_gment)).contains("智能灯"));
		assertTrue(lamp.isConnected() && lamp.unlocked);
		assertEquals(2, app().MODE_TYPE);
		assertEquals(2, prefs().getInt("save_type", 0));
		// This uses contains, not equals, because the saved value may hold more than the address,
		// as the "#"-prefixed value seeded in aSavedLampReconnectsAtStart shows.
		assertTrue(prefs().getString("saveweizhinengdevice", "").contains(lamp.address));

		main.findViewById(R.id.btn_duankai).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> !lamp.isConnected());
		// After the lamp drops, about 1 s of real time and 2 s of looper time pass, so a reconnect
		// in that window fails the assert below.
		step(20);
		assertFalse(lamp.isConnected());
	}

	@Test
	public void tappingTheBridgeSetsBridgeMode() throws Exception {
		// The password typed below starts with 7 to match this digit.
		Devices.bridge().password[0] = 7;
		connectBridge("700000");
		assertEquals(3, app().MODE_TYPE);
		assertEquals(3, prefs().getInt("save_type", 0));
		assertEquals(Devices.bridge().address, prefs().getString("dierbandevicename", ""));
	}

	@Test
	public void theSavedBridgeReconnectsAtStartAndItsCachedLampsNeedNoNewQuery() throws Exception {
		Bridge bridge = Devices.bridge();
		JSONArray list = new JSONArray();
		for (Device.Lamp l : bridge.lamps) {
			byte[] r = { 0x55, (byte) 0xAA, 5, 0, (byte) l.number, (byte) 0xA0, (byte) l.type0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
			for (int i = 0; i < 15; i++) {
				// Compound += on a byte keeps only the low 8 bits, so r[15] is the sum of bytes 0
				// to 14 mod 256; after three bytes, 0x55 + 0xAA + 5 = 0x104 leaves 0x04.
				r[15] += r[i];
			}
			// "-96" is 0xA0 read as a signed byte, matching byte 5 of the record; Address and Name
			// both hold the record's hex.
			list.put(new JSONObject().put("High", "0").put("Low", "" + l.number).put("DeviceType1", "-96")
					.put("DeviceType0", "" + l.type0).put("Address", hex(r)).put("Name", hex(r)).put("DeviceName", "灯" + l.number));
		}
		prefs().edit().putInt("save_type", 3).putString("dierbandevicename", bridge.address).putInt("deviceintnumber", 7)
				.putString("savedeviceinfos", new JSONObject().put("DeviceList", list).toString()).commit();
		Activity main = AppStart.launch();
		until(() -> AppStart.texts(main.findViewById(R.id.fl_gment)).contains("灯1"));
		enter(R.id.ed_mima, "000000", R.id.btn_queding_xiugai);
		sent(bridge, 0, "55AA0300");
		step(10);
		// 55AA0500 is the header of the cached records built above, so no such frame since index 0
		// means the lamps were not asked for again; the message lists every frame.
		assertFalse(frames(bridge, 0).toString(), frames(bridge, 0).toString().contains("55AA0500"));
		assertEquals(7, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void aSavedLampReconnectsAtStart() throws Exception {
		DirectLamp lamp = Devices.lamp(2);
		prefs().edit().putInt("save_type", 2).putString("saveweizhinengdevice", "#" + lamp.address).commit();
		Activity main = AppStart.launch();
		until(() -> lamp.isConnected() && lamp.unlocked);
		until(() -> AppStart.texts(main.findViewById(R.id.fl_gment)).contains("睡前灯语"));
		assertFalse(Devices.lamp(1).isConnected());
	}
}
