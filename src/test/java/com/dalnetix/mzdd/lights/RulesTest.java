/*
 * Checks several lighting rules in a Robolectric-run app wired to device stubs: a repeated reply
 * for the last lamp, pager pages that skip a hidden lamp, group members matched by their signed
 * lamp number, the ten-member group limit, disconnection after wrong passwords, countdowns resumed
 * from stored start times, deletion from a list that changed underneath, and a cancelled group
 * delete. Each test first sets stub or preference state, then launches or opens screens, drives
 * their views, and checks what the stubs logged or stored. The bridge's last password digit is set
 * before connectBridge is given the matching six-digit string.
 */
package com.dalnetix.mzdd.lights;

import static com.dalnetix.mzdd.lights.Lights.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.AllDeviceActivity;
import com.dalnetix.mzdd.activity.MyBaseActivity;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.db.BleDataBaseHelp;
import com.dalnetix.mzdd.fragment.AddGroupDeviceFragment;
import com.dalnetix.mzdd.new_activity.NewAddDeviceActivity;
import com.dalnetix.mzdd.new_activity.New_DeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Bridge;
import stubs.device.Devices;
import stubs.host.AppStart;

/** The rules the light jobs rest on: reply parsing, pages, group slots, password tries, countdowns. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void aRepeatedLastLampReplyKeepsTheListAndPagesFollowTheShownLamps() throws Exception {
		// The bridge password ends in 4 so that "000004", passed to connectBridge next, is
		// accepted.
		Devices.bridge().password[5] = 4;
		Activity main = connectBridge("000004");
		// The stored lamp list from before the repeated request, kept so it can be compared
		// afterwards.
		String saved = prefs().getString("savedeviceinfos", "");
		// the app asks the last lamp again, as its retry does when a reply is late
		app().colorRun2.send(app().agreement.DeviceInfo2((byte) 7));
		step(6);
		// The repeated reply must leave the saved list exactly as it was, with no lamp added twice
		// and no order changed.
		assertEquals(saved, prefs().getString("savedeviceinfos", ""));

		// the switch (lamp 2) is not shown: the second page is lamp 3's
		prefs().edit().putBoolean(app().allDeviceList.get(1).getAddress(), false).commit();
		((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fl_gment).onResume();
		// onResume was called by hand above so the pages are rebuilt with the switch hidden before
		// they are counted.
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		TextView title = (TextView) main.findViewById(R.id.fl_gment).findViewById(R.id.text_device);
		assertEquals(6, pager.getAdapter().getCount());
		// Index 1 is the second page; with lamp 2 hidden it belongs to lamp 3, whose name the
		// title must then show.
		pager.setCurrentItem(1, true);
		until(() -> "家教早慧灯".equals(title.getText().toString()));
	}

	@Test
	public void groupBitsMembersByLampNumberAndAFullGroup() throws Exception {
		Bridge bridge = Devices.bridge();
		bridge.password[5] = 4;
		bridge.group(9, 1, 200);
		bridge.group(32, 1, 1);
		// Fills slots 1 to 10 with lamp numbers 1 + s % 7, so s = 1 gives lamp 2, s = 6 gives lamp
		// 7, s = 7 wraps to lamp 1 and s = 10 gives lamp 4.
		for (int s = 1; s <= 10; s++) {
			bridge.group(2, s, 1 + s % 7);
		}
		Activity main = connectBridge("000004");
		// lamp 200 as MainUI keeps it: its number byte C8 read as a signed byte
		ConnectDeviceBean far = new ConnectDeviceBean();
		// 0xC8 is 200 unsigned but -56 as a Java byte, which is the "-56" that the group 4 member
		// string uses further down.
		far.setLow((byte) 0xC8);
		far.setDeviceName("远灯");
		app().allDeviceList.add(far);
		((MyBaseActivity) main).iv_leftBtn.performClick();
		// The left button starts the group screen; AppStart.open builds that activity from the
		// recorded intent.
		Activity groups = AppStart.open(shadowOf(main).getNextStartedActivity());
		groups.findViewById(R.id.rad_guan).performClick();
		step(2);
		GridView list = (GridView) GroupsTest.fragment(groups, AddGroupDeviceFragment.class).getView().findViewById(R.id.gridView);
		// Five group rows are expected before the row labelled 群组4 is tapped.
		until(() -> list.getAdapter().getCount() == 5);
		// The member dialog must list the far lamp by name, which only works if its stored -56 is
		// matched to group 4's member.
		GroupsTest.row(list, "群组4").findViewById(R.id.rela_sss).performClick();
		until(() -> dialogWith(R.id.Group_gridView) != null
				&& AppStart.texts(GroupsTest.laidOut((GridView) dialogWith(R.id.Group_gridView).findViewById(R.id.Group_gridView))).contains("远灯"));

		// group 2 has no free slot left: nothing is written
		int asked = bridge.log().size();
		Activity add = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), NewAddDeviceActivity.class)
				.putExtra("GroupId", 2).putExtra("groupLowStr", ""));
		// The log size taken before opening confines the check to frames caused by the add screen
		// for group 2.
		sent(bridge, asked, "55AA1004020B");
		step(2);
		// Log position before the save attempt, so the check below ignores frames sent while the
		// screen opened.
		int from = bridge.log().size();
		((GridView) add.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		add.findViewById(R.id.line_right).performClick();
		// The toast shows the save was refused because all ten slots of group 2 are taken.
		assertEquals("群组只能添加10个设备", ShadowToast.getTextOfLatestToast());
		step(4);
		// No group-write frame (prefix 55AA1001) may follow; the frames are used as the failure
		// message to show what was sent instead.
		assertTrue(frames(bridge, from).toString(), frames(bridge, from).stream().noneMatch(f -> f.startsWith("55AA1001")));

		// lamp 56 of the same name is not lamp 200 (-56), which group 4 holds
		ConnectDeviceBean near = new ConnectDeviceBean();
		// Same name as the far lamp, but its number byte is +56 rather than -56.
		near.setLow((byte) 56);
		near.setDeviceName("远灯");
		app().allDeviceList.add(near);
		// The member string gives group 4's member as the signed number -56 followed by its name
		// and a closing '#'.
		Activity other = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), NewAddDeviceActivity.class)
				.putExtra("GroupId", 4).putExtra("groupLowStr", "-56远灯#"));
		// The dialog shown while the screen opens is captured here, and the grid is read only
		// after it has closed.
		Dialog round = ShadowDialog.getLatestDialog();
		until(() -> !round.isShowing());
		// Lamp 56 must still be offered for adding, because group 4 holds -56 and not 56.
		assertTrue(AppStart.texts(GroupsTest.laidOut((GridView) other.findViewById(R.id.gridView))).contains("远灯"));
	}

	@Test
	public void fourWrongPasswordsEndTheConnection() throws Exception {
		Activity main = AppStart.launch();
		tapInMenu(main, "BLE-Bridge-01");
		// Tries 999990, 999991 and 999992, each followed by step(4).
		for (int i = 0; i < 3; i++) {
			enter(R.id.ed_mima, "99999" + i, R.id.btn_queding_xiugai);
			step(4);
		}
		// Passes once the disconnect toast has been shown and the bridge stub reports no
		// connection.
		until(() -> ShadowToast.showedToast("设备已断开连接") && !Devices.bridge().isConnected());
		// None of the tries may have unlocked the bridge.
		assertFalse(Devices.bridge().unlocked);
	}

	@Test
	public void aCountdownResumesWithTheTimeLeftAndNotOnceItHasRunOut() throws Exception {
		long now = System.currentTimeMillis();
		// Keys are the prefix plus the device address. A1 started 120 000 ms ago with 600 s set,
		// so 480 s (8:00) remain. A2 started 700 s ago, which is past its 600 s.
		prefs().edit().putInt("savelighttime" + "A1", 600).putLong("lightsystemtime" + "A1", now - 120000)
				.putInt("savelighttime" + "A2", 600).putLong("lightsystemtime" + "A2", now - 700000).commit();
		AppStart.launch();
		Activity running = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), New_DeviceActivity.class)
				.putExtra("deviceType", (byte) 0x0C).putExtra("SheBeiWeiZhi", (byte) 1).putExtra("deviceAddress", "A1"));
		TextView left = (TextView) running.findViewById(R.id.text_lightdaojishi);
		// 480 s less a few seconds of running reads 7:5x, so the label shows the remaining time
		// and not a restart at 10:00.
		until(() -> left.getText().toString().startsWith("7:5"));
		running.finish();
		Activity over = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), New_DeviceActivity.class)
				.putExtra("deviceType", (byte) 0x0C).putExtra("SheBeiWeiZhi", (byte) 1).putExtra("deviceAddress", "A2"));
		// Gives A2's screen time to show a value before the check.
		step(15);
		// A countdown that ran out shows an empty label rather than a negative or restarted time.
		assertEquals("", ((TextView) over.findViewById(R.id.text_lightdaojishi)).getText().toString());
	}

	@Test
	public void deletingInTheDeviceListRemovesTheRowShownEvenAfterTheAppListChanged() throws Exception {
		Activity main = AppStart.launch();
		tapInMenu(main, "KQX-Lamp-01");
		// Waits until the first lamp is in the app list before connecting the second, so the list
		// order is lamp 1 then lamp 2.
		until(() -> app().allDeviceList.size() == 1);
		tapInMenu(main, "KQX-Lamp-02");
		until(() -> app().allDeviceList.size() == 2);
		Activity list = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), AllDeviceActivity.class));
		// meanwhile the first lamp leaves the app's list (a group screen saved it off the shortcuts)
		app().allDeviceList.remove(0);
		((AllDeviceActivity) list).onMenuItemClick(1, null, 0);
		// onMenuItemClick(1, ...) picked the second shown row (lamp 2); after remove(0) the app
		// list holds only lamp 2, at index 0. Confirming here must delete the shown lamp 2.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		step(1);
		BleDataBaseHelp db = new BleDataBaseHelp(RuntimeEnvironment.getApplication());
		// Only lamp 1 remains in the database, so the deletion followed the shown row and not
		// index 1 of the shrunken app list.
		assertEquals(1, db.Quer_Device().size());
		assertEquals(Devices.lamp(1).address, db.Quer_Device().get(0).getAddress());
		// Lamp 2 also leaves the app list, which is then empty.
		assertTrue(app().allDeviceList.isEmpty());
	}

	@Test
	public void cancellingAGroupDeleteKeepsTheGroup() throws Exception {
		// save_type is written before launch.
		prefs().edit().putInt("save_type", 2).commit();
		Activity main = AppStart.launch();
		((MyBaseActivity) main).iv_leftBtn.performClick();
		Intent request = shadowOf(main).getNextStartedActivity();
		Activity groups = AppStart.open(request);
		// Adds a group named 书房 through the add dialog.
		groups.findViewById(R.id.rela_add_qunzu).performClick();
		enter(R.id.edit_text, "书房", R.id.text_add);
		// Tapping the new group's name starts its detail screen, captured in open.
		ModesTest.row((ListView) groups.findViewById(R.id.list_device), "书房").findViewById(R.id.text_name).performClick();
		Intent open = shadowOf(groups).getNextStartedActivity();
		Activity detail = AppStart.open(open);
		detail.findViewById(R.id.rela_shanchu).performClick();
		// The negative button cancels the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		step(1);
		// Robolectric does not route results between activities, so the detail screen's result is
		// handed to the group screen by hand.
		detail.onBackPressed();
		shadowOf(groups).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		// The group must still exist both in the database query and in the shown list.
		assertTrue(new BleDataBaseHelp(RuntimeEnvironment.getApplication()).Query_2().contains("书房"));
		assertTrue(AppStart.texts(GroupsTest.laidOut((ListView) groups.findViewById(R.id.list_device))).contains("书房"));
	}
}
