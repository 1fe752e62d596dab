/*
 * Shows the signed-in user's collected tracks in a swipe-to-delete list loaded from the server,
 * and opens the player screen for a tapped track. onCreate registers a play-state receiver, reads
 * the stored userId, wires the views and then posts the collection request. The request's success
 * callback fills the audio list. The adapter, the praise, delete and listen-count callbacks and
 * the player launch all read or change that list by position. A long press or the swipe menu opens
 * a confirmation dialog before an entry is removed. The play button's frame animation runs while
 * broadcasts report playback as on.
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
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.ShareSDKUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏列表
 */
public class Activity_MyCollect extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		SwipeMenuListView.OnMenuItemClickListener {
	private RelativeLayout rl_back_download;

	private SwipeMenuListView lv_download;
	/**
	 * Read once from the "login" preferences, and -1 when none is stored; it is sent as-is to the
	 * server and to the player.
	 */
	private int userId;
	/**
	 * Backing list for the adapter. Only getData's callback adds to it and only deleMusic removes
	 * from it; every click handler indexes it by list position.
	 */
	private List<Audi> audio;
	private TextView tv_title_name;
	private MyAdapter adapter;
	private DisplayImageOptions options;
	private Button btn_jumpPlayMusic;
	private Button btn_play;
	/**
	 * Last play state taken from a STATE broadcast and forwarded to the player in onItemClick; it
	 * stays false until a broadcast arrives.
	 */
	private boolean isplay = false;
	private AnimationDrawable frameAnim;
	private ImageView im_backaudio;
	private MyBroadcastReceiver mbr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycollect);
		// Images show the launcher icon while loading, for an empty URL or on failure, and are
		// cached in memory and on disk; a corner radius of 0 draws them square.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// Must exist before getData, whose callback appends to it.
		audio = new ArrayList<Audi>();
		// The receiver registered here is unregistered in onDestroy.
		mregisterReceiver();
		initParams();
		initView();
		getData();
	}
	private void mregisterReceiver() {
		mbr = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalnetix.mzdd.STATE");
		this.registerReceiver(mbr, filter);
	}
	private void initParams() {
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		sp.getBoolean("islogin", false);
		userId = sp.getInt("userId", -1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_download:
			finish();
			break;
		// The play-animation button opens the player without any extras.
		case R.id.btn_addfriends:
			Intent intent = new Intent(Activity_MyCollect.this,
					Activity_Play.class);

			startActivity(intent);
			break;
		}
	}

	private void initView() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);

		rl_back_download = (RelativeLayout) findViewById(R.id.rl_back_download);
		rl_back_download.setOnClickListener(this);

		lv_download = (SwipeMenuListView) findViewById(R.id.lv_download);
		adapter = new MyAdapter();
		lv_download.setAdapter(adapter);
		lv_download.setOnItemClickListener(this);
		btn_jumpPlayMusic = (Button) findViewById(R.id.btn_addfriends);
		btn_jumpPlayMusic
				.setBackgroundResource(R.drawable.btn_play1);
		btn_jumpPlayMusic.setVisibility(View.VISIBLE);
		btn_jumpPlayMusic.setOnClickListener(this);
		btn_play = (Button) findViewById(R.id.btn_play);
		// This screen uses only the animated button, so the second play button is hidden.
		btn_play.setVisibility(View.GONE);
		// 获取Drawable对象
		frameAnim = (AnimationDrawable) getResources().getDrawable(
				R.drawable.item_play_animation);
		// Replaces the btn_play1 background set above; MyBroadcastReceiver starts and stops this
		// animation.
		btn_jumpPlayMusic.setBackgroundDrawable(frameAnim);

		lv_download.setOnItemLongClickListener(this);
		// Every row gets a single delete item 65 dp wide, so any swipe-menu tap reaches
		// onMenuItemClick.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(

				getApplicationContext());
				// set item width
				deleteItem.setWidth(UIUtils.dip2px(Activity_MyCollect.this, 65));
				// set a icon
				deleteItem.setIcon(R.drawable.btn_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		lv_download.setMenuCreator(creator);
		lv_download.setOnMenuItemClickListener(this);
	}

	/**
	 * Posts userId and appends each entry of the response's collectList to audio, then refreshes
	 * the list and title. Missing fields in an entry become empty strings or 0 through optString
	 * and optInt. A response without collectList throws JSONException, which is only printed, so
	 * the list stays as it was.
	 */
	private void getData() {
		String url = "http://www.storyapp.example/storynew/admingetMyCollection";
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		MyApplication.ahc.post(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					JSONArray jsonArray = response.getJSONArray("collectList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject j = jsonArray.getJSONObject(i);
						String imgUrl = j.optString("imgUrl");
						String author = j.optString("author");
						String price = j.optString("price");
						String age = j.optString("age");
						String musicName = j.optString("musicName");
						String createDate = j.optString("createDate");
						String url = j.optString("url");
						int downLoadCount = j.optInt("downLoadCount");
						int addTop = j.optInt("addTop");
						int musicId = j.optInt("musicId");
						int listenCount = j.optInt("listenCount");
						int musicType = j.optInt("musicType");
						int id = j.optInt("id");
						audio.add(new Audi(id, imgUrl, author, price, age,
								musicName, createDate, url, downLoadCount,
								addTop, musicId, listenCount, musicType));
					}
					adapter.notifyDataSetChanged();
					// The title carries the count, e.g. three entries give 我的收藏(3).
					tv_title_name.setText("我的收藏(" + audio.size() + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Asks the server to add a like for musicId. On result "0" it shows a toast and bumps the
	 * local addTop of the row at position, so the redraw shows the new count without a reload; any
	 * other result does nothing.
	 */
	private void praise(final int musicId, final int position) {
		String url = "http://www.storyapp.example/storynew/adminaddTopForMusic";
		RequestParams params = new RequestParams();
		params.put("musicId", musicId);

		MyApplication.ahc.post(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// getString throws when "result" is missing, which lands in the catch below.
					if (response.getString("result").equals("0")) {
						Toast.makeText(Activity_MyCollect.this, "点赞成功",
								Toast.LENGTH_SHORT).show();
						audio.get(position).addTop++;
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Only the confirm button calls deleMusic; cancel just closes the dialog.
	 */
	private void showdeleaudio(final int musicId, final int position) {
		new AlertDialog.Builder(this)
				.setTitle("提示!")
				.setMessage("确定删除?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								deleMusic(musicId, position);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Callers pass the entry's id field, which is sent as "id" to cancel the collection. On result
	 * "0" the entry is removed locally and the title count is refreshed; otherwise a failure toast
	 * is shown.
	 */
	private void deleMusic(final int musicId, final int position) {
		String url = "http://www.storyapp.example/storynew/admincancleCollection";
		// The entry is captured now and removed by reference in the callback, so the same item
		// goes even if positions shift while the request is pending.
		final Audi target = audio.get(position);
		RequestParams params = new RequestParams();
		params.put("id", musicId);
		System.out.println("zuo+" + params.toString());
		MyApplication.ahc.post(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println("zuo+" + response.toString());
				try {
					if (response.getString("result").equals("0")) {
						audio.remove(target);
						adapter.notifyDataSetChanged();
						tv_title_name.setText("我的收藏(" + audio.size() + ")");
					} else {
						Toast.makeText(Activity_MyCollect.this, "操作失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	/**
	 * Reports a listen (type 1) for the track at position. On any successful response it
	 * increments the local listenCount and writes it straight into the tapped row's count text,
	 * e.g. 4 becomes 5, instead of redrawing the whole list.
	 */
	public void addMusicCount(final int position, final View view) {
		String url = "http://www.storyapp.example/storynew/adminaddListenMusic";
		RequestParams params = new RequestParams();
		params.put("musicId", audio.get(position).musicId);
		params.put("type", 1);
		MyApplication.ahc.post(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				((TextView) view.findViewById(R.id.tv_heartnub)).setText(((++audio.get(position).listenCount) + ""));
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The player receives this same list object plus the position into it, so its indexes
		// match this screen's.
		MyApplication.musicLists = audio;
		addMusicCount(position, view);
		Intent intent = new Intent(Activity_MyCollect.this, Activity_Play.class);
		intent.putExtra("position", position);
		intent.putExtra("sortId", userId);
		// flag 3, the collection request address and userId as sortId go to the player along with
		// the track's name and image.
		intent.putExtra("flag", 3);
		intent.putExtra("url",
				"http://www.storyapp.example/storynew/admingetMyCollection");
		intent.putExtra("musicname", audio.get(position).musicName);
		intent.putExtra("imageurl", audio.get(position).imgUrl);
		intent.putExtra("isPlay", isplay);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Guard so the unregister call only runs for a receiver that was created.
		if (mbr != null) {
			unregisterReceiver(mbr);
		}
		super.onDestroy();
	}

	/**
	 * Reads audio directly, so every change to that list needs notifyDataSetChanged to show.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return audio == null ? 0 : audio.size();

		}

		@Override
		public Object getItem(int position) {
			return audio.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// A new row is inflated and its child views are looked up once and kept in the tag;
			// recycled rows reuse that holder.
			MyHolder holder = null;
			View view = convertView;
			if (view == null) {
				holder = new MyHolder();
				view = View.inflate(Activity_MyCollect.this,
						R.layout.item_music, null);
				holder.im_musicname = (ImageView) view
						.findViewById(R.id.im_musicname);
				holder.tv_heartnub = (TextView) view
						.findViewById(R.id.tv_heartnub);
				holder.tv_musicname = (TextView) view
						.findViewById(R.id.tv_musicname);
				holder.tv_topnub = (TextView) view.findViewById(R.id.tv_topnub);
				holder.tv_musicage = (TextView) view
						.findViewById(R.id.tv_musicage);
				holder.iv_listen = (ImageView) view.findViewById(R.id.iv_listen);
				holder.iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
				// Keeps the layout's original icons so a recycled row can be reset when its new
				// item has zero likes or listens.
				holder.praiseDefault = holder.iv_praise.getDrawable();
				holder.listenDefault = holder.iv_listen.getDrawable();
				holder.ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
				holder.ll_prise = (LinearLayout) view.findViewById(R.id.ll_prise);
				holder.ll_sound = (LinearLayout) view.findViewById(R.id.ll_sound);
				view.setTag(holder);
			} else {
				holder = (MyHolder) view.getTag();
			}
			// Listeners are set again on every bind so they capture this row's position, not the
			// one the recycled view was first built for.
			holder.ll_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A one-thread pool runs the local image write off the main thread. shutdown
					// still lets the queued task finish. The share dialog opens at once without
					// waiting for the write.
					ExecutorService threadpool_s = Executors
							.newFixedThreadPool(1);
					threadpool_s.execute(new Runnable() {

						@Override
						public void run() {
							ShareSDKUtils.writeToLocal(getApplicationContext(),
									"http://www.storyapp.example/storynew"
											+ audio.get(position).imgUrl);

						}
					});
					threadpool_s.shutdown();
					ShareSDKUtils.showShare(
							Activity_MyCollect.this,
							"http://www.storyapp.example/storynew" + audio.get(position).url,
							audio.get(position).musicName,
							"http://www.storyapp.example/storynew" + audio.get(position).imgUrl,
							audio.get(position).musicId, userId, true);
				}
			});
			holder.ll_prise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					praise(audio.get(position).musicId, position);
				}
			});
			ImageLoader.getInstance().displayImage(
					"http://www.storyapp.example/storynew" + audio.get(position).imgUrl,
					holder.im_musicname, options);
			// The active icon shows only for a count above zero, e.g. addTop 0 restores the
			// default drawable.
			if (audio.get(position).addTop > 0) {
				holder.iv_praise.setImageResource(R.drawable.btn_praise);
			} else {
				holder.iv_praise.setImageDrawable(holder.praiseDefault);
			}
			holder.tv_topnub.setText(audio.get(position).addTop + "");
			if (audio.get(position).listenCount > 0) {
				holder.iv_listen.setImageResource(R.drawable.btn_music);
			} else {
				holder.iv_listen.setImageDrawable(holder.listenDefault);
			}
			holder.tv_heartnub.setText(audio.get(position).listenCount
					+ "");
			holder.tv_musicname.setText(audio.get(position).musicName);
			holder.tv_musicage.setText(audio.get(position).age);
			return view;
		}

		/**
		 * Child views of one inflated row, cached so getView skips repeated lookups.
		 */
		class MyHolder {
			ImageView im_musicname;
			TextView tv_heartnub;
			TextView tv_musicname;
			TextView tv_topnub;
			TextView tv_musicage;
			ImageView iv_share;
			ImageView iv_praise;
			ImageView iv_listen;
			LinearLayout ll_share, ll_prise,ll_sound;
			Drawable praiseDefault, listenDefault;
		}
	}

	/**
	 * Starts or stops the play animation from the isplay extra; a broadcast without that extra
	 * counts as stopped.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.dalnetix.mzdd.STATE")){
				isplay = intent.getBooleanExtra("isplay", false);
				if (isplay) {
					frameAnim.start();
				} else {
					frameAnim.stop();
				}
			}
		}
		
	}
	/**
	 * Returning true consumes the long press, so no item click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		showdeleaudio(audio.get(pos).id, pos);
		return true;
	}

	/**
	 * The index is not checked because the menu holds only the delete item; returning false lets
	 * the list close the swipe menu.
	 */
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		LogUtils.i("position:" + position);
		showdeleaudio(audio.get(position).id, position);
		return false;
	}
	 
}
