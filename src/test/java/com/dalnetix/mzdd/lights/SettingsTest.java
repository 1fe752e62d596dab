/*
 * Drives the lighting settings screens against the device stubs: password change and reset for the
 * bridge and for a directly connected lamp, the shake toggle, scan, factory reset, the on/off
 * timer, the fan mock-up and two protocol benches. confirm accepts the latest alert dialog and
 * open starts a screen by class. Results are read from the stub devices and from shared
 * preferences.
 */
package com.dalnetix.mzdd.lights;

import static com.dalnetix.mzdd.lights.Lights.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.DemoActivity;
import com.dalnetix.mzdd.activity.FengshanActivity;
import com.dalnetix.mzdd.activity.MiMaActivity;
import com.dalnetix.mzdd.activity.MyBaseActivity;
import com.dalnetix.mzdd.activity.SettClockActivity;
import com.dalnetix.mzdd.new_activity.DemoErActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Bridge;
import stubs.device.DirectLamp;
import stubs.device.Devices;
import stubs.host.AppStart;

/** Job 6: device password, timer, fan mock-up, protocol benches, and the settings that talk to the bridge. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Presses the positive button of the most recent alert dialog, then calls step(2) before the
	 * caller checks the stubs.
	 */
	static void confirm() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		step(2);
	}

	/**
	 * Starts the given activity with no extras through AppStart.open.
	 */
	static Activity open(Class<?> c) {
		return AppStart.open(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	@Test
	public void bridgePasswordFactoryResetScanCodeAndShakeSwitch() throws Exception {
		Bridge bridge = Devices.bridge();
		bridge.password[5] = 4;
		Activity main = connectBridge("000004");
		((MyBaseActivity) main).iv_leftBtn.performClick();
		Activity groups = AppStart.open(shadowOf(main).getNextStartedActivity());
		// line_right on the group screen starts the settings screen captured next.
		groups.findViewById(R.id.line_right).performClick();
		Activity settings = AppStart.open(shadowOf(groups).getNextStartedActivity());

		settings.findViewById(R.id.rl_device_password_management).performClick();
		Activity password = AppStart.open(shadowOf(settings).getNextStartedActivity());
		// The password screen starts filled with the password the bridge was connected with.
		assertEquals("000004", ((EditText) password.findViewById(R.id.ed_password)).getText().toString());
		password.findViewById(R.id.btn_xiugai).performClick();
		enter(R.id.ed_mima, "112233", R.id.btn_queding_xiugai);
		// Each typed digit is stored as one byte, so "112233" becomes {1, 1, 2, 2, 3, 3}; the
		// check waits on the last byte, 3.
		until(() -> bridge.password[5] == 3);
		assertArrayEquals(new byte[] { 1, 1, 2, 2, 3, 3 }, bridge.password);
		password.findViewById(R.id.btn_chongzhi).performClick();
		confirm();
		until(() -> bridge.password[0] == 0);
		// The reset sets the bridge digits to zero and the app's saved password to "000000".
		assertEquals("000000", prefs().getString("savepassword", ""));

		settings.findViewById(R.id.img_kaiqiyaoyiyao).performClick();
		// The default true makes the check fail if the key was never written, not only if it was
		// written true.
		assertFalse(prefs().getBoolean("isyaoyiyao", true));

		settings.findViewById(R.id.rl_scan).performClick();
		confirm();
		// The scan must leave eight lamps on the bridge stub.
		until(() -> bridge.lamps.size() == 8);
		settings.findViewById(R.id.rl_huifu).performClick();
		confirm();
		until(() -> bridge.lamps.isEmpty() && bridge.groups[1][0] == 0);
		assertTrue(app().allDeviceList.isEmpty());
		// Factory reset clears the bridge lamps, its first group slot and the app list; the "-"
		// default makes a missing key fail, unlike an empty saved value.
		assertEquals("", prefs().getString("savedeviceinfos", "-"));
	}

	@Test
	public void directLampPasswordChangeAndTheFirstBench() throws Exception {
		Activity main = AppStart.launch();
		DirectLamp lamp = Devices.lamp(1);
		tapInMenu(main, "KQX-Lamp-01");
		// Passes once the lamp is unlocked and the main fragment shows 智能灯.
		until(() -> lamp.unlocked && AppStart.texts(main.findViewById(R.id.fl_gment)).contains("智能灯"));

		Activity password = open(MiMaActivity.class);
		assertEquals("000000", ((EditText) password.findViewById(R.id.ed_password)).getText().toString());
		password.findViewById(R.id.btn_xiugai).performClick();
		enter(R.id.ed_mima, "123456", R.id.btn_queding_xiugai);
		// "123456" is stored as bytes 1 to 6, so the last byte 6 marks that the change arrived;
		// the app also keeps it under danjibanmima.
		until(() -> lamp.password[5] == 6);
		assertEquals("123456", prefs().getString("danjibanmima", ""));
		// back to the factory password, which the app keeps for the next connections
		password.findViewById(R.id.btn_xiugai).performClick();
		enter(R.id.ed_mima, "000000", R.id.btn_queding_xiugai);
		until(() -> lamp.password[5] == 0);

		Activity bench = open(DemoActivity.class);
		bench.findViewById(R.id.qicai).performClick();
		// The qicai button must set effect 0x27 on the lamp stub.
		until(() -> lamp.lamp.effect == 0x27);
		int from = lamp.log().size();
		bench.findViewById(R.id.btn_device_count).performClick();
		// The first 18 hex characters are nine bytes: A5 5A 01 followed by six zero bytes.
		assertEquals("A55A01000000000000", sent(lamp, from, "A55A01").substring(0, 18));
	}

	@Test
	public void onOffTimerFanMockupAndTheSecondBench() throws Exception {
		Bridge bridge = Devices.bridge();
		bridge.password[5] = 4;
		connectBridge("000004");

		Activity clock = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), SettClockActivity.class)
				.putExtra("DeviceNumber", (byte) 1).putExtra("DeviceName", "智能灯"));
		// The time picker is read from the popup that this tap opens.
		clock.findViewById(R.id.ll_sett_time).performClick();
		TimePicker picker = (TimePicker) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.timepick);
		picker.setHour(7);
		picker.setMinute(30);
		// The same picker object is set again after the off-time tap; text_time2 showing 22:15
		// proves these values went to the off time.
		clock.findViewById(R.id.ll_guandeng_time).performClick();
		picker.setHour(22);
		picker.setMinute(15);
		assertEquals("22:15", ((TextView) clock.findViewById(R.id.text_time2)).getText().toString());
		((CheckBox) clock.findViewById(R.id.check02)).setChecked(true);
		((CheckBox) clock.findViewById(R.id.check12)).setChecked(true);
		clock.findViewById(R.id.text_queding).performClick();
		// Waits on the fifth timer byte, then checks all five: on hour, on minute, off hour, off
		// minute, and the byte set from the checked boxes.
		until(() -> bridge.lamps.get(0).timer[4] == 0x41);
		assertArrayEquals(new byte[] { 7, 30, 22, 15, 0x41 }, bridge.lamps.get(0).timer);
		// The clock screen closes itself after saving.
		until(clock::isFinishing);

		Activity fan = open(FengshanActivity.class);
		// Connecting opens the fan dialog whose upper-left image is tapped next.
		fan.findViewById(R.id.img_lianjie).performClick();
		dialogWith(R.id.img_fengshan_zuoshang).findViewById(R.id.img_fengshan_zuoshang).performClick();
		assertEquals("风速1", ShadowToast.getTextOfLatestToast());

		Activity bench = open(DemoErActivity.class);
		bench.findViewById(R.id.btn_6).performClick();
		TextView reply = (TextView) bench.findViewById(R.id.text_fanhui);
		// btn_6 sends a request, and the stub's reply is shown in text_fanhui as spaced hex.
		until(() -> reply.getText().toString().contains("55 AA 03 00 07"));
		((EditText) bench.findViewById(R.id.editext)).setText("55AA0600030000000000000000000000");
		bench.findViewById(R.id.btn_9).performClick();
		// The last byte 08 matches the low byte of the sum of the bytes before it: 0x55 + 0xAA +
		// 0x06 + 0x03 = 0x108.
		assertEquals("55 AA 06 00 03 00 00 00 00 00 00 00 00 00 00 08", ((TextView) bench.findViewById(R.id.text_fasong)).getText().toString());
		until(() -> reply.getText().toString().contains("55 AA 06 00 03 01"));
		bench.findViewById(R.id.btn_0).performClick();
		// btn_0 starts the password screen.
		assertEquals(MiMaActivity.class.getName(), shadowOf(bench).getNextStartedActivity().getComponent().getClassName());
	}
}
