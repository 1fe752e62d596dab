/*
 * Shows the songs stored in the local database in reverse query order. Tapping a row hands the
 * whole list to the play screen with the chosen position. A receiver registered in onCreate and
 * unregistered in onDestroy listens for the play-state broadcast. It starts or stops the frame
 * animation on the title button and keeps `isplay`, which is passed along on each tap.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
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

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.db.MyDataBaseHelp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近播放列表页面
 */
public class Activity_LastPlay extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout rl_back_download;
	private ListView lv_download;
	private MyAdapter adapter;
	private Button btn_play;
	private List<Audi> music1;
	private Button btn_jumpPlayMusic;
	private LastPlayBroadcastReceiver mbr;
	/**
	 * Updated only by the broadcast receiver, and forwarded to the play screen on every row tap.
	 */
	private boolean isplay = false;// 判断是否播放
	private AnimationDrawable frameAnim;
	private DisplayImageOptions options;
	private MyDataBaseHelp db;
	private TextView tv_title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mydownload);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		db = new MyDataBaseHelp(this);
		music1 = new ArrayList<Audi>();
		// Registered before initView creates frameAnim; receivers run on the main thread after
		// onCreate returns, so the animation exists by the time onReceive uses it.
		mregisterReceiver();//判断是否播放
		initParams();
		initView();
		getData();
	}
	/**
	 * 判断是否播放
	 */
	private void mregisterReceiver() {
		mbr = new LastPlayBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalnetix.mzdd.STATE");
		registerReceiver(mbr, filter);
	}


	private void initParams() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_download:
			finish();
			break;
		case R.id.btn_addfriends:// 播放界面跳转按钮
			Intent intent = new Intent(Activity_LastPlay.this,
					Activity_Play.class);
			startActivity(intent);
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
		btn_jumpPlayMusic = (Button) findViewById(R.id.btn_addfriends);
		btn_jumpPlayMusic.setBackgroundResource(R.drawable.btn_play1);
		btn_jumpPlayMusic.setVisibility(View.VISIBLE);
		btn_jumpPlayMusic.setOnClickListener(this);
		frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.item_play_animation);
		// The animation drawable replaces the background set just above, so the button shows a
		// still frame until a broadcast starts it.
		btn_jumpPlayMusic.setBackgroundDrawable(frameAnim);
		btn_jumpPlayMusic.setText("正在播放");
		btn_play = (Button) findViewById(R.id.btn_play);
		// The layout's play button is hidden on this screen.
		btn_play.setVisibility(View.GONE);
	}

	/**
	 * 获取从数据库查询的歌曲，倒序更新到listview中。
	 */
	private void getData() {
		// Clearing first keeps repeated calls from appending duplicates.
		music1.clear();
		List<Audi> music = db.queryAllMusic();
		// Walks the query result from its end, so rows [A, B, C] are shown as C, B, A.
		for (int i = music.size() - 1; i >= 0; i--) {
			music1.add(music.get(i));
		}
		adapter.notifyDataSetChanged();
		// The count in parentheses follows the list size, so three songs display "(3)".
		tv_title_name.setText("\u6700\u8fd1\u64ad\u653e(" + music1.size() + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list object itself is shared through the static field, so the position passed below
		// indexes the same reversed order the user sees.
		MyApplication.musicLists = music1;//将当前列表交给播放界面使用
		Intent intent = new Intent(Activity_LastPlay.this,
				Activity_Play.class);
		intent.putExtra("musicname", music1.get(position).musicName);
		intent.putExtra("position", position);
		// The play screen receives flag 6 as is, together with the current play state from the
		// last broadcast.
		intent.putExtra("flag", 6);
		intent.putExtra("isPlay", isplay);
		startActivity(intent);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards against a null list and reports zero rows.
			return music1 == null ? 0 : music1.size();
		}

		@Override
		public Object getItem(int position) {
			return music1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not used.
			View view = View.inflate(Activity_LastPlay.this,
					R.layout.item_music, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_musicname);
			tv.setTextSize(18);
			TextView tv_musicage = (TextView) view.findViewById(R.id.tv_musicage);

			LinearLayout ll_zanfen = (LinearLayout) view
					.findViewById(R.id.ll_zanfen);
			// The row section ll_zanfen is hidden in this list.
			ll_zanfen.setVisibility(View.GONE);
			ImageView im_musicname = (ImageView) view
					.findViewById(R.id.im_musicname);
			// imgUrl is appended to the server base path; the options show the launcher icon while
			// loading, for an empty URI and on failure, and cache in memory and on disk.
			ImageLoader.getInstance().displayImage(
					"http://www.server.example/storynew" + music1.get(position).imgUrl,
					im_musicname, options);
			tv.setText(music1.get(position).musicName);
			return view;
		}

	}

	/**
	 * 判断是否播放
	 */
	class LastPlayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the play-state action is handled; a missing extra counts as not playing and
			// stops the animation.
			if (intent.getAction().equals("com.dalnetix.mzdd.STATE")) {
				isplay = intent.getBooleanExtra("isplay", false);
				if (isplay) {
					frameAnim.start();
				} else {
					frameAnim.stop();
				}
			}
		}

	}
	@Override
	protected void onDestroy() {
		// Unregistering prevents the receiver from outliving the activity; the null check covers
		// an onCreate that failed before registration.
		if (mbr != null) {
			unregisterReceiver(mbr);
		}
		super.onDestroy();
	}
}
