/*
 * Drives one bridge lamp through the light page in fl_gment and through its own screen, which is
 * reached from the lamps grid that the main left button opens. Helpers feed synthetic touches,
 * wheel-dialog picks and accelerometer samples, and they step between actions so that both the
 * pool threads and the main looper run. Each action is checked against fields of the Bridge stub's
 * lamps or the frames it logged. Native graphics mode lets the colour wheel really draw into a
 * bitmap.
 */
package com.dalnetix.mzdd.lights;

import static com.dalnetix.mzdd.lights.Lights.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_LocalMusic;
import com.dalnetix.mzdd.activity.MyBaseActivity;
import com.dalnetix.mzdd.wheel.view.WheelView;
import com.dalnetix.mzdd.view.ColorPickerView_New_CaiSe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.device.Bridge;
import stubs.device.Device;
import stubs.device.Devices;
import stubs.host.AppStart;

/** Job 3: one lamp, on the light page (NewPagerFragment) and on its own screen (New_DeviceActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LampTest {

	static void touch(View v, int action, float x, float y) {
		// Down time and event time are the same instant; the event returns to the pool after
		// dispatch, so it is not touched again.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Holds a finger on the view at (x, y) while the app's 100 ms send loop runs. */
	static void hold(View v, float x, float y) throws Exception {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		// A move at the same point follows the down, and four steps pass with the finger still
		// down before the up, so the send loop gets several rounds.
		touch(v, MotionEvent.ACTION_MOVE, x, y);
		step(4);
		touch(v, MotionEvent.ACTION_UP, x, y);
		step(2);
	}

	@Test
	public void theLightPageSwitchesDimsAndColoursItsLamp() throws Exception {
		Bridge bridge = Devices.bridge();
		bridge.password[5] = 4;
		Activity main = connectBridge("000004");
		Device.Lamp lamp = bridge.lamps.get(0);
		View page = main.findViewById(R.id.fl_gment);
		int from = bridge.log().size();
		page.findViewById(R.id.img_on_off).performClick();
		// Only the first five bytes of the first matching frame are compared.
		assertEquals("55AA080101", sent(bridge, from, "55AA0801").substring(0, 10));
		until(() -> !lamp.on);

		View arc = page.findViewById(R.id.seek);
		// A hold at the middle of the arc's top edge is expected to give level 16 and to switch
		// the lamp back on.
		hold(arc, arc.getWidth() / 2f, 0);
		until(() -> lamp.on && lamp.level == 16);

		View wheel = page.findViewById(R.id.color_caise);
		hold(wheel, wheel.getWidth() / 4f, wheel.getHeight() / 2f);
		// The picker's static ColorText is read after the hold; 0 would mean the touch picked no
		// colour.
		int c = ColorPickerView_New_CaiSe.ColorText;
		assertNotEquals(0, c);
		// Splits the packed RGB value: for 0xFF3366, red is bits 16 to 23 (0xFF), green bits 8 to
		// 15 (0x33) and blue bits 0 to 7 (0x66).
		until(() -> lamp.red == (c >> 16 & 0xFF) && lamp.green == (c >> 8 & 0xFF) && lamp.blue == (c & 0xFF));
		// The picked colour must differ from white, so that the white button below makes a visible
		// change.
		assertNotEquals(0xFFFFFF, c & 0xFFFFFF);
		page.findViewById(R.id.img_wirte).performClick();
		// The white button clears red and blue, sets white to 0x20 and keeps the level of 16 from
		// the arc.
		until(() -> lamp.red == 0 && lamp.blue == 0 && lamp.white == 0x20 && lamp.level == 16);
	}

	@Test
	public void theColourWheelDrawsAgainAfterItIsTakenOutAndPutBack() throws Exception {
		Bridge bridge = Devices.bridge();
		bridge.password[5] = 4;
		Activity main = connectBridge("000004");
		View wheel = main.findViewById(R.id.fl_gment).findViewById(R.id.color_caise);
		// The bitmap takes the wheel's laid-out size; a zero width or height would make
		// createBitmap throw.
		Canvas screen = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
		wheel.draw(screen);
		// a container that reuses the wheel detaches it from the window and attaches it again
		ViewGroup parent = (ViewGroup) wheel.getParent();
		int at = parent.indexOfChild(wheel);
		parent.removeView(wheel);
		parent.addView(wheel, at);
		step(2);
		// The test has no assert and passes when drawing after detach and reattach does not throw.
		wheel.draw(screen);
	}

	/** Opens the grid of the bridge's lamps from the light page's title button, then one lamp's screen. */
	static Activity openLamp(Activity main, int position) throws Exception {
		((MyBaseActivity) main).iv_leftBtn.performClick();
		Activity grid = AppStart.open(shadowOf(main).getNextStartedActivity());
		step(2);
		GridView g = (GridView) grid.findViewById(R.id.gridView);
		// In the tests that use this helper, the grid position matches the index into
		// bridge.lamps: 4 for the fan lamp, 2 for the star lamp, 0 for the colour lamp.
		g.performItemClick(null, position, position);
		return AppStart.open(shadowOf(grid).getNextStartedActivity());
	}

	/**
	 * Opens the wheel dialog with the given button, sets the wheel index and confirms with
	 * text2_queding; in the fan test, index 3 gives a lightOffDelay of 10.
	 */
	static void countdown(Activity lamp, int button, int wheelIndex) throws Exception {
		lamp.findViewById(button).performClick();
		until(() -> dialogWith(R.id.pckerView) != null);
		Dialog d = dialogWith(R.id.pckerView);
		((WheelView) d.findViewById(R.id.pckerView)).setCurrentItem(wheelIndex);
		d.findViewById(R.id.text2_queding).performClick();
		step(2);
	}

	@Test
	public void theFanLampScreenSetsSpeedsLightAndACountdownThatSurvivesReopening() throws Exception {
		Bridge bridge = Devices.bridge();
		bridge.password[5] = 4;
		Activity main = connectBridge("000004");
		Device.Lamp fan = bridge.lamps.get(4);
		Activity screen = openLamp(main, 4);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rela_fengshan).getVisibility());
		screen.findViewById(R.id.img_fengshan_youxia).performClick();
		until(() -> fan.fanSpeed == 3);
		screen.findViewById(R.id.img_fengshan_kaiguan).performClick();
		until(() -> !fan.fanLight);
		screen.findViewById(R.id.img_fengshan_white_warm).performClick();
		until(() -> fan.whiteMode == 1);
		// fan light off in 10 minutes: the bridge gets it, the screen counts down
		countdown(screen, R.id.fengshandengdaojishi, 3);
		until(() -> fan.lightOffDelay == 10);
		TextView left = (TextView) screen.findViewById(R.id.text_fengshandeng_daojishi);
		// Any text starting with "9:5" shows the timer has run a few seconds below ten minutes.
		until(() -> left.getText().toString().startsWith("9:5"));
		screen.finish();
		step(2);
		// The reopened screen is a new activity, so a count that still starts with "9:5" must come
		// from state kept outside the first screen.
		Activity again = openLamp(main, 4);
		TextView left2 = (TextView) again.findViewById(R.id.text_fengshandeng_daojishi);
		until(() -> left2.getText().toString().startsWith("9:5"));
	}

	/** Shakes the phone: two accelerometer samples 100 ms apart, far enough to count. */
	static void shake() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Two x-axis samples, 0 and then 40, with 100 ms of real time after each.
		for (float v : new float[] { 0, 40 }) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { v, 0, 0 }).build());
			Thread.sleep(100);
		}
		step(2);
	}

	@Test
	public void starAndLightModesMusicRenameShakeHomePageAndDelete() throws Exception {
		Bridge bridge = Devices.bridge();
		bridge.password[5] = 4;
		Activity main = connectBridge("000004");
		Device.Lamp star = bridge.lamps.get(2);
		Activity screen = openLamp(main, 2);
		screen.findViewById(R.id.img_feidie).performClick();
		until(() -> dialogWith(R.id.img_haoyue) != null);
		dialogWith(R.id.img_haoyue).findViewById(R.id.img_haoyue).performClick();
		// img_haoyue sets the star value to 0x0B and img_zanting sets it to 0x0D, both read from
		// the stub lamp.
		until(() -> star.star == 0x0B);
		dialogWith(R.id.img_zanting).findViewById(R.id.img_zanting).performClick();
		until(() -> star.star == 0x0D);
		dialogWith(R.id.guanbi).findViewById(R.id.guanbi).performClick();

		// rename, shake and home page are kept by the app
		screen.findViewById(R.id.rela_change_deviceName).performClick();
		enter(R.id.edit_text, "床头灯", R.id.text_add);
		assertEquals("床头灯", ((TextView) screen.findViewById(R.id.text_deviceName)).getText().toString());
		screen.findViewById(R.id.rela_yaoyiyao).performClick();
		// Choosing the shake target stores "device" under yaoyiyaodeviceinfo.
		assertEquals("device", prefs().getString("yaoyiyaodeviceinfo", ""));
		// a shake switches the chosen lamp, on then off
		int from = bridge.log().size();
		shake();
		assertEquals("55AA080103000000200020", sent(bridge, from, "55AA080103").substring(0, 22));
		// About one second of real time and two of looper time pass between the two shakes.
		step(20);
		shake();
		until(() -> !star.on);
		screen.findViewById(R.id.img_xianshi_zhuye).performClick();
		screen.findViewById(R.id.line_back).performClick();
		step(2);

		// the colour lamp's light modes and its music button
		Activity colour = openLamp(main, 0);
		colour.findViewById(R.id.img_yinyue).performClick();
		until(() -> dialogWith(R.id.img_caise_danji_qicai) != null);
		dialogWith(R.id.img_caise_danji_qicai).findViewById(R.id.img_caise_danji_qicai).performClick();
		until(() -> bridge.lamps.get(0).effect == 2);
		dialogWith(R.id.img_caise_danji_yinyue).findViewById(R.id.img_caise_danji_yinyue).performClick();
		// The music tile starts Activity_LocalMusic, which is checked by the class name in the
		// next started intent.
		assertEquals(Activity_LocalMusic.class.getName(), shadowOf(colour).getNextStartedActivity().getComponent().getClassName());
		colour.finish();

		// back on the light page: the star lamp is hidden, the renamed name is kept
		Activity grid = ((MyBaseActivity) main).iv_leftBtn.performClick() ? AppStart.open(shadowOf(main).getNextStartedActivity()) : null;
		step(2);
		String names = AppStart.texts(grid.findViewById(R.id.gridView));
		assertTrue(names, names.contains("床头灯"));
		grid.finish();
		// the light page comes back into view
		((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fl_gment).onResume();
		step(4);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Six pages: the seven lamps less the star lamp hidden with img_xianshi_zhuye.
		assertEquals(6, pager.getAdapter().getCount());

		// delete: the bridge unbinds the lamp
		Activity again = openLamp(main, 2);
		again.findViewById(R.id.rela_shanchujilu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting clears the stub lamp's number and leaves six lamps both in the bridge and in
		// the app's list.
		until(() -> star.number == 0 && bridge.lamps.size() == 6);
		assertEquals(6, app().allDeviceList.size());
		assertTrue(again.isFinishing());
	}
}
