/*
 * Lists the tracks recorded as downloads in the local database and opens the player for a finished
 * one. onCreate builds the image options, opens the database helper, registers two receivers,
 * wires the views and loads the list. A "com.state" broadcast clears and reloads the list from the
 * database. A STATE broadcast starts or stops the play button's frame animation. Rows whose state
 * is "2" are marked as downloaded and are the only ones that open the player.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * 我的下载列表
 */
public class Activity_MyDownLoad extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout rl_back_download;

	private ListView lv_download;
	private Myadapter adapter;
	/**
	 * Each query replaces it with a new list, so the adapter always reads the latest result.
	 */
	private List<Audi> dm;
	private DisplayImageOptions options;
	private TextView tv_title_name;
	private MyDataBaseHelp db;
	private MBC mbc;
	private Button btn_jumpPlayMusic;
	private boolean isplay = false;
	private AnimationDrawable frameAnim;
	private MyBroadcastReceiver frameAnimatorReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mydownload);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		db = new MyDataBaseHelp(this);
		mregisterReceiver();
		initParams();
		initView();
		getData();
	}
	/**
	 * One receiver reloads the list and the other drives the play animation; both are unregistered
	 * in onDestroy.
	 */
	private void mregisterReceiver() {
		mbc = new MBC();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.state");
		this.registerReceiver(mbc, filter);
		frameAnimatorReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalnetix.mzdd.STATE");
        registerReceiver(frameAnimatorReceiver, intentFilter);
	}
	private void initParams() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_download:
			finish();
			break;
		case R.id.btn_play:
			Intent intent = new Intent(Activity_MyDownLoad.this,
					Activity_Play.class);
			
			startActivity(intent);
			break;
		}
	}

	private void initView() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		rl_back_download = (RelativeLayout) findViewById(R.id.rl_back_download);
		rl_back_download.setOnClickListener(this);

		lv_download = (ListView) findViewById(R.id.lv_download);
		adapter = new Myadapter();
		lv_download.setAdapter(adapter);
		lv_download.setOnItemClickListener(this);
		// 获取Drawable对象
		frameAnim = (AnimationDrawable) getResources().getDrawable(
				R.drawable.item_play_animation);
		btn_jumpPlayMusic = (Button) findViewById(R.id.btn_play);
		btn_jumpPlayMusic.setBackgroundDrawable(frameAnim);
		btn_jumpPlayMusic.setOnClickListener(this);
		btn_jumpPlayMusic.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses adapter and tv_title_name, so it must run after initView; the title shows the count,
	 * e.g. two rows give 我的下载(2).
	 */
	private void getData() {
		dm = db.queryAllDownMusic();
		adapter.notifyDataSetChanged();
		tv_title_name.setText("我的下载(" + dm.size() + ")");
	}
	class MBC extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.state")){
				// Empties the old list object before getData points dm at a fresh query result.
				dm.clear();
				getData();
			}
		}
		
	}
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dm == null ? 0 : dm.size();
		}

		@Override
		public Object getItem(int position) {
			return dm.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A fresh row is inflated on every call and convertView is not used, so nothing carries
		 * over between rows. The status text is set only for state "2"; otherwise the layout's
		 * default text stays.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(Activity_MyDownLoad.this,
					R.layout.item_downmusic, null);
			TextView t = (TextView) view.findViewById(R.id.tveee);
			TextView t_state = (TextView) view.findViewById(R.id.tvstate);
			if (dm.get(position).state.equals("2")) {
				t_state.setText("已下载");
			}
			ImageView im_downpic = (ImageView) view
					.findViewById(R.id.im_downpic);
			ImageLoader.getInstance().displayImage(
					"http://www.storyapp.example/storynew" + dm.get(position).imgUrl, im_downpic,
					options);
			t.setText(dm.get(position).musicName);
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (dm.get(position).state.equals("2")) {
			// Copied so a later clear or reload of dm does not change the list the player was
			// given.
			MyApplication.musicLists = new ArrayList<Audi>(dm);
			Intent intent = new Intent(Activity_MyDownLoad.this,
					Activity_Play.class);
			intent.putExtra("position", position);
			intent.putExtra("flag", 9);
			intent.putExtra("musicname", dm.get(position).musicName);
			startActivity(intent);
		} else {
			// Rows not yet in state "2" only get this toast.
			Toast.makeText(this, "正在下载", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onDestroy() {
		if(mbc!=null){
			unregisterReceiver(mbc);
		}
		if(frameAnimatorReceiver!=null){
			unregisterReceiver(frameAnimatorReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Starts the play animation when the isplay extra is true and stops it otherwise, including
	 * when the extra is missing.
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
	 
}
