/*
 * Shows the groups a connected controller reports as a grid, and lets the user create, rename,
 * delete and switch groups, set a group level from a seek bar, and add or remove member devices.
 * Commands are built by Myapplication.agreement and sent through Myapplication.colorRun2. Replies
 * come back as "dierbanwangqiao" broadcasts, which MyBroadcastReceiver dispatches on message bytes
 * 2 and 3 (0x10 with 3, 4, 5 or 6). The grid is backed by groupList and the free ids by
 * groupBeLeftOverNumberList; the group dialog is backed by groupDeviceList and by
 * GroupPositionId/GroupPosition, which GroupDialog sets and which the reply handlers read. The
 * receiver is registered in onCreateView before the first query is sent, and it is unregistered in
 * onDestroy.
 */
package com.dalnetix.mzdd.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.ConnectDeviceBean;
import com.dalnetix.mzdd.bean.GroupDeviceBean;
import com.dalnetix.mzdd.new_activity.DeviceAndGroupActivity;
import com.dalnetix.mzdd.new_activity.NewAddDeviceActivity;
import com.dalnetix.mzdd.new_activity.SettingScenariosActivity;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.ToolsUtils;
import com.dalnetix.mzdd.view.MyGridView;
import com.dalnetix.mzdd.view.ProgressDialogLin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AddGroupDeviceFragment extends BaseFragment {
	private MyGridView group_gridView;
	private TextView text_1, text_2, text_3, text_4;
	/**
	 * Model behind the main grid. The "plus" tile is added first and real groups are inserted with
	 * addFirst, so the plus tile always stays at the end.
	 */
	private LinkedList<GroupDeviceBean> groupList;
	private MyAdapter groupAdapter;
	private DeviceAndGroupActivity activity;
	private ImageView img_yaoyiyao;
	private boolean isyaoyiyao = false;
	/**
	 * Protocol id (1 to 32) of the group whose dialog is open. GroupPosition is that group's index
	 * in groupList, which the delete reply uses to drop the tile.
	 */
	private int GroupPositionId = 1;
	private int GroupPosition = 0;
	/**
	 * Index into groupDeviceList that the 0x10/6 reply removes. A remove tap sets it to the tapped
	 * position, and CreateGroupInWangQiao resets it to 0.
	 */
	public int groupDevicePosition = 0;

	private ProgressDialogLin progressDialogLin;

	private String saveStrGroup = "";
	private String currentGroupName = "";
	private boolean isSelectGroupIndex = false;
	public byte groupIndex;
	private TextView text_group_name;
	public TextView text_group_number;
	private int colorLanse;
	private int text_gray;

	private String selectGroupNumber;
	/**
	 * One-based member slot now being queried. A 0x10/4 reply is handled only when its byte 5
	 * equals this value.
	 */
	int groupDeviceIndex = 1;
	public List<ConnectDeviceBean> groupDeviceList;
	/**
	 * Group ids 1 to 32 not yet in use. Values are removed by Integer object, so remove(Integer)
	 * deletes a value, not an index.
	 */
	private ArrayList<Integer> groupBeLeftOverNumberList;
	private MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * Maps each answered member slot to the device low byte reported in reply byte 6.
	 */
	public HashMap<Integer, Byte> groupDeviceIndexMap;

	/**
	 * Single-bit masks used to read the four bitmap bytes of a 0x10/3 reply. Each is shifted left
	 * once per group.
	 */
	byte index8 = 1;
	byte index16 = 1;
	byte index25 = 1;
	byte index32 = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The receiver is registered before initData runs, because initData sends the first group
		// query and the reply must not be missed.
		View view = View.inflate(mContext, R.layout.fragment_add_group, null);
		activity = (DeviceAndGroupActivity) getActivity();
		MyGridView gridView = (MyGridView) view.findViewById(R.id.gridView);
		gridView.setSelector(android.R.color.transparent);
		groupAdapter = new MyAdapter(mContext);
		registerReceiver();
		initData(gridView);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the field to null after unregistering stops a second onDestroy call from
		// unregistering the same receiver again.
		if (myBroadcastReceiver != null) {
			LogUtils.i("销毁广播");
			activity.unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Re-queries every time the fragment becomes visible, so the grid reflects changes made on
		// other screens.
		if (!hidden) {// update data
			QueryGroup();
		}
	}

	private void initData(MyGridView gridView) {
		colorLanse = getResources().getColor(R.color.lanse);
		text_gray = getResources().getColor(R.color.text_gray);
		groupDeviceList = new ArrayList<ConnectDeviceBean>();
		groupList = new LinkedList<GroupDeviceBean>();
		groupDeviceIndexMap = new HashMap<>();
		groupBeLeftOverNumberList = new ArrayList<Integer>();
		gridView.setAdapter(groupAdapter);
		groupAdapter.setList(groupList);
		progressDialogLin = new ProgressDialogLin(mContext, "");
		QueryGroup();
	}

	private void QueryGroup() {
		// Rebuilds state from scratch: it empties the grid, marks all 32 ids free and adds the
		// plus tile. The 0x10/3 reply then adds the active groups in front of it.
		groupList.clear();
		groupBeLeftOverNumberList.clear();
		for (int i = 1; i < 33; i++) {
			groupBeLeftOverNumberList.add(i);
		}

		GroupDeviceBean groupDeviceBean = new GroupDeviceBean();
		groupDeviceBean.IsAddDevice = true;
		groupDeviceBean.GroupName = "加号";
		groupDeviceBean.groupId = 0;
		groupDeviceBean.InnovateGroupPosition = 0;
		groupList.addLast(groupDeviceBean);

		// Parsing one 0x10/3 reply shifts each mask through all eight bits until the cast to byte
		// leaves 0. The masks must return to 1 before the next reply is parsed.
		index8 = 1;
		index16 = 1;
		index25 = 1;
		index32 = 1;

		byte[] querygroup = Myapplication.agreement.QueryGroup((byte) 0);
		Myapplication.colorRun2.send(querygroup);
	}

	private boolean isinterrupt = false;
	private int countNumber = 0;

	/**
	 * Starts member discovery at slot 1. It clears the previous results and polls the current slot
	 * on a background thread until a reply arrives or five attempts pass.
	 */
	private void QueryGroupDeviceList() {
		groupDeviceIndex = 1;
		groupDeviceIndexMap.clear();
		groupDeviceList.clear();
		// The flag keeps the retry loop alive. The 0x10/4 reply clears it to stop polling for this
		// slot.
		isinterrupt = true;
		countNumber = 0;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Sends at most five queries, 300 ms apart, so an unanswered slot is given up
				// after about 1.5 seconds.
				while (isinterrupt && countNumber < 5) {
					countNumber++;
					byte[] queryGroupIndex = Myapplication.agreement
							.QueryGroupIndex((byte) (GroupPositionId & 0xff),
									(byte) (groupDeviceIndex & 0xff));
					Myapplication.colorRun2.send(queryGroupIndex);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
				// countNumber reaches 5 only when no reply reset it. In that case the progress
				// dialog opened by GroupDialog or onActivityResult is closed here.
				if (countNumber == 5) {
					progressDialogLin.dismiss();
				}
			}
		}).start();
	}

	private AlertDialog alertDialog;

	/**
	 * Opens the editing dialog for one group. It stores the group's id and grid position in fields
	 * that the listeners and reply handlers read, restores the saved level, yaoyiyao and main-page
	 * slot, and then starts member discovery.
	 */
	private void GroupDialog(int position, int groupId, String groupName) {
		// Every known device starts in IsAddDevice mode, so no remove badges show when the dialog
		// opens.
		for (int i = 0; i < Myapplication.allDeviceList.size(); i++) {
			Myapplication.allDeviceList.get(i).IsAddDevice = true;
		}

		GroupPositionId = groupId;
		GroupPosition = position;
		currentGroupName = groupName;
		saveStrGroup = "";
		selectGroupNumber = "";
		isSelectGroupIndex = false;
		isyaoyiyao = false;
		LogUtils.i("当前群组id--GroupPositionId:" + groupId);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.dialog_group, null);
		SeekBar seek_goup_light = (SeekBar) view
				.findViewById(R.id.seek_goup_light);
		String groupIdAndSeek = SharedPreferencesUtils.getString(mContext,
				"savegroupIdandseek", "");
		// The stored value has the form "groupId#progress", for example "5#120". It is applied
		// only when its id matches the group being opened.
		if (!groupIdAndSeek.equals("")) {
			String groupIdSeek[] = groupIdAndSeek.split("#");
			int groupPositionId = Integer.parseInt(groupIdSeek[0]);
			if (groupPositionId == GroupPositionId && groupIdAndSeek.length() > 1) {
				int seekProgress = Integer.parseInt(groupIdSeek[1]);
				seek_goup_light.setProgress(seekProgress);
			}
		}
		seek_goup_light
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Each progress step sends the level for this group at once. It also
						// overwrites the single stored "id#progress" entry, so only the last group
						// adjusted is restored.
						Myapplication.colorRun2
								.settingGroupLight(
										(byte) (GroupPositionId & 0xff),
										(byte) (progress & 0xff));
						SharedPreferencesUtils.putString(mContext,
								"savegroupIdandseek", GroupPositionId + "#"
										+ progress);
					}
				});
		group_gridView = (MyGridView) view.findViewById(R.id.Group_gridView);
		img_yaoyiyao = (ImageView) view.findViewById(R.id.img_yaoyiyao);
		text_4 = (TextView) view.findViewById(R.id.text_4);
		text_3 = (TextView) view.findViewById(R.id.text_3);
		text_2 = (TextView) view.findViewById(R.id.text_2);
		text_1 = (TextView) view.findViewById(R.id.text_1);
		text_group_name = (TextView) view.findViewById(R.id.text_group_name);
		text_group_number = (TextView) view
				.findViewById(R.id.text_group_number);
		GroupDialogOnClickListener groupDialogOnClickListener = new GroupDialogOnClickListener();
		RelativeLayout rela_delete_group = (RelativeLayout) view
				.findViewById(R.id.rela_delete_group);
		rela_delete_group.setOnClickListener(groupDialogOnClickListener);
		view.findViewById(R.id.text_cancle).setOnClickListener(
				groupDialogOnClickListener);
		view.findViewById(R.id.text_quedinggenggai).setOnClickListener(
				groupDialogOnClickListener);
		view.findViewById(R.id.rela_yaoyiyao).setOnClickListener(
				groupDialogOnClickListener);
		view.findViewById(R.id.rela_change_groupname).setOnClickListener(
				groupDialogOnClickListener);
		text_1.setOnClickListener(groupDialogOnClickListener);
		text_2.setOnClickListener(groupDialogOnClickListener);
		text_3.setOnClickListener(groupDialogOnClickListener);
		text_4.setOnClickListener(groupDialogOnClickListener);

		groupDeviceAdapter = new GroupDeviceAdapter(mContext);
		groupDeviceAdapter.setList(groupDeviceList);
		group_gridView.setAdapter(groupDeviceAdapter);
		text_group_name.setText(groupName);
		// The yaoyiyao checkmark is shown only when the stored type is "group" and the stored
		// number equals this group's id.
		String strType = SharedPreferencesUtils.getString(mContext,
				"yaoyiyaodeviceinfo", "");
		if (strType.equals("group")) {
			int intD = SharedPreferencesUtils.getInt(mContext,
					"yaoyiyaodevicenumber", 0);
			if (intD == GroupPositionId) {
				isyaoyiyao = true;
				img_yaoyiyao.setImageResource(R.drawable.duihao_select_yuan);
			}
		}
		// Main-page slots 1 to 4 are stored as "slot#groupId#name". If a slot points at this
		// group, that slot's button is highlighted and remembered as the current choice.
		for (int i = 1; i < 5; i++) {
			String strGroupIndex = SharedPreferencesUtils.getString(mContext,
					"groupindexinmain" + i, "");
			if (strGroupIndex.contains("#")) {
				String[] split = strGroupIndex.split("\\#");
				// A stored entry with an empty name splits into only two parts, because split
				// drops trailing empty strings, so that entry is skipped.
				if (split.length == 3) {
					if (split[1].equals("" + GroupPositionId)) {
						isSelectGroupIndex = true;
						if (split[0].equals("1")) {
							selectGroupNumber = "1";
							selectZhuYe(R.drawable.text_lanse_xyuanjiao,
									colorLanse, R.drawable.text_gray_xyuanjiao,
									text_gray, R.drawable.text_gray_xyuanjiao,
									text_gray, R.drawable.text_gray_xyuanjiao,
									text_gray);
						} else if (split[0].equals("2")) {
							selectGroupNumber = "2";
							selectZhuYe(R.drawable.text_gray_xyuanjiao,
									text_gray, R.drawable.text_lanse_xyuanjiao,
									colorLanse, R.drawable.text_gray_xyuanjiao,
									text_gray, R.drawable.text_gray_xyuanjiao,
									text_gray);
						} else if (split[0].equals("3")) {
							selectGroupNumber = "3";
							selectZhuYe(R.drawable.text_gray_xyuanjiao,
									text_gray, R.drawable.text_gray_xyuanjiao,
									text_gray, R.drawable.text_lanse_xyuanjiao,
									colorLanse, R.drawable.text_gray_xyuanjiao,
									text_gray);
						} else if (split[0].equals("4")) {
							selectGroupNumber = "4";
							selectZhuYe(R.drawable.text_gray_xyuanjiao,
									text_gray, R.drawable.text_gray_xyuanjiao,
									text_gray, R.drawable.text_gray_xyuanjiao,
									text_gray, R.drawable.text_lanse_xyuanjiao,
									colorLanse);
						}
					}
				}
			}
		}
		// Discovery starts before the dialog is shown. The progress dialog is shown last so that
		// it sits above the group dialog.
		QueryGroupDeviceList();
		builder.setView(view);
		alertDialog = builder.show();
		progressDialogLin.show();
	}

	private AlertDialog show;

	/**
	 * 添加群组
	 */
	private void addGroup() {
		// Prompts for a name and creates a group under the lowest free id.
		AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
		View contentView = View.inflate(mContext,
				R.layout.alertdialog_add_device, null);
		TextView text_dialog_name = (TextView) contentView
				.findViewById(R.id.text_dialog_name);
		text_dialog_name.setText(getResources().getString(R.string.tianjiaqunzu));
		final EditText edit_text = (EditText) contentView
				.findViewById(R.id.edit_text);
		contentView.findViewById(R.id.img_quxiao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						show.dismiss();
					}
				});
		contentView.findViewById(R.id.text_add).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String newName = edit_text.getText().toString().trim();
						// A blank or whitespace-only name is rejected with a toast, and no id is
						// used.
						if (newName.equals("")) {
							showToast(getResources().getString(
									R.string.qingshuruzuming));
						} else {
							// This picks the lowest free id; for example, with ids 1 and 3 in use
							// it picks 2. Collections.min would throw on an empty list, but the
							// plus tile is hidden once all 32 groups exist.
							Integer intage = Collections
									.min(groupBeLeftOverNumberList);
							GroupDeviceBean groupDeviceBean = new GroupDeviceBean();
							groupDeviceBean.IsAddDevice = true;
							groupDeviceBean.GroupName = newName;
							groupDeviceBean.groupId = intage;
							groupBeLeftOverNumberList.remove(intage);

							// The name is saved under "savegroupname" plus the id. AddGroup reads
							// that key to label the group on the next query.
							CreateGroupInWangQiao(intage);
							SharedPreferencesUtils.putString(mContext,
									"savegroupname" + intage, newName);
							// Inserting at the front keeps the plus tile as the last item.
							groupList.addFirst(groupDeviceBean);
							groupAdapter.notifyDataSetChanged();
							LogUtils.i("newName:" + newName + ";groupId:"
									+ intage);
							show.dismiss();
						}

					}
				});
		builder2.setView(contentView);
		show = builder2.show();
	}

	/**
	 * Changes only the dialog label and currentGroupName. Nothing is saved until the confirm
	 * button writes it, and an empty name is accepted.
	 */
	private void ChangeName() {
		AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
		View contentView = View.inflate(mContext,
				R.layout.alertdialog_add_device, null);
		builder2.setView(contentView);
		final EditText edit_text = (EditText) contentView
				.findViewById(R.id.edit_text);
		contentView.findViewById(R.id.img_quxiao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						show.dismiss();
					}
				});
		contentView.findViewById(R.id.text_add).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String newName = edit_text.getText().toString().trim();
						text_group_name.setText(newName);
						currentGroupName = newName;
						show.dismiss();
					}
				});
		show = builder2.show();
	}

	/**
	 * Sends two commands for the new id on a background thread, 500 ms apart. It also resets
	 * groupDevicePosition to 0, the index the 0x10/6 handler removes.
	 */
	private void CreateGroupInWangQiao(final Integer integer) {
		groupDevicePosition = 0;
		new Thread(new Runnable() {

			@Override
			public void run() {
				byte[] scene = Myapplication.agreement.SettingScene(
						(byte) (integer & 0xff), (byte) 1, (byte) 1);
				Myapplication.colorRun2.send(scene);
				// Sleeping here keeps the two frames apart without blocking the UI thread.
				SystemClock.sleep(500);
				byte[] deleteGroup = Myapplication.agreement
						.DeleteDeviceForGroup2((byte) (integer & 0xff),
								(byte) 1);
				Myapplication.colorRun2.send(deleteGroup);
			}
		}).start();
	}

	/**
	 * Applies a background and a text colour to each of the four slot buttons in order. Callers
	 * pass the blue pair for the chosen slot and gray for the others.
	 */
	private void selectZhuYe(int a, int aa, int b, int bb, int c, int cc,
			int d, int dd) {
		text_1.setBackgroundResource(a);
		text_1.setTextColor(aa);
		text_2.setBackgroundResource(b);
		text_2.setTextColor(bb);
		text_3.setBackgroundResource(c);
		text_3.setTextColor(cc);
		text_4.setBackgroundResource(d);
		text_4.setTextColor(dd);
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Replies from the connection arrive on this action, carrying a byte array under the extra
		// "message".
		intentFilter.addAction("dierbanwangqiao");
		myBroadcastReceiver = new MyBroadcastReceiver();
		activity.registerReceiver(myBroadcastReceiver, intentFilter);
	}

	class Holder {
		RelativeLayout rela_group;
		RelativeLayout rela_sss;
		LinearLayout line_1;
		LinearLayout line_2;
		TextView text_group_name;
		ImageView img_add_group, img_group_off_on, img_1, img_2, img_3, img_4,
				img_5, img_6;
	}

	/**
	 * Parses connection replies. Byte 2 must be 0x10, and byte 3 selects the handler: 3 for the
	 * group bitmap, 4 for one member slot, 5 for group deleted and 6 for device removed.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		private byte[] messages;
		private int InnovateGroupPosition = 1;

		@Override
		public void onReceive(Context context, Intent intent) {
			messages = intent.getByteArrayExtra("message");
			// Every branch reads bytes 2 and 3, so anything shorter than four bytes is dropped.
			if (messages == null || messages.length < 4) {
				return;
			}
			LogUtils.i("返回:" + ToolsUtils.byte2Hex(messages));

			// 查询群组 16 3的返回
			if (messages.length > 7 && messages[2] == 0x10 && messages[3] == 3) {
				InnovateGroupPosition = 1;
				for (int i = 1; i < 33; i++) {
					Integer integer = new Integer(i);
					if (i < 9) {
						// For example, if byte 7 is 0x05, bits 0 and 2 are set, so groups 1 and 3
						// are added.
						if (index8 == (messages[7] & index8)) {
							AddGroup(integer, i);
						}
						// The eighth shift turns 0x40 into 0x80, which is stored as -128. It still
						// matches a set top bit, because both sides widen to the same negative
						// int.
						index8 = (byte) (index8 << 1);
					} else if (9 <= i && i < 17) {
						if (index16 == (messages[6] & index16)) {
							AddGroup(integer, i);
						}
						index16 = (byte) (index16 << 1);
					} else if (17 <= i && i < 25) {
						if (index25 == (messages[5] & index25)) {
							AddGroup(integer, i);
						}
						index25 = (byte) (index25 << 1);
					} else if (25 <= i && i < 33) {
						if (index32 == (messages[4] & index32)) {
							AddGroup(integer, i);
						}
						index32 = (byte) (index32 << 1);
					}
				}
				for (int j = 0; j < groupBeLeftOverNumberList.size(); j++) {
					LogUtils.i("剩余:" + groupBeLeftOverNumberList.get(j));
				}
				groupAdapter.notifyDataSetChanged();
			}
			// 查询群组所包含的设备 16 4返回
			else if (messages.length > 6 && messages[2] == 0x10 && messages[3] == 4
					&& messages[5] == groupDeviceIndex) {
				// A matching reply answers the current slot and carries the device low byte in
				// byte 6.
				Log.i("test", "第七位返回值为" + messages[6]);
				// Clearing the flag first stops the retry thread for this slot before the next
				// slot is polled.
				isinterrupt = false;
				Log.i("test", "groupDeviceIndex = " + groupDeviceIndex);
				// At most ten slots are read. A reply for slot 11 or higher only closes the
				// progress dialog.
				if (groupDeviceIndex <= 10) {
					groupDeviceIndexMap.put(groupDeviceIndex, messages[6]);
					for (ConnectDeviceBean connectDeviceBean : Myapplication.allDeviceList) {
						// The device is matched to known devices by low byte. A slot with no match
						// still advances discovery, but adds nothing to the list.
						if (messages[6] == connectDeviceBean.getLow()) {
							connectDeviceBean.setDeviceInGroupByte((byte) (groupDeviceIndex & 0xff));
							groupDeviceList.add(connectDeviceBean);
							groupDeviceAdapter.notifyDataSetChanged();
						}
					}
					groupDeviceIndex++;

					countNumber = 0;
					isinterrupt = true;
					// The captured slot lets an older retry thread notice that groupDeviceIndex
					// has moved on, and stop.
					final int queryIndex = groupDeviceIndex;
					new Thread(new Runnable() {

						@Override
						public void run() {
							while (isinterrupt && queryIndex == groupDeviceIndex && countNumber < 5) {
								countNumber++;
								byte[] queryGroupIndex = Myapplication.agreement
										.QueryGroupIndex((byte) (GroupPositionId & 0xff),
												(byte) (groupDeviceIndex & 0xff));
								Myapplication.colorRun2.send(queryGroupIndex);
								SystemClock.sleep(300);
							}
							// The dialog is closed only after five unanswered queries for this
							// slot.
							if (countNumber == 5) {
								progressDialogLin.dismiss();
							}
						}
					}).start();
				} else {
					progressDialogLin.dismiss();
				}
				// Shows the member count next to the label, for example "(3)" after three matches.
				if (groupDeviceList != null && text_group_number != null) {
					text_group_number.setText(getResources().getString(
							R.string.grouooption)
							+ "("
							+ groupDeviceList.size() + ")");
				}
			}
			// 群组删除设备指令
			else if (messages[2] == 0x10 && messages[3] == 6) {
				// Device-removed reply: it drops the entry chosen by the last remove tap, and only
				// if that index is still in range.
				progressDialogLin.dismiss();
				if (groupDeviceAdapter != null && groupDeviceList.size() != 0
						&& groupDevicePosition >= 0
						&& groupDevicePosition < groupDeviceList.size()) {
					groupDeviceList.remove(groupDevicePosition);
					groupDeviceAdapter.notifyDataSetChanged();
				}
			}
			// 删除群组指令
			else if (messages[2] == 0x10 && messages[3] == 5) {
				// Group-deleted reply: it removes the tile by its grid index (int overload),
				// returns the id to the free pool, resets the stored name to the default marker
				// and closes the group dialog.
				groupList.remove(GroupPosition);
				groupBeLeftOverNumberList.add(GroupPositionId);
				SharedPreferencesUtils.putString(mContext,
						"savegroupname" + GroupPositionId, "默认组");
				groupAdapter.notifyDataSetChanged();
				alertDialog.dismiss();
				showToast("删除组成功");
			}
		}

		/**
		 * Builds a tile for active group i and takes its id out of the free pool. The tile is
		 * added at the front, so after the loop the groups run from highest id down to lowest,
		 * followed by the plus tile.
		 */
		private void AddGroup(Integer integer, int i) {
			LogUtils.i("第 " + i + " 组被激活");
			GroupDeviceBean groupDeviceBean = new GroupDeviceBean();
			groupDeviceBean.IsAddDevice = true;
			groupDeviceBean.groupId = i;
			groupDeviceBean.InnovateGroupPosition = InnovateGroupPosition;
			// The counter is incremented before the default label uses it. So the first active
			// group found gets position 1 but the label suffix 2, the second gets position 2 and
			// suffix 3, and so on.
			InnovateGroupPosition++;
			groupBeLeftOverNumberList.remove(integer);
			String GroupName = SharedPreferencesUtils.getString(mContext,
					"savegroupname" + i, "默认组");
			// The default marker appears both when no name was saved and after a delete, so such
			// groups get a numbered default label.
			if (GroupName.equals("默认组")) {
				groupDeviceBean.GroupName = getResources().getString(
						R.string.morenzu)
						+ InnovateGroupPosition;
			} else {
				groupDeviceBean.GroupName = GroupName;
			}
			groupList.addFirst(groupDeviceBean);
		}
	}

	class AlertHolder {
		TextView text_device_name;
		ImageView imageDevice;
		ImageView img_reduce;
	}

	public GroupDeviceAdapter groupDeviceAdapter;

	/**
	 * Shows the group's members, followed by two extra tiles: add at position size() and reduce at
	 * size()+1.
	 */
	public class GroupDeviceAdapter extends ListViewAdapter<ConnectDeviceBean> {

		public GroupDeviceAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// The two extra tiles are always counted, so an empty group still shows add at
			// position 0 and reduce at position 1.
			return super.getCount() + 2;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			AlertHolder holder = null;
			if (convertView == null) {
				holder = new AlertHolder();
				convertView = View.inflate(mContext,
						R.layout.item_group_devices, null);
				holder.imageDevice = (ImageView) convertView
						.findViewById(R.id.imageDevice);
				holder.img_reduce = (ImageView) convertView
						.findViewById(R.id.img_reduce);
				holder.text_device_name = (TextView) convertView
						.findViewById(R.id.text_device_name);
				convertView.setTag(holder);
			} else {
				holder = (AlertHolder) convertView.getTag();
			}
			ConnectDeviceBean deviceBean = null;
			// No device is bound at the two tile positions, so only the tile branches below set up
			// those views.
			if (myList.size() == 0 || position == myList.size()
					|| position == myList.size() + 1) {

			} else {
				deviceBean = myList.get(position);
			}
			if (deviceBean != null) {
				holder.imageDevice.setImageResource(R.drawable.add_deivice_zaixian);
				if (deviceBean.IsAddDevice) {
					holder.img_reduce.setVisibility(View.INVISIBLE);
				} else {
					holder.img_reduce.setVisibility(View.VISIBLE);
				}
				holder.text_device_name.setText(deviceBean.getDeviceName());
				holder.text_device_name.setVisibility(View.VISIBLE);
				final byte deviceInGroupByte = deviceBean
						.getDeviceInGroupByte();
				// Position cannot equal both size()-2 and size()-1, so IsAddDevice alone picks the
				// branch. If it is true, a tap opens the scene screen for this device; if false, a
				// tap sends a remove command.
				if (position == myList.size() - 2
						&& position == myList.size() - 1
						|| deviceBean.IsAddDevice) {
					holder.imageDevice
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											SettingScenariosActivity.class);
									// The device is looked up again at click time by the captured
									// position.
									ConnectDeviceBean deviceBean = myList
											.get(position);
									intent.putExtra("DeviceName",
											deviceBean.getDeviceName());
									intent.putExtra("QingJingType",
											"QingJingType");
									intent.putExtra("deviceType",
											deviceBean.getDeviceType0());
									intent.putExtra("GroupPositionByte",
											(byte) (GroupPositionId & 0xff));// 群组id
									intent.putExtra("SheBeiWeiZhi",
											(byte) (deviceBean.getLow() & 0xff)); // 设备低字节
									intent.putExtra("DeviceInGroupByte",
											deviceBean.getDeviceInGroupByte());
									startActivity(intent);
								}
							});
				} else {
					holder.imageDevice
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Myapplication.longPool
											.execute(new Runnable() {

												@Override
												public void run() {
													// The position and group byte are stored before
													// sending, so the 0x10/6 reply knows which list
													// entry to drop.
													groupDevicePosition = position;
													groupIndex = (byte) (GroupPositionId & 0xff);
													byte[] DeleteDeviceForGroup = Myapplication.agreement
															.DeleteDeviceForGroup2(
																	groupIndex,
																	deviceInGroupByte);
													Myapplication.colorRun2
															.send(DeleteDeviceForGroup);
													// The send runs on the pool thread, so the progress
													// dialog has to be shown back on the UI thread.
													activity.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															progressDialogLin
																	.show();
														}
													});
												}
											});
								}
							});
				}
			}

			// Add tile: it leaves remove mode everywhere, then passes the current members to the
			// picker screen.
			if (position == myList.size()) {
				holder.text_device_name.setVisibility(View.INVISIBLE);
				holder.img_reduce.setVisibility(View.INVISIBLE);
				holder.imageDevice.setImageResource(R.drawable.add_group_device);
				holder.imageDevice
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								for (ConnectDeviceBean deviceBean : myList) {
									deviceBean.IsAddDevice = true;
								}

								for (ConnectDeviceBean connectDeviceBean : Myapplication.allDeviceList) {
									connectDeviceBean.IsAddDevice = true;
								}

								notifyDataSetChanged();
								// Each member is encoded as its low byte followed by its name and
								// "#". For example, low 5 named "Lamp" gives "5Lamp#".
								String groupLowStr = "";
								for (int i = 0; i < groupDeviceList.size(); i++) {
									int low = groupDeviceList.get(i).getLow();
									String deviceName = groupDeviceList.get(i)
											.getDeviceName();
									groupLowStr += low + deviceName + "#";
								}
								Intent intent = new Intent(mContext,
										NewAddDeviceActivity.class);
								intent.putExtra("GroupId", GroupPositionId);
								intent.putExtra("groupLowStr", groupLowStr);
								startActivityForResult(intent, 0x85);
							}
						});
			} else if (position == myList.size() + 1) {
				holder.text_device_name.setVisibility(View.INVISIBLE);
				holder.img_reduce.setVisibility(View.INVISIBLE);
				holder.imageDevice.setImageResource(R.drawable.reduce_device);
				holder.imageDevice
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Reduce tile: it switches every listed device to remove mode,
								// which shows the badges and makes taps send remove commands.
								for (int i = 0; i < myList.size(); i++) {
									myList.get(i).IsAddDevice = false;
								}
								notifyDataSetChanged();
							}
						});
			}
			return convertView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, including a cancel, shows the progress dialog and rereads the members from
		// slot 1.
		progressDialogLin.show();
		QueryGroupDeviceList();
	}

	/**
	 * Binds group tiles. The last item is always the plus tile, and every other item is a real
	 * group.
	 */
	class MyAdapter extends ListViewAdapter<GroupDeviceBean> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(mContext,
						R.layout.item_collent_device_group2, null);
				holder.rela_group = (RelativeLayout) convertView
						.findViewById(R.id.rela_group);
				holder.rela_sss = (RelativeLayout) convertView
						.findViewById(R.id.rela_sss);

				holder.img_group_off_on = (ImageView) convertView
						.findViewById(R.id.img_group_off_on);
				holder.text_group_name = (TextView) convertView
						.findViewById(R.id.text_group_name);

				holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
				holder.img_2 = (ImageView) convertView.findViewById(R.id.img_2);
				holder.img_3 = (ImageView) convertView.findViewById(R.id.img_3);
				holder.img_4 = (ImageView) convertView.findViewById(R.id.img_4);
				holder.img_5 = (ImageView) convertView.findViewById(R.id.img_5);
				holder.img_6 = (ImageView) convertView.findViewById(R.id.img_6);
				holder.img_add_group = (ImageView) convertView
						.findViewById(R.id.img_add_group);

				holder.line_1 = (LinearLayout) convertView
						.findViewById(R.id.line_1);
				holder.line_2 = (LinearLayout) convertView
						.findViewById(R.id.line_2);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final GroupDeviceBean groupBean = myList.get(position);
			holder.text_group_name.setText(groupBean.GroupName);
			// Recycled views may have been hidden by the full-grid case, so each bind makes the
			// view visible again.
			convertView.setVisibility(View.VISIBLE);
			if (position == myList.size() - 1) {
				// The plus tile sits at position 32 only when all 32 groups exist. It is hidden
				// then, so addGroup is never reached with no free ids.
				if (position == 32) {
					LogUtils.i("隐藏最后一个");
					convertView.setVisibility(View.INVISIBLE);
				} else {
					holder.img_add_group.setVisibility(View.VISIBLE);
					holder.rela_group.setVisibility(View.INVISIBLE);
					holder.img_add_group
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									addGroup();
								}
							});
				}
			} else {
				holder.img_add_group.setVisibility(View.INVISIBLE);
				holder.rela_group.setVisibility(View.VISIBLE);
				holder.rela_sss.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GroupDialog(position, groupBean.groupId,
								groupBean.GroupName);
					}
				});
				final Holder holder1 = holder;
				holder.img_group_off_on.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Flips the local on/off state, sends it for this group's id and swaps the
						// icon to match.
						groupBean.IsKaiGuan = !groupBean.IsKaiGuan;
						byte[] onOffGroup = Myapplication.agreement
								.OnOffGroup((byte) (groupBean.groupId & 0xff),
										groupBean.IsKaiGuan);
						Myapplication.colorRun2.send(onOffGroup);
						holder1.img_group_off_on
								.setImageResource(groupBean.IsKaiGuan ? R.drawable.group_on
										: R.drawable.group_off);
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * 群组对话框的监听
	 */
	class GroupDialogOnClickListener implements View.OnClickListener {
		/**
		 * Handles taps inside the group dialog, which act on the group chosen by GroupDialog.
		 */
		private AlertDialog alertDialog2;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rela_yaoyiyao:
				// Turning yaoyiyao on saves this group as the single target, replacing any earlier
				// one. Turning it off clears the stored target.
				isyaoyiyao = !isyaoyiyao;
				if (isyaoyiyao) {
					img_yaoyiyao
							.setImageResource(R.drawable.duihao_select_yuan);
					SharedPreferencesUtils.putString(mContext,
							"yaoyiyaodeviceinfo", "group");
					SharedPreferencesUtils.putInt(mContext,
							"yaoyiyaodevicenumber", GroupPositionId);

					SharedPreferencesUtils.putBoolean(mContext,
							"isyaoyiyao", true);
				} else {
					img_yaoyiyao
							.setImageResource(R.drawable.duihao_unselect_yuan);
					SharedPreferencesUtils.putString(mContext,
							"yaoyiyaodeviceinfo", "");
					SharedPreferencesUtils.putInt(mContext,
							"yaoyiyaodevicenumber", 0);
					SharedPreferencesUtils.putBoolean(mContext,
							"isyaoyiyao", false);
				}
				break;
			case R.id.text_1:
				isSelectGroupIndex = true;
				selectGroupNumber = "1";
				selectZhuYe(R.drawable.text_lanse_xyuanjiao, colorLanse,
						R.drawable.text_gray_xyuanjiao, text_gray,
						R.drawable.text_gray_xyuanjiao, text_gray,
						R.drawable.text_gray_xyuanjiao, text_gray);
				break;
			case R.id.text_2:
				isSelectGroupIndex = true;
				selectGroupNumber = "2";
				selectZhuYe(R.drawable.text_gray_xyuanjiao, text_gray,
						R.drawable.text_lanse_xyuanjiao, colorLanse,
						R.drawable.text_gray_xyuanjiao, text_gray,
						R.drawable.text_gray_xyuanjiao, text_gray);
				break;
			case R.id.text_3:
				isSelectGroupIndex = true;
				selectGroupNumber = "3";
				selectZhuYe(R.drawable.text_gray_xyuanjiao, text_gray,
						R.drawable.text_gray_xyuanjiao, text_gray,
						R.drawable.text_lanse_xyuanjiao, colorLanse,
						R.drawable.text_gray_xyuanjiao, text_gray);
				break;
			case R.id.text_4:
				isSelectGroupIndex = true;
				selectGroupNumber = "4";
				selectZhuYe(R.drawable.text_gray_xyuanjiao, text_gray,
						R.drawable.text_gray_xyuanjiao, text_gray,
						R.drawable.text_gray_xyuanjiao, text_gray,
						R.drawable.text_lanse_xyuanjiao, colorLanse);
				break;
			case R.id.rela_change_groupname:
				ChangeName();
				break;
			case R.id.rela_delete_group:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(getString(R.string.shanchuzuzu));
				builder.setPositiveButton(getString(R.string.queren),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LogUtils.i("发送删除指令");
								groupIndex = (byte) (GroupPositionId & 0xff);
								byte[] DeleteGroup = Myapplication.agreement
										.DeleteGroup(groupIndex);
								// Only the delete command is sent here. The tile itself is removed
								// when the 0x10/5 reply arrives.
								Myapplication.colorRun2.send(DeleteGroup);
								alertDialog2.dismiss();
							}
						});
				builder.setNegativeButton(getString(R.string.quxiao), null);
				alertDialog2 = builder.show();
				break;
			case R.id.text_cancle:
				alertDialog.dismiss();
				break;
			case R.id.text_quedinggenggai:
				// This builds the slot entry. For example, slot 2 for group 7 named "Kitchen"
				// stores "2#7#Kitchen" under "groupindexinmain2".
				saveStrGroup = selectGroupNumber + "#" + GroupPositionId + "#"
						+ currentGroupName;
				SharedPreferencesUtils.putString(mContext, "savegroupname"
						+ GroupPositionId, currentGroupName);
				// The tile is renamed through GroupPosition, the grid index captured when the
				// dialog opened.
				groupList.get(GroupPosition).GroupName = currentGroupName;
				// The slot entry is written only if a slot was chosen in this dialog or restored
				// for this group when the dialog opened.
				if (isSelectGroupIndex) {
					SharedPreferencesUtils.putString(mContext,
							"groupindexinmain" + selectGroupNumber,
							saveStrGroup);
				}
				groupAdapter.notifyDataSetChanged();
				alertDialog.dismiss();
				break;
			}
		}
	}
}
