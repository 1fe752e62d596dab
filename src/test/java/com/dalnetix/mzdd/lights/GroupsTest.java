/*
 * Exercises the bridge's lamps and groups. Each test connects with connectBridge, opens the groups
 * screen from the main left button and switches to the group tab, whose AddGroupDeviceFragment
 * grid lists the groups and ends with an add tile. Grids are laid out by hand before their rows
 * are searched. Every action is checked against the Bridge stub's groups table and lamp fields,
 * mostly by polling with until.
 */
package com.dalnetix.mzdd.lights;

import static com.dalnetix.mzdd.lights.Lights.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.MyBaseActivity;
import com.dalnetix.mzdd.fragment.AddGroupDeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Bridge;
import stubs.device.Devices;
import stubs.host.AppStart;

/** Job 4: the bridge's lamps and groups in DeviceAndGroupActivity, adding members, writing a scene. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	/** Lays a grid or list out so that its rows exist as views. */
	static ViewGroup laidOut(ViewGroup v) {
		// Width is fixed at 720 and height may grow to 4000, so a long grid creates more rows;
		// without a layout pass the grid has no child views to search.
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, 720, v.getMeasuredHeight());
		return v;
	}

	/**
	 * Searches only the rows that exist after laidOut, in order, and returns the first whose texts
	 * contain the string; a miss fails with every text in the grid.
	 */
	static View row(ViewGroup grid, String text) {
		laidOut(grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (AppStart.texts(grid.getChildAt(i)).contains(text)) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + AppStart.texts(grid));
	}

	/**
	 * Returns the first attached fragment of that class, or null; the callers here call getView on
	 * the result at once.
	 */
	static Fragment fragment(Activity a, Class<?> c) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	static int icon(View row, int id) {
		// The drawable records the resource id it was created from, so a row's state icon can be
		// compared with R.drawable constants.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void lampStatesGroupsMembersSceneRenamePinAndDelete() throws Exception {
		Bridge bridge = Devices.bridge();
		bridge.password[5] = 4;
		Activity main = connectBridge("000004");
		((MyBaseActivity) main).iv_leftBtn.performClick();
		// The main screen only records the started intent; the groups screen is opened from it.
		Activity groups = AppStart.open(shadowOf(main).getNextStartedActivity());
		// the lamps' on/off states come from the bridge
		GridView lamps = (GridView) groups.findViewById(R.id.gridView);
		until(() -> icon(row(lamps, "开关控制器"), R.id.img_device_state) == R.drawable.add_deivice_zaixian
				&& icon(lamps.getChildAt(0), R.id.img_device_state) == R.drawable.add_deivice_on);

		groups.findViewById(R.id.rad_guan).performClick();
		step(2);
		GridView list = (GridView) fragment(groups, AddGroupDeviceFragment.class).getView().findViewById(R.id.gridView);
		until(() -> AppStart.texts(laidOut(list)).contains("群组2"));
		// a new group takes the first free id
		laidOut(list).getChildAt(list.getChildCount() - 1).findViewById(R.id.img_add_group).performClick();
		enter(R.id.edit_text, "书房", R.id.text_add);
		until(() -> bridge.groups[3][0] == 1);
		// switching group 1 switches its lamps 1 and 3
		row(list, "群组2").findViewById(R.id.img_group_off_on).performClick();
		until(() -> !bridge.lamps.get(0).on && !bridge.lamps.get(2).on);
		row(list, "群组2").findViewById(R.id.img_group_off_on).performClick();
		until(() -> bridge.lamps.get(0).on && bridge.lamps.get(2).on);

		// the group's dialog lists its members and dims them
		row(list, "群组2").findViewById(R.id.rela_sss).performClick();
		until(() -> dialogWith(R.id.Group_gridView) != null);
		Dialog group = dialogWith(R.id.Group_gridView);
		TextView count = (TextView) group.findViewById(R.id.text_group_number);
		until(() -> count.getText().toString().endsWith("(2)"));
		((SeekBar) group.findViewById(R.id.seek_goup_light)).setProgress(10);
		until(() -> bridge.lamps.get(0).level == 10 && bridge.lamps.get(2).level == 10);
		GridView members = (GridView) group.findViewById(R.id.Group_gridView);
		String names = AppStart.texts(laidOut(members));
		assertTrue(names, names.contains("智能灯") && names.contains("家教早慧灯"));

		// "-" then a member: the bridge empties its slot
		laidOut(members).getChildAt(members.getChildCount() - 1).findViewById(R.id.imageDevice).performClick();
		row(members, "家教早慧灯").findViewById(R.id.imageDevice).performClick();
		until(() -> bridge.groups[1][2] == 0 && !AppStart.texts(laidOut(members)).contains("家教早慧灯"));

		// "+": NewAddDeviceActivity puts the chosen lamp into the first free slot
		laidOut(members).getChildAt(members.getChildCount() - 2).findViewById(R.id.imageDevice).performClick();
		Intent request = shadowOf(groups).getNextStartedActivity();
		// The log size is taken before the add screen opens, so the frame check below skips frames
		// sent earlier by the group dialog.
		int asked = bridge.log().size();
		Activity add = AppStart.open(request);
		// the free slots are known when the query round's spinner goes (the group dialog's round sends the same frames)
		Dialog hud = ShadowDialog.getLatestDialog();
		assertTrue(hud instanceof ProgressDialog);
		sent(bridge, asked, "55AA1004010B");
		until(() -> !hud.isShowing());
		((GridView) add.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		add.findViewById(R.id.line_right).performClick();
		until(() -> bridge.groups[1][2] == 2 && add.isFinishing());
		// Results are not delivered on their own here, so the add screen's result intent is fed
		// back to the groups screen by hand.
		shadowOf(groups).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		// The count stays at (2) because one member was removed and one added.
		until(() -> count.getText().toString().endsWith("(2)") && AppStart.texts(laidOut(members)).contains("开关控制器"));

		// a member's scene: a preset colour, then "done" writes it into the group slot
		row(members, "智能灯").findViewById(R.id.imageDevice).performClick();
		Activity scene = AppStart.open(shadowOf(groups).getNextStartedActivity());
		int from = bridge.log().size();
		scene.findViewById(R.id.rela_2).performClick();
		until(() -> bridge.lamps.get(0).red == 0xFF && bridge.lamps.get(0).green == 0x05);
		scene.findViewById(R.id.line_right).performClick();
		// Only the first 16 hex digits, eight bytes, are compared; the rest of the frame is not
		// checked.
		assertEquals("55AA10010101010C", sent(bridge, from, "55AA1001").substring(0, 16));

		// rename and pin to the first room button
		group.findViewById(R.id.rela_change_groupname).performClick();
		enter(R.id.edit_text, "客厅灯", R.id.text_add);
		group.findViewById(R.id.text_1).performClick();
		// text_1 picks the first room button and text_quedinggenggai saves, which stores "1#1#"
		// plus the new name under groupindexinmain1.
		group.findViewById(R.id.text_quedinggenggai).performClick();
		assertEquals("1#1#客厅灯", prefs().getString("groupindexinmain1", ""));
		assertTrue(AppStart.texts(laidOut(list)).contains("客厅灯"));
		((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fl_gment).onResume();
		TextView room = (TextView) main.findViewById(R.id.check_keting);
		assertEquals("客厅灯", room.getText().toString());
		room.performClick();
		until(() -> bridge.lamps.get(1).on);

		// delete the group
		row(list, "客厅灯").findViewById(R.id.rela_sss).performClick();
		until(() -> dialogWith(R.id.rela_delete_group) != null);
		dialogWith(R.id.rela_delete_group).findViewById(R.id.rela_delete_group).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast shows the delete has finished; only after it is cell 0 of group 1 checked for
		// 0.
		until(() -> "删除组成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, bridge.groups[1][0]);
		assertTrue(!AppStart.texts(laidOut(list)).contains("客厅灯"));
	}

	/** The groups screen, opened from the main screen's left button, on its group tab. */
	private static Activity groupTab(Activity main) throws Exception {
		((MyBaseActivity) main).iv_leftBtn.performClick();
		Activity groups = AppStart.open(shadowOf(main).getNextStartedActivity());
		groups.findViewById(R.id.rad_guan).performClick();
		step(2);
		return groups;
	}

	@Test
	public void theAddTileStaysWhileGroupIdsAreFreeAndGoesAtThirtyTwo() throws Exception {
		Bridge bridge = Devices.bridge();
		bridge.password[5] = 4;
		// Fills ids 3 to 30 so that the grid holds 30 groups; the adapter then counts 31, the
		// extra item being the add tile.
		for (int g = 3; g <= 30; g++) {
			bridge.group(g, 1, 1);
		}
		Activity groups = groupTab(connectBridge("000004"));
		GridView list = (GridView) fragment(groups, AddGroupDeviceFragment.class).getView().findViewById(R.id.gridView);
		until(() -> list.getAdapter().getCount() == 31);
		step(4);
		// 30 groups: ids 31 and 32 are free, the add tile takes them one by one
		for (int g = 31; g <= 32; g++) {
			View add = laidOut(list).getChildAt(list.getChildCount() - 1);
			assertEquals("add tile at " + (g - 1) + " groups", View.VISIBLE, add.getVisibility());
			add.findViewById(R.id.img_add_group).performClick();
			enter(R.id.edit_text, "组" + g, R.id.text_add);
			// The loop variable changes, so the lambda captures a final copy of it.
			final int id = g;
			until(() -> bridge.groups[id][0] == 1);
		}
		// 32 groups: no id is left, the tile is gone
		assertEquals(33, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, laidOut(list).getChildAt(list.getChildCount() - 1).getVisibility());
	}

	@Test
	public void aTwoColourStarLampsSceneShowsOnlyItsFiveTiles() throws Exception {
		Bridge bridge = Devices.bridge();
		bridge.password[5] = 4;
		// bridge.group(1, 2, 6) gives group 1 the member the dialog lists as "家教早慧灯".
		bridge.group(1, 2, 6);
		Activity groups = groupTab(connectBridge("000004"));
		GridView list = (GridView) fragment(groups, AddGroupDeviceFragment.class).getView().findViewById(R.id.gridView);
		until(() -> AppStart.texts(laidOut(list)).contains("群组2"));
		row(list, "群组2").findViewById(R.id.rela_sss).performClick();
		until(() -> dialogWith(R.id.Group_gridView) != null);
		GridView members = (GridView) dialogWith(R.id.Group_gridView).findViewById(R.id.Group_gridView);
		until(() -> AppStart.texts(laidOut(members)).contains("家教早慧灯"));
		// lamp 6 is of type 0F: scenes 6 to 8 are not offered
		row(members, "家教早慧灯").findViewById(R.id.imageDevice).performClick();
		Activity scene = AppStart.open(shadowOf(groups).getNextStartedActivity());
		// The scene screen gets the lamp's type as a byte extra; 0 is only the fallback, so 0x0F
		// shows the type was passed.
		assertEquals((byte) 0x0F, scene.getIntent().getByteExtra("deviceType", (byte) 0));
		for (int id : new int[] { R.id.rela_6, R.id.rela_7, R.id.rela_8 }) {
			// The resource name in the message tells which tile was shown; any state but VISIBLE
			// passes, GONE as well as INVISIBLE.
			assertTrue(scene.getResources().getResourceEntryName(id) + " shown", scene.findViewById(id).getVisibility() != View.VISIBLE);
		}
	}
}
