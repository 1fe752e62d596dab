package com.dalnetix.mzdd.lights;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.device.Device;
import stubs.host.AppStart;

/** Steps shared by the light tests: the app's pool threads send in real time, the main looper is idled by hand. */
final class Lights {

	static MyApplication app() {
		return MyApplication.getInstance();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** Lets n rounds of 50 ms pass for the pool threads and 100 ms for the main looper. */
	static void step(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/** Steps until cond holds (15 s at most). */
	static void until(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 150 && !cond.call(); i++) {
			step(1);
		}
		assertTrue("timed out", cond.call());
	}

	/** The dialog on top that holds a view with this id. */
	static Dialog dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Types text into the field of the dialog on top that has it, then taps the button. */
	static void enter(int field, String text, int button) throws Exception {
		until(() -> dialogWith(field) != null);
		Dialog d = dialogWith(field);
		((EditText) d.findViewById(field)).setText(text);
		d.findViewById(button).performClick();
		step(2);
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x & 0xFF));
		}
		return s.toString();
	}

	/** The frames written to a device since index from, as hex without spaces. */
	static List<String> frames(Device d, int from) {
		List<String> out = new ArrayList<String>();
		List<byte[]> log = d.log();
		for (int i = from; i < log.size(); i++) {
			out.add(hex(log.get(i)));
		}
		return out;
	}

	/** Waits for a frame that starts with prefix (hex) after index from. */
	static String sent(Device d, int from, String prefix) throws Exception {
		until(() -> first(d, from, prefix) != null);
		return first(d, from, prefix);
	}

	private static String first(Device d, int from, String prefix) {
		for (String f : frames(d, from)) {
			if (f.startsWith(prefix)) {
				return f;
			}
		}
		return null;
	}

	/** Taps the side menu's entry for the named device. */
	static void tapInMenu(Activity main, String name) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.list_device);
		until(() -> position(list, name) >= 0);
		int p = position(list, name);
		list.performItemClick(list.getChildAt(p), p, p);
	}

	private static int position(ListView list, String name) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppStart.texts(list.getChildAt(i)).contains(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Starts the app and connects it to the bridge with its password, as a user does. */
	static Activity connectBridge(String password) throws Exception {
		Activity main = AppStart.launch();
		tapInMenu(main, "BLE-Bridge-01");
		enter(R.id.ed_mima, password, R.id.btn_queding_xiugai);
		until(() -> app().allDeviceList.size() == 7 && prefs().getString("savedeviceinfos", "").contains("DeviceList"));
		step(2);
		return main;
	}
}
