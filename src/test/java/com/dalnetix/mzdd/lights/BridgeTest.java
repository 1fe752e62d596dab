package com.dalnetix.mzdd.lights;

import static com.dalnetix.mzdd.lights.Lights.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.mzdd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.device.Bridge;
import stubs.device.Devices;
import stubs.host.AppStart;

/** Job 2: the bridge's password check, device count and info, one page per lamp, the room buttons. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	@Test
	public void passwordThenCountAndInfoThenAPagePerLampAndRoomButtons() throws Exception {
		Bridge bridge = Devices.bridge();
		Arrays.fill(bridge.password, (byte) 5);
		Activity main = AppStart.launch();
		tapInMenu(main, "BLE-Bridge-01");
		// the locked bridge answers the count request with "wrong password": the app asks for it
		enter(R.id.ed_mima, "111111", R.id.btn_queding_xiugai);
		assertEquals("55AA0002010101010101000000000007", sent(bridge, 0, "55AA0002"));
		until(() -> "请输入正确的网桥密码".equals(ShadowToast.getTextOfLatestToast()) && dialogWith(R.id.text_forget) != null);
		// forgotten: the bridge's password goes back to 000000, the password dialog stays
		dialogWith(R.id.text_forget).findViewById(R.id.text_forget).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> bridge.password[0] == 0);
		int from = bridge.log().size();
		enter(R.id.ed_mima, "000000", R.id.btn_queding_xiugai);
		// unlocked: the count, then one info request per lamp
		sent(bridge, from, "55AA0300");
		assertNull(dialogWith(R.id.text_forget));
		assertEquals("55AA0500070000000000000000000000".substring(0, 10), sent(bridge, from, "55AA050007").substring(0, 10));
		// the factory password must be changed: 000000 is refused, another is sent to the bridge
		enter(R.id.ed_mima, "000000", R.id.btn_queding_xiugai);
		assertEquals(View.VISIBLE, dialogWith(R.id.text_tishi).findViewById(R.id.text_tishi).getVisibility());
		enter(R.id.ed_mima, "135790", R.id.btn_queding_xiugai);
		until(() -> bridge.password[0] == 1);
		assertArrayEquals(new byte[] { 1, 3, 5, 7, 9, 0 }, bridge.password);
		assertEquals("135790", prefs().getString("savepassword", ""));

		until(() -> app().allDeviceList.size() == 7);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 7);
		TextView title = (TextView) main.findViewById(R.id.fl_gment).findViewById(R.id.text_device);
		assertEquals("智能灯", title.getText().toString());
		pager.setCurrentItem(1, true);
		until(() -> "开关控制器".equals(title.getText().toString()));
		pager.setCurrentItem(2, true);
		until(() -> "家教早慧灯".equals(title.getText().toString()));

		// a room button switches the group pinned to it
		prefs().edit().putString("groupindexinmain2", "2#2#书房").commit();
		from = bridge.log().size();
		main.findViewById(R.id.check_woshi).performClick();
		assertEquals("55AA1008020100000000000000000000".substring(0, 14), sent(bridge, from, "55AA1008").substring(0, 14));
		until(() -> bridge.lamps.get(1).on && bridge.lamps.get(4).on);
		main.findViewById(R.id.check_woshi).performClick();
		until(() -> !bridge.lamps.get(1).on && !bridge.lamps.get(4).on);
	}
}
