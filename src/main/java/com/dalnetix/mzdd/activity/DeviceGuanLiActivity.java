/*
 * Group management screen. On first entry it seeds four default groups into BleDataBaseHelp, then
 * shows the first four stored names in fixed text views and any further names in a ListView. Each
 * database call goes to the plain or the _2 method depending on Myapplication.MODE_TYPE. Tapping a
 * name opens QunDeviceActivity for request 0, and its result renames, deletes or relabels a group
 * here. The toggle images flip an on/off state that is passed to Query_for_zuming, and leaving
 * through the arrow or back returns the four fixed names.
 */
package com.dalnetix.mzdd.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.FinshSelfReveiver;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.db.BleDataBaseHelp;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceGuanLiActivity extends MyBaseActivity implements
		View.OnClickListener {
	private FinshSelfReveiver receiver;
	private Intent intent;
	private TextView text_keting, text_woshi, text_ertongfang, text_xishoujian;
	private ImageView img_keting_kaiguan, img_woshi_kaiguan, img_ertongf_kaiguan,
			img_xishou_kaiguan;
	/**
	 * On/off state of the four fixed groups; it starts false each time the screen is created and
	 * is not read back from storage.
	 */
	private boolean is_keting = false, is_woshi = false, is_ertongf = false,
			is_xishou = false;
	/**
	 * Names after the first four query results, in query order; the adapter is given this list,
	 * which is then edited in place and followed by notifyDataSetChanged.
	 */
	private List<String> deviceNameList;
	private MyAdapter adapter;
	private BleDataBaseHelp bleDataBaseHelp;
	private AlertDialog show;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_device_guanli);
		bleDataBaseHelp = new BleDataBaseHelp(mContext);
		registReciver();
		boolean is_first = SharedPreferencesUtils.getBoolean(mContext, "is_first", false);// 是否是第一次进入该界面
		// Seeding runs only while the flag is false, and the flag is set right after, so it
		// happens once until the preferences are cleared; the default names come from string
		// resources in the language active at that moment.
		if(!is_first) {
			if (Myapplication.MODE_TYPE == 1) {
				bleDataBaseHelp.Insert(getString(R.string.keting),-1,-1,-1,-1,-1,-1);
				bleDataBaseHelp.Insert(getString(R.string.woshi),-1,-1,-1,-1,-1,-1);
				bleDataBaseHelp.Insert(getString(R.string.ertongfang),-1,-1,-1,-1,-1,-1);
				bleDataBaseHelp.Insert(getString(R.string.yijiankongzhi),-1,-1,-1,-1,-1,-1);
			} else {
				bleDataBaseHelp.Insert_2(getString(R.string.keting), "",-1,-1,-1,-1);
				bleDataBaseHelp.Insert_2(getString(R.string.woshi), "",-1,-1,-1,-1);
				bleDataBaseHelp.Insert_2(getString(R.string.ertongfang), "",-1,-1,-1,-1);
				bleDataBaseHelp.Insert_2(getString(R.string.yijiankongzhi), "",-1,-1,-1,-1);
			}
			SharedPreferencesUtils.putBoolean(mContext, "is_first", true);
		}
		tv_title.setOnClickListener(this);
		tv_title.setText(getString(R.string.shebeiguanli));
		tv_title.setTextSize(12);
		img_lianjie.setImageResource(R.drawable.btn_install);
		img_lianjie.setOnClickListener(this);
		img_lianjie.setVisibility(View.VISIBLE);
		iv_leftBtn.setImageResource(R.drawable.reg_arrow_back);
		iv_leftBtn.setOnClickListener(this);
		text_keting = (TextView) findViewById(R.id.text_keting);
		text_woshi = (TextView) findViewById(R.id.text_woshi);
		text_ertongfang = (TextView) findViewById(R.id.text_ertongfang);
		text_xishoujian = (TextView) findViewById(R.id.text_xishoujian);

		img_keting_kaiguan = (ImageView) findViewById(R.id.img_keting_kaiguan);
		img_woshi_kaiguan = (ImageView) findViewById(R.id.img_woshi_kaiguan);
		img_ertongf_kaiguan = (ImageView) findViewById(R.id.img_ertongf_kaiguan);
		img_xishou_kaiguan = (ImageView) findViewById(R.id.img_xishou_kaiguan);
		findViewById(R.id.rela_add_qunzu).setOnClickListener(this);
		img_keting_kaiguan.setOnClickListener(this);
		img_woshi_kaiguan.setOnClickListener(this);
		img_ertongf_kaiguan.setOnClickListener(this);
		img_xishou_kaiguan.setOnClickListener(this);
		text_woshi.setOnClickListener(this);
		text_keting.setOnClickListener(this);
		text_ertongfang.setOnClickListener(this);
		text_xishoujian.setOnClickListener(this);
		findViewById(R.id.text_dianji).setOnClickListener(this);
		ArrayList<String> query;
		if (Myapplication.MODE_TYPE == 1) {
			query = bleDataBaseHelp.Query();
		} else {
			query = bleDataBaseHelp.Query_2();
		}
		deviceNameList = new ArrayList<String>();
		// Positions 0 to 3 fill the fixed views in order, which relies on the seeded defaults
		// coming back first; later positions become list rows. If fewer than four names return,
		// the remaining views keep their layout text.
		for (int i = 0; i < query.size(); i++) {
			if (i == 0) {
				text_keting.setText(query.get(i));
			} else if (i == 1) {
				text_woshi.setText(query.get(i));
			} else if (i == 2) {
				text_ertongfang.setText(query.get(i));
			} else if (i == 3) {
				text_xishoujian.setText(query.get(i));
			} else if (i > 3) {
				deviceNameList.add(query.get(i));
			}
		}
		ListView list_device = (ListView) findViewById(R.id.list_device);
		list_device.setSelector(android.R.color.transparent);
		adapter = new MyAdapter(mContext);
		list_device.setAdapter(adapter);
		adapter.setList(deviceNameList);

	}

	/**
	 * Listens for the "finish!" action; the matching unregister is in onDestroy.
	 */
	private void registReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish!");
		receiver = new FinshSelfReveiver(this);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftBtn:
			BlackForMain();
			break;
		// Settings opens as request 2; a RESULT_OK from it makes onActivityResult pass a
		// finishMain result back and close this screen.
		case R.id.img_lianjie:
			// 设置
			Intent intent_setting = new Intent(mContext, Activity_Setting.class);
			intent_setting.putExtra("netInfo", MainUI.netInfo);
			intent_setting.putExtra("aboutUs", MainUI.aboutUs);
			intent_setting.putExtra("help", MainUI.help);
			intent_setting.putExtra("operationGuide", MainUI.operationGuide);
			startActivityForResult(intent_setting, 2);
			break;
		case R.id.text_dianji:
			// 查看所有设备
			startActivity(AllDeviceActivity.class);
			break;
		case R.id.img_keting_kaiguan:
			// 分组设备开关的点击
			is_keting = !is_keting ? true : false;
			img_keting_kaiguan
					.setImageResource(is_keting ? R.drawable.select_anniu
							: R.drawable.unselect_anniu);
			if (Myapplication.MODE_TYPE == 1) {
				bleDataBaseHelp.Query_for_zuming(text_keting.getText().toString().trim(),
						is_keting);
			} else {
				bleDataBaseHelp.Query_for_zuming_2(text_keting.getText().toString().trim(),
						is_keting);
			}
			break;
		case R.id.text_keting:
			// 进入点击详情
			StartQunDevice(text_keting.getText().toString(), "1");
			break;

		case R.id.img_woshi_kaiguan:
			// 分组设备开关的点击
			is_woshi = !is_woshi ? true : false;
			img_woshi_kaiguan
					.setImageResource(is_woshi ? R.drawable.select_anniu
							: R.drawable.unselect_anniu);
			if (Myapplication.MODE_TYPE == 1) {
				bleDataBaseHelp.Query_for_zuming(text_woshi.getText().toString().trim(),
					is_woshi);
			} else {
				bleDataBaseHelp.Query_for_zuming_2(text_woshi.getText().toString().trim(),
						is_woshi);
			}
			break;
		case R.id.text_woshi:
			// 进入点击详情
			StartQunDevice(text_woshi.getText().toString(), "2");
			break;

		case R.id.img_ertongf_kaiguan:
			// 分组设备开关的点击
			is_ertongf = !is_ertongf ? true : false;
			img_ertongf_kaiguan
					.setImageResource(is_ertongf ? R.drawable.select_anniu
							: R.drawable.unselect_anniu);
			if (Myapplication.MODE_TYPE == 1) {
				bleDataBaseHelp.Query_for_zuming(text_ertongfang.getText().toString()
						.trim(), is_ertongf);
			} else {
				bleDataBaseHelp.Query_for_zuming_2(text_ertongfang.getText().toString().trim(), is_ertongf);
			}
			break;
		case R.id.text_ertongfang:
			// 进入点击详情
			StartQunDevice(text_ertongfang.getText().toString(), "3");
			break;

		case R.id.img_xishou_kaiguan:
			// 分组设备开关的点击
			is_xishou = !is_xishou ? true : false;
			img_xishou_kaiguan
					.setImageResource(is_xishou ? R.drawable.select_anniu
							: R.drawable.unselect_anniu);
			if (Myapplication.MODE_TYPE == 1) {
				bleDataBaseHelp.Query_for_zuming(text_xishoujian.getText().toString().trim(),
					is_xishou);
			} else {
				bleDataBaseHelp.Query_for_zuming_2(text_xishoujian.getText().toString().trim(),
						is_xishou);
			}
			break;
		case R.id.text_xishoujian:
			// 进入点击详情
			StartQunDevice(text_xishoujian.getText().toString(), "4");
			break;
		case R.id.rela_add_qunzu:
			// 添加群组
			LogUtils.i("点击了");
			AddQunZu();
			break;
		}
	}

	/**
	 * Opens a group for request 0 and marks it "guanfang"; list rows instead pass "feiguanfang"
	 * and slot "5".
	 */
	private void StartQunDevice(String Name, String weiZhiNumber) {
		intent = new Intent(mContext, QunDeviceActivity.class);
		intent.putExtra("devicename", Name);
		intent.putExtra("qunzuweizhi", weiZhiNumber);
		intent.putExtra("guanfang", "guanfang");
		startActivityForResult(intent, 0);
	}

	/**
	 * An empty name just closes the dialog. A name over 12 bytes in the default charset (UTF-8 on
	 * Android) is refused with a toast and the dialog stays open: four CJK characters are 12 bytes
	 * and pass, five are 15 and do not. Other names are stored and appended to the list without a
	 * duplicate check, so a repeated name adds a second row.
	 */
	private void AddQunZu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceGuanLiActivity.this);
		View inflate = View.inflate(DeviceGuanLiActivity.this,R.layout.alertdialog_add_device, null);
		builder.setView(inflate);
		final EditText edit_text = (EditText) inflate
				.findViewById(R.id.edit_text);
		inflate.findViewById(R.id.img_quxiao).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						show.dismiss();
					}
				});
		inflate.findViewById(R.id.text_add).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String textName = edit_text.getText().toString().trim();
						if (!TextUtils.isEmpty(textName)) {
							byte[] bytes = textName.getBytes();
							if (bytes.length > 12) {
								showToast(getString(R.string.xianzhizuming));
								return;
							}
							if (Myapplication.MODE_TYPE == 1) {
								bleDataBaseHelp.Insert(textName, -1, -1, -1, -1, -1, -1);
							} else {
								bleDataBaseHelp.Insert_2(textName, "",-1,-1,-1,-1);
							}
							deviceNameList.add(textName);
							adapter.notifyDataSetChanged();
						}
						show.dismiss();
					}
				});
		// The button listeners dismiss through this field, and the assignment finishes before any
		// click on the shown dialog can be handled.
		show = builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and data is read without a null check, so a caller returning
		// RESULT_OK must supply an Intent.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// 已分组的名字修改了,返回了新的名字
				String Number = data.getStringExtra("return_number");// 返回的值是
																		// 1客厅
																		// 2卧室
																		// 3儿童房
																		// 4洗手间
																		// 5分组
				String Name = data.getStringExtra("return_name");// 名字
				String qunzuweizhi = data.getStringExtra("qunzuweizhi");
				String ordname = data.getStringExtra("ordname");
				// Per the code, 1 to 4 rename a fixed group, 5 deletes the named group, and 6
				// relabels the view chosen by qunzuweizhi. For a list row, ordname is the old name
				// being replaced.
				switch (Number) {
				case "1":
					// 这说明是客厅的数据
					NewZuMing(Name, text_keting);
					break;
				case "2":
					// 这说明是卧室的数据
					NewZuMing(Name, text_woshi);
					break;
				case "3":
					// 这说明是儿童房的数据
					NewZuMing(Name, text_ertongfang);
					break;
				case "4":
					// 这说明是洗手间的数据
					NewZuMing(Name, text_xishoujian);
					break;
				case "5":
					// 删除该分组,刷新界面
					if (Myapplication.MODE_TYPE == 1) {
						bleDataBaseHelp.Delete(Name);
					} else {
						bleDataBaseHelp.Delete_2(Name);
					}
					// remove(Object) drops only the first match, so if two rows share the name,
					// one stays.
					deviceNameList.remove(Name);
					adapter.notifyDataSetChanged();
					break;
				case "6":
					// 这说明 ,组位置发生了改变
					switch (qunzuweizhi) {
					case "1":
						// 说明改变的是第一个
						text_keting.setText(Name);
						break;
					case "2":
						text_woshi.setText(Name);
						break;
					case "3":
						text_ertongfang.setText(Name);
						break;
					case "4":
						text_xishoujian.setText(Name);
						break;
					// The row is replaced only if the old name is still listed; the new name is
					// appended, so the row moves to the end.
					case "5":
						//查询旧的是否在列表中,老的处在删除,再添加新的,刷新界面
						if (deviceNameList.contains(ordname)) {
							deviceNameList.remove(ordname);
							deviceNameList.add(Name);
							adapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
					break;
				}
			} else if (requestCode == 2) {
				Intent intent = new Intent();
				intent.putExtra("finishMain", "finishMain");
				setResult(RESULT_OK, intent);
				finish();
			}

		}
	}

	/**
	 * The old name is read from the view before setText replaces it, and both Updata and Delete
	 * get that old name. Afterwards any list row equal to the new name is removed, so that name
	 * shows only in the fixed view.
	 */
	private void NewZuMing(String Name, TextView text_fm) {
		// 修改updata,刷新界面
		LogUtils.i("新的组名:" + Name + ",旧的组名:" + text_fm.getText().toString());
		if (Myapplication.MODE_TYPE == 1) {
			bleDataBaseHelp.Updata(Name, text_fm.getText().toString());
			bleDataBaseHelp.Delete(text_fm.getText().toString());
		} else {
			bleDataBaseHelp.Updata_2(Name, text_fm.getText().toString());
			bleDataBaseHelp.Delete_2(text_fm.getText().toString());
		}
		text_fm.setText(Name);
		deviceNameList.remove(text_fm.getText().toString());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		BlackForMain();
	}

	/**
	 * Shared by the arrow and back: returns the four fixed names with RESULT_OK, then closes.
	 */
	private void BlackForMain() {
		intent = new Intent();
		intent.putExtra("keting", text_keting.getText().toString());
		intent.putExtra("woshi", text_woshi.getText().toString());
		intent.putExtra("ertongfang", text_ertongfang.getText().toString());
		intent.putExtra("xishoujian", text_xishoujian.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	class MyAdapter extends ListViewAdapter<String> {
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// A fresh row is inflated on every call and convertView is ignored, so the per-row
			// toggle below starts over whenever a row is rebuilt.
			View view = View.inflate(mContext, R.layout.item_qunzhu_list, null);
			TextView text_name = (TextView) view.findViewById(R.id.text_name);
			TextView text_one = (TextView) view.findViewById(R.id.text_one);
			final ImageView img_kaiguan = (ImageView) view
					.findViewById(R.id.img_kaiguan);
			final String Name = deviceNameList.get(position);
			text_name.setText(Name);
			// Numbering continues after the four fixed groups: position 0 shows 5.
			text_one.setText(String.valueOf(position + 5));

			text_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到这个单独的设备中
					Intent intent = new Intent(DeviceGuanLiActivity.this,
							QunDeviceActivity.class);
					intent.putExtra("guanfang", "feiguanfang");
					intent.putExtra("devicename", Name);
					intent.putExtra("qunzuweizhi", "5");
					startActivityForResult(intent, 0);
				}
			});

			img_kaiguan.setOnClickListener(new View.OnClickListener() {
				// Toggle state lives in this listener, one per inflated row, and starts off.
				boolean is_dianji = false;//是否被点击
				@Override
				public void onClick(View v) {
					is_dianji = !is_dianji;
					img_kaiguan
							.setImageResource(is_dianji ? R.drawable.select_anniu
									: R.drawable.unselect_anniu);
					if (Myapplication.MODE_TYPE == 1) {
						// The name comes from the adapter's myList at click time, not from the
						// captured Name.
						bleDataBaseHelp.Query_for_zuming(myList.get(position),is_dianji);
					} else {
						bleDataBaseHelp.Query_for_zuming_2(myList.get(position),is_dianji);
					}
				}
			});

			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

}
