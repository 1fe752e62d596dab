/*
 * Covers the modes where the app keeps groups and devices itself in the bledata.db database rather
 * than on a bridge: mode 2 with a directly connected lamp, and mode 1 set through save_type. The
 * tests act through the groups, group detail and all-devices screens. They then read the tables
 * back through a fresh BleDataBaseHelp: Query_2 for mode 2 groups, Query for mode 1 groups,
 * Query_Device_2 for a group's members and Quer_Device for devices.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.AllDeviceActivity;
import com.dalnetix.mzdd.activity.MyBaseActivity;
import com.dalnetix.mzdd.db.BleDataBaseHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.device.DirectLamp;
import stubs.device.Devices;
import stubs.host.AppStart;

/** Job 5: modes 1 and 2, groups and devices kept in bledata.db. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {

	/**
	 * Same search as GroupsTest.row, reused for ListViews: lays the list out, returns the first
	 * row that holds the text, and fails listing all texts.
	 */
	static View row(ViewGroup list, String text) {
		GroupsTest.laidOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppStart.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + AppStart.texts(list));
	}

	@Test
	public void directLampGroupsDetailControlListRenameAndDelete() throws Exception {
		Activity main = AppStart.launch();
		DirectLamp lamp = Devices.lamp(1);
		tapInMenu(main, "KQX-Lamp-01");
		until(() -> lamp.unlocked && AppStart.texts(main.findViewById(R.id.fl_gment)).contains("智能灯"));
		// the light page (PagerFragment) switches the lamp
		main.findViewById(R.id.fl_gment).findViewById(R.id.img_white).performClick();
		until(() -> !lamp.lamp.on);

		((MyBaseActivity) main).iv_leftBtn.performClick();
		Activity groups = AppStart.open(shadowOf(main).getNextStartedActivity());
		assertEquals("客厅", ((TextView) groups.findViewById(R.id.text_keting)).getText().toString());
		assertEquals("一键控制", ((TextView) groups.findViewById(R.id.text_xishoujian)).getText().toString());
		groups.findViewById(R.id.rela_add_qunzu).performClick();
		enter(R.id.edit_text, "书房", R.id.text_add);
		BleDataBaseHelp db = new BleDataBaseHelp(RuntimeEnvironment.getApplication());
		// The four preset groups come first, then the new one, in insertion order.
		assertEquals("[客厅, 卧室, 儿童房, 一键控制, 书房]", db.Query_2().toString());

		// the new group's detail: add the lamp, then its control dialog
		row((ListView) groups.findViewById(R.id.list_device), "书房").findViewById(R.id.text_name).performClick();
		Activity detail = AppStart.open(shadowOf(groups).getNextStartedActivity());
		detail.findViewById(R.id.rela_add).performClick();
		Dialog pick = dialogWith(R.id.list_device);
		ListView all = (ListView) pick.findViewById(R.id.list_device);
		GroupsTest.laidOut(all);
		// Picks the first listed device; img_quxiao then closes the dialog, and the membership
		// check right after shows that it saves the pick.
		all.performItemClick(all.getChildAt(0), 0, 0);
		pick.findViewById(R.id.img_quxiao).performClick();
		assertEquals("[智能灯]", db.Query_Device_2("书房").toString());
		ListView members = (ListView) detail.findViewById(R.id.list_addDevice);
		row(members, "智能灯").findViewById(R.id.text_name).performClick();
		Dialog control = dialogWith(R.id.img_white);
		control.findViewById(R.id.img_white).performClick();
		// Two taps on the dialog's switch; the lamp, which was turned off on the light page, ends
		// up on.
		control.findViewById(R.id.img_white).performClick();
		until(() -> lamp.lamp.on);
		detail.findViewById(R.id.iv_leftBtn).performClick();
		// The detail's result is handed back to the groups screen by hand, with an intent naming
		// the detail class.
		shadowOf(groups).receiveResult(new Intent(RuntimeEnvironment.getApplication(), detail.getClass()), Activity.RESULT_OK, shadowOf(detail).getResultIntent());

		// the group's switch walks its rows
		View onOff = row((ListView) groups.findViewById(R.id.list_device), "书房").findViewById(R.id.img_kaiguan);
		onOff.performClick();
		// The group's switch turns its members on at level 100; the second tap turns them off.
		until(() -> lamp.lamp.on && lamp.lamp.level == 100);
		onOff.performClick();
		until(() -> !lamp.lamp.on);

		// all devices: control from the list, rename, delete
		groups.findViewById(R.id.text_dianji).performClick();
		Activity list = AppStart.open(shadowOf(groups).getNextStartedActivity());
		ListView rows = (ListView) list.findViewById(R.id.list_device);
		// In the all-devices list, img_kaiguan opens the rename dialog that enter fills in.
		row(rows, "智能灯").findViewById(R.id.img_kaiguan).performClick();
		enter(R.id.edit_text, "台灯", R.id.text_add);
		assertEquals("台灯", db.Quer_Device().get(0).getName());
		// Tapping the renamed row opens the control dialog under the new name.
		rows.performItemClick(row(rows, "台灯"), 0, 0);
		assertEquals("台灯", ((TextView) dialogWith(R.id.img_white).findViewById(R.id.text_name)).getText().toString());
		((AllDeviceActivity) list).onMenuItemClick(0, null, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One step lets the delete reach the database, the app's device list and the visible rows.
		step(1);
		assertTrue(db.Quer_Device().isEmpty());
		assertTrue(app().allDeviceList.isEmpty());
		assertFalse(AppStart.texts(GroupsTest.laidOut(rows)).contains("台灯"));
	}

	@Test
	public void firstBridgeModeKeepsItsGroupsInItsOwnTable() throws Exception {
		prefs().edit().putInt("save_type", 1).commit();
		Activity main = AppStart.launch();
		// save_type 1, seeded before launch, puts the app in mode 1.
		assertEquals(1, app().MODE_TYPE);
		((MyBaseActivity) main).iv_leftBtn.performClick();
		// The intent is kept so that the groups screen's result can be fed back to main later.
		Intent request = shadowOf(main).getNextStartedActivity();
		Activity groups = AppStart.open(request);
		groups.findViewById(R.id.rela_add_qunzu).performClick();
		enter(R.id.edit_text, "阳台", R.id.text_add);
		// a name that ends another group's name is a group of its own
		groups.findViewById(R.id.rela_add_qunzu).performClick();
		// "台" is the last character of "阳台", yet it still becomes a separate group.
		enter(R.id.edit_text, "台", R.id.text_add);
		BleDataBaseHelp db = new BleDataBaseHelp(RuntimeEnvironment.getApplication());
		assertEquals("[客厅, 卧室, 儿童房, 一键控制, 阳台, 台]", db.Query().toString());
		// Mode 1 writes to the Query table and leaves the Query_2 table empty.
		assertTrue(db.Query_2().isEmpty());
		// a group detail opened from the list, then back: the room labels go to the light page
		row((ListView) groups.findViewById(R.id.list_device), "阳台").findViewById(R.id.text_name).performClick();
		Activity detail = AppStart.open(shadowOf(groups).getNextStartedActivity());
		assertEquals("阳台", ((TextView) detail.findViewById(R.id.editext_name)).getText().toString());
		groups.findViewById(R.id.iv_leftBtn).performClick();
		// On return, main shows the fourth preset name on check_xishoujian and stores the first
		// under keting.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
		assertEquals("一键控制", ((TextView) main.findViewById(R.id.check_xishoujian)).getText().toString());
		assertEquals("客厅", prefs().getString("keting", ""));
	}

	@Test
	public void confirmingTheAddDialogKeepsARenamedMember() throws Exception {
		Activity main = AppStart.launch();
		DirectLamp lamp = Devices.lamp(1);
		tapInMenu(main, "KQX-Lamp-01");
		// One device in the app list is needed before the all-devices screen can list the lamp.
		until(() -> lamp.unlocked && app().allDeviceList.size() == 1);
		((MyBaseActivity) main).iv_leftBtn.performClick();
		Activity groups = AppStart.open(shadowOf(main).getNextStartedActivity());
		groups.findViewById(R.id.text_dianji).performClick();
		Activity list = AppStart.open(shadowOf(groups).getNextStartedActivity());
		row((ListView) list.findViewById(R.id.list_device), "智能灯").findViewById(R.id.img_kaiguan).performClick();
		// The lamp is renamed from the all-devices screen before it joins the group.
		enter(R.id.edit_text, "台灯", R.id.text_add);
		groups.findViewById(R.id.rela_add_qunzu).performClick();
		enter(R.id.edit_text, "书房", R.id.text_add);
		row((ListView) groups.findViewById(R.id.list_device), "书房").findViewById(R.id.text_name).performClick();
		Activity detail = AppStart.open(shadowOf(groups).getNextStartedActivity());
		detail.findViewById(R.id.rela_add).performClick();
		ListView all = (ListView) dialogWith(R.id.list_device).findViewById(R.id.list_device);
		GroupsTest.laidOut(all);
		all.performItemClick(all.getChildAt(0), 0, 0);
		dialogWith(R.id.list_device).findViewById(R.id.img_quxiao).performClick();
		BleDataBaseHelp db = new BleDataBaseHelp(RuntimeEnvironment.getApplication());
		assertEquals("[智能灯]", db.Query_Device_2("书房").toString());

		// the add dialog again, confirmed with no taps: the renamed lamp stays a member
		detail.findViewById(R.id.rela_add).performClick();
		Dialog pick = dialogWith(R.id.list_device);
		GroupsTest.laidOut((ListView) pick.findViewById(R.id.list_device));
		pick.findViewById(R.id.img_quxiao).performClick();
		// The member row keeps "智能灯" while the detail list shows "台灯", so the two names are stored
		// apart.
		assertEquals("[智能灯]", db.Query_Device_2("书房").toString());
		assertTrue(AppStart.texts(GroupsTest.laidOut((ListView) detail.findViewById(R.id.list_addDevice))).contains("台灯"));
	}
}
