/*
 * Shows the signed-in user's uploaded and recorded audio works as a list grouped by creation date,
 * with per-row actions to play, like, share, upload and delete. getData runs on every onResume and
 * after actions that change counts. It clears the list, posts one request for up to 1000 items,
 * buckets them in uploadMap by date and flattens the buckets into up, which MyAdapter renders.
 * Date-group headers depend on state that getView builds while rows are drawn (tempDate,
 * groupCount and the "mywork" preferences mapping each date to a row position), so that state is
 * reset before every reload. Rows with status 99 play with a local flag, cannot be liked and are
 * deleted without a server request, and a receiver keeps isplay in step with STATE broadcasts for
 * the player screen.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.ShareSDKUtils;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.view.CustomProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back and record buttons; list item clicks are ignored,
 * and each row wires its own listeners in getView.
 */
public class Activity_MyUpLoad extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private RelativeLayout rl_back_download;
	private ListView lv_download;
	private MyAdapter adapter;

	/**
	 * Flat, date-ordered list backing the adapter; its indexes are the row positions used by every
	 * click handler and stored in the "mywork" group map.
	 */
	private List<UploadList> up;
	private TextView tv_title_name;
	/**
	 * Read from the "login" preferences, -1 when no id is stored, and sent unchanged with the
	 * requests that carry a user id.
	 */
	private int userId;
	/**
	 * Created in initParams, so the null branch of showProgressDialog only runs after
	 * dismissProgressDialog has cleared it.
	 */
	private CustomProgressDialog pd;
	private MyUploadBroadcastReceiver mbr;
	/**
	 * Lazily opened "mywork" preferences holding, for each createDate, the string form of the row
	 * position stored for that date; cleared by getData, after deletes and in onDestroy.
	 */
	private SharedPreferences share;
	// uploads grouped by date, newest date first
	private Map<String, List> uploadMap = new TreeMap<String, List>(
			new Comparator<String>() {

				@Override
				public int compare(String arg0, String arg1) {
					// Swapping the arguments gives descending lexical order, for example "b"
					// before "a"; this matches newest-first only when date strings are zero-padded
					// with the most significant part first.
					return arg1.compareTo(arg0);
				}
			});
	/**
	 * Date of the last row getView handled, used to detect where a new date group starts; null
	 * means no row has been drawn since the last reset.
	 */
	private String tempDate;
	/**
	 * Number of rows that share tempDate, shown as the group header count.
	 */
	private int groupCount = 0;
	private Button btn_goRecoderAudio;
	private MyApplication myapplication;
	private Button btn_play;
	/**
	 * Part id read from preferences in upLoad, 0 when none is stored.
	 */
	private int partid = 0;
	/**
	 * Last play state received through the STATE broadcast, passed to Activity_Play as "isPlay".
	 */
	private boolean isplay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mydownload);
		up = new ArrayList<UploadList>();
		mregisterReceiver();
		initParams();
		// Must run before onResume, because getData, called there, uses adapter and tv_title_name.
		initView();
	}

	private void mregisterReceiver() {
		mbr = new MyUploadBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// Only this action is filtered, and onReceive checks it again before reading the extra.
		filter.addAction("com.dalnetix.mzdd.STATE");
		registerReceiver(mbr, filter);
	}

	private void initParams() {
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		userId = sp.getInt("userId", -1);
		pd = new CustomProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_download:
			finish();
			break;
		case R.id.btn_addfriends:
			Intent i = new Intent();
			// Sends a PAUSE broadcast to any receiver registered for it before the recorder screen
			// opens.
			i.setAction("com.dalnetix.mzdd.PAUSE");
			sendBroadcast(i);
			Intent intent = new Intent(Activity_MyUpLoad.this,
					Activity_RecoderAudio.class);
			// Request code 1 gets no handling, as onActivityResult is empty; the list is refreshed
			// instead when onResume calls getData on return.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	private void initView() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		rl_back_download = (RelativeLayout) findViewById(R.id.rl_back_download);
		rl_back_download.setOnClickListener(this);
		lv_download = (ListView) findViewById(R.id.lv_download);
		adapter = new MyAdapter();
		lv_download.setAdapter(adapter);
		lv_download.setOnItemClickListener(this);
		lv_download.setDivider(null);

		btn_goRecoderAudio = (Button) findViewById(R.id.btn_addfriends);
		// The layout's add-friends button is reused here as the record button, and its play button
		// is hidden.
		btn_goRecoderAudio.setVisibility(View.VISIBLE);
		btn_goRecoderAudio.setOnClickListener(this);

		btn_play = (Button) findViewById(R.id.btn_play);
		btn_play.setVisibility(View.GONE);
	}

	private void getData() {
		// Resets all grouping state before the reload; if "mywork" and tempDate kept old values,
		// getView would reuse header positions from the previous list. notifyDataSetChanged
		// empties the visible list while the request is pending.
		tempDate = null;
		getSharedPreferences("mywork", MODE_PRIVATE).edit().clear().commit();
		groupCount = 0;
		uploadMap.clear();
		up.clear();
		adapter.notifyDataSetChanged();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("pageModel.pageIndex", 1);
		// One page of at most 1000 items; anything past that is not fetched.
		params.put("pageModel.pageSize", 1000);

		MyApplication.ahc.post("http://www.storyapp.example/storynew/admingetMyUploadMusic",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						JSONArray j;
						try {
							MLog.e("我的作品" + response.toString());
							j = response.getJSONArray("uploadList");
							for (int i = 0; i < j.length(); i++) {
								JSONObject j2 = j.getJSONObject(i);

								String musicName = j2.optString("musicName");
								String url = j2.optString("url");
								String musicTitle = j2.optString("musicTitle");
								String imgThere = j2.optString("imgThere");
								// Only the first whitespace-separated token of createDate is kept,
								// so a date followed by a time groups by the date alone; an empty
								// createDate gives an empty key.
								String[] strs = j2.optString("createDate")
										.split("\\s+");
								String createDate = strs[0];
								List tempList = null;

								// The first item of a date creates its bucket in uploadMap and
								// later ones append to it, keeping server order within a day.
								if (uploadMap.containsKey(createDate)) {
									tempList = uploadMap.get(createDate);
								} else {
									tempList = new ArrayList<UploadList>();
									uploadMap.put(createDate, tempList);
								}
								String imgOne = j2.optString("imgOne");
								String imgTwo = j2.optString("imgTwo");
								String userImg = j2.optString("userImg");
								int status = j2.optInt("status");

								int showId = j2.optInt("showId");
								int type = j2.optInt("type");
								int listenCount = j2.optInt("listenCount");
								int topCount = j2.optInt("topCount");
								int shareCount = j2.optInt("shareCount");
								int userid = j2.optInt("userid");
								// This local up shadows the field inside the loop, so tempList.add
								// receives the new item; the field is used again only after the
								// loop.
								UploadList up = new UploadList(musicName, url,
										musicTitle, imgThere, createDate,
										imgOne, imgTwo, userImg, status,
										showId, type, listenCount, topCount,
										shareCount, userid);
								tempList.add(up);

							}
							// Flattens buckets in map order, descending by date, into the field
							// up, so rows of one date are contiguous, which the grouping in
							// getView relies on.
							for (Map.Entry<String, List> entry : uploadMap.entrySet()) {
								List<UploadList> value = (List<UploadList>) entry
										.getValue();
								up.addAll(value);
							}

							tv_title_name.setText("我的作品(" + up.size() + ")");
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		if (mbr != null) {
			unregisterReceiver(mbr);
		}
		// Clears the date-to-position map so the next visit builds it from scratch.
		if (share != null) {
			share.edit().clear().commit();
		}
		super.onDestroy();
	}

	/**
	 * Reports a listen for row i with its showId, the row's own userId and type 2; on success the
	 * whole list is reloaded so the new listenCount shows, and a failed post changes nothing.
	 */
	public void addMusicCount(int i) {
		RequestParams params = new RequestParams();
		params.put("musicId", up.get(i).showId);
		params.put("type", 2);
		params.put("userId", up.get(i).userId);

		MyApplication.ahc.post("http://www.storyapp.example/storynew/adminaddListenMusic", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						getData();
						super.onSuccess(statusCode, headers, response);
					}
				});
	}

	/**
	 * Sends a local recording for the row as multipart field "doc" with its saved part id, the
	 * user id and the row's musicName as title. Offline it only shows a "check the network" toast;
	 * a missing file shows a "file does not exist" toast and returns before any request.
	 */
	private void upLoad(final File audioFile, final int position) {
		boolean netWorkConnected = UIUtils.isNetWorkConnected(this);
		if (!netWorkConnected) {
			Toast.makeText(Activity_MyUpLoad.this, "请检查网络状态",
					Toast.LENGTH_SHORT).show();
		} else {
			// The part id is kept as a string under "<absolute path>_partid" with "0" as default;
			// a non-numeric stored value makes Integer.valueOf throw NumberFormatException.
			partid = Integer.valueOf(SharedPreferencesUtils
					.getString(Activity_MyUpLoad.this,
							audioFile.getAbsolutePath() + "_partid", "0"));
			RequestParams params = new RequestParams();
			if (partid == 0) {
				params.put("part.id", 0);
			} else {
				params.put("part.id", partid);
			}

			params.put("partAndUser.user.id", userId);
			params.put("partAndUser.title", up.get(position).musicName);

			try {
				params.put("doc", audioFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(Activity_MyUpLoad.this, "文件不存在",
						Toast.LENGTH_SHORT).show();
				return;
			}
			MyApplication.ahc.post("http://www.storyapp.example/storynew/adminuploadFile", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							String result;
							try {
								result = response.getString("result");
								// Result codes: "0" success, "1" empty file, "2" failed; any other
								// value shows nothing.
								if (result.equals("0")) {
									Toast.makeText(Activity_MyUpLoad.this,
											"上传成功", Toast.LENGTH_SHORT).show();

									// Marks the row as under review (status 0), so the upload
									// button gives way to the review label before finish closes
									// the screen.
									up.get(position).status = 0;
									adapter.notifyDataSetChanged();
									// 当文件上传成功后 本地的这条文件就可以清空以及本地记录删除
									SharedPreferencesUtils.getEdit(
											Activity_MyUpLoad.this)
											.remove(audioFile.getAbsolutePath())
											.commit();

									// Removes the file's three per-path keys: the path itself,
									// "<path>_Name" and "<path>_partid".
									SharedPreferencesUtils.getEdit(
											Activity_MyUpLoad.this)
											.remove(audioFile.getAbsolutePath()
													+ "_" + "Name").commit();
									SharedPreferencesUtils.getEdit(
											Activity_MyUpLoad.this).remove(
											audioFile.getAbsolutePath()
													+ "_partid").commit();
									// 还有sharedpreferences对应的值把这个值删掉
									String string = SharedPreferencesUtils
											.getString(
													Activity_MyUpLoad.this,
													"local_recoder", "null");
									// The path is cut out of the "local_recoder" string by text
									// replacement, which removes every occurrence of it.
									if (string != null) {
										SharedPreferencesUtils
												.putString(
														Activity_MyUpLoad.this,
														"local_recoder",
														string.replace(audioFile
																.getAbsolutePath(),
																""));
									}
									// The local file is deleted only after the server reports
									// success, and finish then leaves the screen.
									audioFile.delete();
									finish();

								}
								if (result.equals("1")) {
									Toast.makeText(Activity_MyUpLoad.this,
											"文件不能为空", Toast.LENGTH_SHORT).show();
								}

								if (result.equals("2")) {
									Toast.makeText(Activity_MyUpLoad.this,
											"上传失败", Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});

		}
	}

	@Override
	protected void onResume() {
		// Reloads on every return to the screen, including the first show after onCreate and
		// returns from the recorder or player.
		getData();
		super.onResume();
	}

	/**
	 * Each row shows a date-group header only on the row position stored for its date in "mywork"
	 * and a plain line on the other rows of that date.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (up == null) {
				return 0;
			} else {

				return up.size();
			}
		}

		@Override
		public Object getItem(int arg0) {
			return up.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MLog.e("用户作品长度" + up.size());

			MyHolder holder;
			final int status;
			// A new row view has its child views looked up once and cached in a MyHolder tag; a
			// recycled view reuses the cached ones.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = View.inflate(Activity_MyUpLoad.this,
						R.layout.item_my_upload2, null);
				holder.ll_group = (LinearLayout) convertView
						.findViewById(R.id.ll_group);
				holder.ll_share = (LinearLayout) convertView
						.findViewById(R.id.ll_share);
				holder.tv_groupNum = (TextView) convertView
						.findViewById(R.id.tv_groupNum);
				holder.tv_groupDate = (TextView) convertView
						.findViewById(R.id.tv_groupDate);
				holder.tv_musicname = (TextView) convertView
						.findViewById(R.id.tv_musicname);
				holder.iv_listen = (ImageView) convertView
						.findViewById(R.id.iv_listen);
				holder.tv_heartnub = (TextView) convertView
						.findViewById(R.id.tv_heartnub);
				holder.iv_praise = (ImageView) convertView
						.findViewById(R.id.iv_praise);
				holder.tv_topnub = (TextView) convertView
						.findViewById(R.id.tv_topnub);
				holder.iv_share = (ImageView) convertView
						.findViewById(R.id.iv_share);
				holder.ll_tv_musicExamine = (LinearLayout) convertView
						.findViewById(R.id.ll_tv_musicExamine);
				holder.tv_musicExamine = (TextView) convertView
						.findViewById(R.id.tv_musicExamine);
				holder.ll_iv_upload = (LinearLayout) convertView
						.findViewById(R.id.ll_iv_upload);
				holder.iv_upload = (ImageView) convertView
						.findViewById(R.id.iv_upload);
				holder.iv_delete_file = (ImageView) convertView
						.findViewById(R.id.iv_delete_file);
				holder.tv_sharenub = (TextView) convertView
						.findViewById(R.id.tv_sharenub);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			if (share == null) {
				share = getSharedPreferences("mywork", MODE_PRIVATE);
			}
			// The stored position is read before this call may store one, so on the first pass a
			// date's first row sees "null" and keeps the visible-header defaults set below.
			String tempPosition = share.getString(
					up.get(position).createDate, "null");

			// Defaults are reapplied on every call because a recycled view may still carry hidden
			// headers or share widgets from another row.
			holder.ll_group.setBackgroundResource(R.drawable.circle);
			holder.tv_groupNum.setVisibility(View.VISIBLE);
			holder.tv_groupDate.setVisibility(View.VISIBLE);
			holder.iv_share.setVisibility(View.VISIBLE);
			holder.tv_sharenub.setVisibility(View.VISIBLE);

			// Example with dates A, A, B: once A maps to "0", row 0 keeps the circle and header
			// while row 1 gets the line drawable and hidden header text.
			if (!tempPosition.equals("null")) {
				if (Integer.parseInt(tempPosition) == position) {

					holder.ll_group.setBackgroundResource(R.drawable.circle);
					holder.tv_groupNum.setVisibility(View.VISIBLE);
					holder.tv_groupDate.setVisibility(View.VISIBLE);

				} else {
					holder.ll_group.setBackgroundResource(R.drawable.line);
					holder.tv_groupNum.setVisibility(View.INVISIBLE);
					holder.tv_groupDate.setVisibility(View.INVISIBLE);

				}

			}

			// The first row drawn after a reset records its date and position, then counts the
			// leading run of rows with that date, stopping at the first other date; for A, A, B
			// groupCount becomes 2.
			if (tempDate == null) {
				tempDate = up.get(position).createDate;
				share.edit().putString(tempDate, position + "").commit();

				for (UploadList tempUpload : up) {
					if (tempDate.equals(tempUpload.createDate)) {
						groupCount++;
					} else {
						break;
					}
				}
			}

			// On a row whose date differs from the last one drawn, its position is stored only if
			// the date has no entry yet, then every row with that date in the whole list is
			// recounted into groupCount.
			if (!tempDate.equals(up.get(position).createDate)
					|| tempDate == null) {
				tempDate = up.get(position).createDate;

				String string = share.getString(up.get(position).createDate,
						"null");
				if (string.equals("null")) {
					share.edit().putString(tempDate, position + "").commit();

				}
				groupCount = 0;

				for (UploadList tempUpload : up) {
					if (tempDate.equals(tempUpload.createDate)) {
						groupCount++;
					}

				}
			}

			// Status picks the row state: 0 "under review", 1 "reviewed", 2 "not approved"; any
			// other value hides the review label and share widgets and shows the upload button
			// instead.
			holder.ll_share.setVisibility(View.VISIBLE);
			holder.ll_tv_musicExamine.setVisibility(View.VISIBLE);
			holder.ll_iv_upload.setVisibility(View.GONE);
			// Captured as final, so the click listeners below send the status from draw time.
			status = up.get(position).status;
			String tempExam = "";
			if (status == 0) {
				tempExam = "正在审核";
			} else if (status == 1) {
				tempExam = "已审核";
			}

			else if (status == 2) {
				tempExam = "未通过审核";
			} else {
				holder.ll_tv_musicExamine.setVisibility(View.GONE);
				holder.ll_iv_upload.setVisibility(View.VISIBLE);
				holder.iv_share.setVisibility(View.GONE);
				holder.tv_sharenub.setVisibility(View.GONE);
				holder.ll_share.setVisibility(View.GONE);
			}

			holder.tv_groupNum.setText(Integer.valueOf(groupCount).toString());
			holder.tv_groupDate.setText(up.get(position).createDate);
			holder.tv_musicname.setText(up.get(position).musicName);
			holder.tv_sharenub.setText(Integer.valueOf(
					up.get(position).shareCount).toString());
			// Counts a listen only when status is neither 99 nor 2, then opens Activity_Play in
			// both cases; status 99 rows also send isLocalMusic true, and all other extras are
			// identical.
			holder.tv_musicname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (up.get(position).status != 99
							&& up.get(position).status != 2) {

						addMusicCount(position);
					}
					if (up.get(position).status == 99) {
						Intent intent = new Intent(
								Activity_MyUpLoad.this,
								Activity_Play.class);
						intent.putExtra("isLocalMusic", true);
						intent.putExtra("flag", 7);
						intent.putExtra("key", 3);
						intent.putExtra("sortId", userId);
						intent.putExtra("status", status);
						intent.putExtra("position", position);
						intent.putExtra("url",
								"http://www.storyapp.example/storynew/admingetMyUploadMusic");
						intent.putExtra("musicname",
								up.get(position).musicName);
						intent.putExtra("imageurl",
								up.get(position).userImg);
						intent.putExtra("isPlay", isplay);
						startActivity(intent);
					} else {

						Intent intent = new Intent(
								Activity_MyUpLoad.this,
								Activity_Play.class);
						intent.putExtra("flag", 7);
						intent.putExtra("key", 3);
						intent.putExtra("sortId", userId);
						intent.putExtra("status", status);
						intent.putExtra("position", position);
						intent.putExtra("url",
								"http://www.storyapp.example/storynew/admingetMyUploadMusic");
						intent.putExtra("musicname",
								up.get(position).musicName);
						intent.putExtra("imageurl",
								up.get(position).userImg);
						intent.putExtra("isPlay", isplay);
						startActivity(intent);
					}
				}
			});

			// Same behavior as tapping the name.
			holder.iv_listen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (up.get(position).status != 99
							&& up.get(position).status != 2) {

						addMusicCount(position);
					}
					if (up.get(position).status == 99) {
						Intent intent = new Intent(
								Activity_MyUpLoad.this,
								Activity_Play.class);
						intent.putExtra("isLocalMusic", true);
						intent.putExtra("flag", 7);
						intent.putExtra("key", 3);
						intent.putExtra("sortId", userId);
						intent.putExtra("status", status);
						intent.putExtra("position", position);
						intent.putExtra("url",
								"http://www.storyapp.example/storynew/admingetMyUploadMusic");
						intent.putExtra("musicname",
								up.get(position).musicName);
						intent.putExtra("imageurl",
								up.get(position).userImg);
						intent.putExtra("isPlay", isplay);
						startActivity(intent);
					} else {

						Intent intent = new Intent(
								Activity_MyUpLoad.this,
								Activity_Play.class);
						intent.putExtra("flag", 7);
						intent.putExtra("key", 3);
						intent.putExtra("sortId", userId);
						intent.putExtra("status", status);
						intent.putExtra("position", position);
						intent.putExtra("url",
								"http://www.storyapp.example/storynew/admingetMyUploadMusic");
						intent.putExtra("musicname",
								up.get(position).musicName);
						intent.putExtra("imageurl",
								up.get(position).userImg);
						intent.putExtra("isPlay", isplay);
						startActivity(intent);
					}
				}

			});

			holder.tv_heartnub.setText(Integer.valueOf(
					up.get(position).listenCount).toString());

			holder.iv_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Status 99 rows cannot be liked and show an "upload the audio first" toast.
					if (up.get(position).status != 99) {

						praise(position);
					} else {
						Toast.makeText(Activity_MyUpLoad.this, "请先上传音频",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			holder.tv_topnub.setText(Integer.valueOf(up.get(position).topCount)
					.toString());
			// A background thread saves the row's userImg through writeToLocal while showShare
			// opens at once on the UI thread, without waiting for it; url and userImg are appended
			// to the server base.
			holder.iv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					new Thread(new Runnable() {
						@Override
						public void run() {
							String url = "http://www.storyapp.example/storynew"
									+ up.get(position).userImg;
							ShareSDKUtils.writeToLocal(
									getApplicationContext(), url);
						}
					}).start();
					ShareSDKUtils.showShare(Activity_MyUpLoad.this,
							"http://www.storyapp.example/storynew" + up.get(position).url,
							up.get(position).musicName,
							"http://www.storyapp.example/storynew"
									+ up.get(position).userImg,
							up.get(position).showId, userId, true);
				}
			});

			holder.tv_musicExamine.setText(tempExam);
			// The row's url is used here as a local file path for the upload.
			holder.iv_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String url = up.get(position).url;

					final File audioFile = new File(url);
					upLoad(audioFile, position);

				}
			});
			// Asks for confirmation first; the negative button does nothing.
			holder.iv_delete_file.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					View view = View.inflate(Activity_MyUpLoad.this,
							R.layout.dialog_exit2, null);
					TextView tv_quxiao = (TextView) view
							.findViewById(R.id.tv_content);
					tv_quxiao.setText("删除后无法恢复，是否确认删除");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Activity_MyUpLoad.this)
							.setPositiveButton(
									Activity_MyUpLoad.this
											.getString(R.string.queren),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											// Rows not in status 99 are deleted on the server by
											// showId; local cleanup and the reload run only in
											// onSuccess, so a failed request leaves file and
											// preferences untouched.
											if (up.get(position).status != 99) {

												UploadList mm = (UploadList) getItem(position);
												int showId = mm.showId;
												RequestParams params = new RequestParams();
												params.put("showId", showId);
												MyApplication.ahc.post(
														"http://www.storyapp.example/storynew/admindeleteUploadRec",
														params,
														new JsonHttpResponseHandler() {
															@Override
															public void onSuccess(
																	int statusCode,
																	Header[] headers,
																	JSONObject response) {
																Toast.makeText(
																		Activity_MyUpLoad.this,
																		"删除成功",
																		Toast.LENGTH_SHORT)
																		.show();
																// Cleans up any local copy at the row's url path
																// with the same three keys and "local_recoder" edit
																// used after an upload.
																String url = up
																		.get(position).url;

																final File audioFile = new File(
																		url);

																SharedPreferencesUtils
																		.getEdit(
																				Activity_MyUpLoad.this)
																		.remove(audioFile
																				.getAbsolutePath())
																		.commit();
																SharedPreferencesUtils
																		.getEdit(
																				Activity_MyUpLoad.this)
																		.remove(audioFile
																				.getAbsolutePath()
																				+ "_"
																				+ "Name")
																		.commit();
																SharedPreferencesUtils
																		.getEdit(
																				Activity_MyUpLoad.this)
																		.remove(audioFile
																				.getAbsolutePath()
																				+ "_partid")
																		.commit();

																// 还有sharedpreferences对应的值把这个值删掉
																String string = SharedPreferencesUtils
																		.getString(
																				Activity_MyUpLoad.this,
																				"local_recoder",
																				"null");
																if (string != null) {
																	SharedPreferencesUtils
																			.putString(
																					Activity_MyUpLoad.this,
																					"local_recoder",
																					string.replace(
																							audioFile
																									.getAbsolutePath(),
																							""));
																}

																audioFile
																		.delete();
																// Clears the group map before getData rebuilds the
																// list.
																share.edit().clear().commit();
																getData();

															}

															@Override
															public void onFailure(
																	int statusCode,
																	Header[] headers,
																	String responseString,
																	Throwable throwable) {
																super.onFailure(
																		statusCode,
																		headers,
																		responseString,
																		throwable);
															}

														});
											} else {

												// Status 99 rows are removed with no server request:
												// the path key and "<path>_Name" key are removed,
												// the path is cut from "local_recoder", the file is
												// deleted and the list reloaded.
												String url = up.get(position).url;

												final File audioFile = new File(
														url);

												SharedPreferencesUtils
														.getEdit(Activity_MyUpLoad.this)
														.remove(audioFile
																.getAbsolutePath()).commit();
												SharedPreferencesUtils
														.getEdit(
																Activity_MyUpLoad.this)
														.remove(audioFile
																.getAbsolutePath()
																+ "_" + "Name").commit();

												// 还有sharedpreferences对应的值把这个值删掉
												String string = SharedPreferencesUtils
														.getString(
																Activity_MyUpLoad.this,
																"local_recoder",
																"null");
												SharedPreferencesUtils
														.putString(
																Activity_MyUpLoad.this,
																"local_recoder",
																string.replace(
																		audioFile
																				.getAbsolutePath(),
																		""));

												audioFile.delete();
												Toast.makeText(
														Activity_MyUpLoad.this,
														"删除成功",
														Toast.LENGTH_SHORT)
														.show();
												share.edit().clear().commit();
												tempDate = null;
												groupCount = 0;

												getData();
											}
										}
									})
							.setNegativeButton(
									Activity_MyUpLoad.this
											.getString(R.string.quxiao),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
										}
									});
					builder.setView(view);
					builder.show();
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches one row's views in its recycled view's tag so getView skips findViewById on reuse.
	 */
	class MyHolder {
		LinearLayout ll_group;
		LinearLayout ll_share;
		TextView tv_groupNum;
		TextView tv_groupDate;
		TextView tv_musicname;
		ImageView iv_listen;
		TextView tv_heartnub;
		ImageView iv_praise;
		TextView tv_topnub;
		ImageView iv_share;
		LinearLayout ll_tv_musicExamine;
		TextView tv_musicExamine;
		LinearLayout ll_iv_upload;
		ImageView iv_upload;
		ImageView iv_delete_file;
		TextView tv_sharenub;
	}

	/**
	 * Row clicks are not used; each row's child views carry their own listeners.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * Likes row id's showId for the current user; result "0" shows success and reloads so topCount
	 * updates, and any other result is shown as already liked.
	 */
	private void praise(final int id) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("showId", up.get(id).showId);

		MyApplication.ahc.post("http://www.storyapp.example/storynew/adminaddTopForUserShow", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String result = response.getString("result");
							if (result.equals("0")) {
								Toast.makeText(Activity_MyUpLoad.this, "点赞成功",
										Toast.LENGTH_SHORT).show();
								getData();
							} else {
								Toast.makeText(Activity_MyUpLoad.this,
										"亲，已经点赞过了~", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});

	}

	/**
	 * The "sharing" message is set only when the dialog is rebuilt after dismissProgressDialog has
	 * cleared pd, not on the one created in initParams.
	 */
	public void showProgressDialog() {
		if (pd == null) {
			pd = CustomProgressDialog.createDialog(this);
			pd.setMessage("分享中...");
		}
		pd.show();
	}

	/**
	 * Clearing pd makes the next showProgressDialog build a new dialog.
	 */
	public void dismissProgressDialog() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	/**
	 * Empty; the list is refreshed after the recorder returns by onResume instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Stores the isplay extra from STATE broadcasts, false when it is absent, for later player
	 * launches.
	 */
	class MyUploadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dalnetix.mzdd.STATE")) {
				isplay = intent.getBooleanExtra("isplay", false);

			}
		}
	}
}
