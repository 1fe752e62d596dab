/*
 * Lists the audio tracks returned by MusicLoader and acts as a remote control for playback that
 * runs outside this activity. Playback state arrives only through the com.dalnetix.mzdd.STATE
 * broadcast, which refreshes the seek bar, both time labels, the title and the play button image.
 * User actions go back out as PAUSE, PAUSEPLAY, NEXT_MUSIC and PLAYTO broadcasts. Tapping a row or
 * the cover image opens Activity_LocalPlay, and only a row tap adds extras. The receiver is
 * registered in onCreate and unregistered in onDestroy, so updates are taken only while this
 * activity exists.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.new_activity.Activity_LocalPlay;
import com.dalnetix.mzdd.utils.MusicLoader;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 本地音乐
 */
public class Activity_LocalMusic extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,SeekBar.OnSeekBarChangeListener{
	private SeekBar sb_list;
	private ImageView im_musicpic_list, im_start_list;
	private TextView tv_time1audio, tv_time2audio ,tv_nameaudio;
	private ListView lv_localmusic;
	private MyAdapter adapter;
	private RelativeLayout rl_back_localmusic;
	/**
	 * Filled once in onCreate from MusicLoader. The adapter, the row numbering and the onItemClick
	 * positions all index into it, and a null list shows as an empty list.
	 */
	private List<MusicLoader.MusicInfo> musicList;
	private int sortId;
	private int flag = 0;
	private ImageView im_startaudio;
	private String imageurl = "aa";
	/**
	 * Position and length as last broadcast, treated as milliseconds by toTime.
	 */
	private int currentPosition;
	private int musictime;
	private String musicname;
	/**
	 * Last play state reported by the STATE broadcast. It is false until the first broadcast
	 * arrives, so a play-button tap before then sends PAUSEPLAY.
	 */
	private boolean isplay = false;
	private ImageView iv_next_music;
	private String imageurl1 = "aa";
	private DisplayImageOptions options;
	private MyBroadcastReceiver mbr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before this call, because Android rejects window features
		// requested after the content is set.
		setContentView(R.layout.activity_localmusic);
		
		// UIL初始化
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		
		// The list is loaded before initView, so the adapter created there can already count it.
		MusicLoader musicLoader = MusicLoader.instance(getContentResolver());

		// 取出数据
		musicList = musicLoader.getMusicList();
		
		initParams();
		//注册广播接受者
		mregisterReceiver();
		// This runs after the receiver is registered. That order still works because a receiver
		// registered without a handler gets broadcasts on the main thread, which stays busy in
		// onCreate until these views are looked up.
		initView();
		getData();
	}
	
	@Override
	protected void onDestroy() {
		// The null check skips unregistering when no receiver was created.
		if(mbr!=null){
			unregisterReceiver(mbr);
		}
		super.onDestroy();
	}
	
	private void mregisterReceiver() {
		mbr = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalnetix.mzdd.STATE");
		registerReceiver(mbr, filter);
	}

	/**
	 * Copies each STATE broadcast into the fields and views. Missing extras fall back to false, 0
	 * and null, so a bare broadcast resets the bar and shows 00:00 for both times.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 播放状态
			if (intent.getAction().equals("com.dalnetix.mzdd.STATE")) {
				isplay = intent.getBooleanExtra("isplay", false);
				currentPosition = intent.getIntExtra("currentPosition", 0);// 当前时长
				musictime = intent.getIntExtra("musictime", 0);
				musicname = intent.getStringExtra("musicname");
				tv_time1audio.setText(toTime(currentPosition));
				tv_time2audio.setText(toTime(musictime));
				// Max is set before progress, so the new position is not clamped to the previous
				// track's length.
				sb_list.setMax(musictime);
				sb_list.setProgress(currentPosition);
				tv_nameaudio.setText(musicname);
				if (isplay) {
					im_startaudio.setImageResource(R.drawable.btn_sing_stop2);
				} else {
					im_startaudio.setImageResource(R.drawable.btn_sing2);
				}
			}
		}
	}

	private void initParams() {
	}

	private void initView() {
		sb_list = (SeekBar) findViewById(R.id.sb_list0);
		// The listener acts only when the thumb is released; see onStopTrackingTouch.
		sb_list.setOnSeekBarChangeListener(this);
		tv_time1audio = (TextView) findViewById(R.id.tv_timelist1);
		tv_time2audio = (TextView) findViewById(R.id.tv_timelist2);
		tv_nameaudio = (TextView) findViewById(R.id.tv_audio_name);
		im_startaudio = (ImageView) findViewById(R.id.im_audio_start);
		im_musicpic_list = (ImageView) findViewById(R.id.im_musicpic_list);
		im_musicpic_list.setOnClickListener(this);
		im_startaudio.setOnClickListener(this);
		iv_next_music = (ImageView) findViewById(R.id.im_next_music);
		iv_next_music.setOnClickListener(this);
		rl_back_localmusic = (RelativeLayout) findViewById(R.id.rl_back_localmusic);
		rl_back_localmusic.setOnClickListener(this);
		lv_localmusic = (ListView) findViewById(R.id.lv_localmusic);
		adapter = new MyAdapter();
		lv_localmusic.setAdapter(adapter);
		lv_localmusic.setOnItemClickListener(this);
	}

	private void getData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_musicpic_list:
			Intent localplay = new Intent(this,Activity_LocalPlay.class);
			startActivity(localplay);
			break;
		case R.id.rl_back_localmusic:
			finish();
			break;
		case R.id.im_audio_start:
		// Toggles from the last broadcast state. When playing, it stores isPause=true and sends
		// PAUSE; otherwise it stores false and sends PAUSEPLAY. The button image changes only when
		// the next STATE broadcast arrives.
		if (isplay == true) {
				SharedPreferencesUtils.putBoolean(this, "isPause", true);
				Intent intent = new Intent();
				intent.setAction("com.dalnetix.mzdd.PAUSE");
				sendBroadcast(intent);
			} else {
				SharedPreferencesUtils.putBoolean(this, "isPause", false);
				Intent intent = new Intent();
				intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
				sendBroadcast(intent);
			}
			break;
		case R.id.im_next_music://下一首
			Intent intent_next = new Intent();
			intent_next.setAction("com.dalnetix.mzdd.NEXT_MUSIC");
			sendBroadcast(intent_next);
			break;
		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the ListView shows nothing.
			return musicList == null ? 0 : musicList.size();
		}

		@Override
		public Object getItem(int position) {
			return musicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// Rows are recycled. A new view gets a MyHolder stored in its tag and a reused one
			// gets that holder back, so findViewById runs once per row view.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = View.inflate(Activity_LocalMusic.this,R.layout.item_localmusic, null);
				holder.tv_lmname = (TextView) convertView.findViewById(R.id.tv_lmname);
				holder.tv_lmsinger = (TextView) convertView.findViewById(R.id.tv_lmsinger);
				holder.tv_lmtime = (TextView) convertView.findViewById(R.id.tv_lmtime);
				holder.tv_localmusicnub = (TextView) convertView.findViewById(R.id.tv_localmusicnub);
				holder.im = (ImageView) convertView.findViewById(R.id.im_musiclo);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			holder.tv_lmname.setText(musicList.get(position).getTitle());
			holder.tv_lmsinger.setText(musicList.get(position).getArtist());
			holder.tv_lmtime.setText(toTime(musicList.get(position).getDuration()));
			// 序号补零到三位
			if (position + 1 < 10) {
				// Traced: position 0 shows 001, position 14 shows 015, and position 99 or later
				// shows 100, 101 and so on without padding.
				holder.tv_localmusicnub.setText("00" + (position + 1));
			} else if (position + 1 < 100 && position + 1 > 9) {
				holder.tv_localmusicnub.setText("0" + (position + 1));
			} else {
				holder.tv_localmusicnub.setText((position + 1) + "");
			}
			return convertView;
		}

	}

	class MyHolder {
		TextView tv_lmname, tv_lmsinger, tv_lmtime, tv_localmusicnub;
		ImageView im;
	}

	// 从本地音乐文件的绝对路径，来获取专辑图片
	private Bitmap getImage(String filePath) {
		// Finds the track row for filePath and reads its album id. It then asks the albums table
		// for that album's album_art path and decodes the file, returning null when no path is
		// recorded.
		Bitmap bm = null;
		Cursor currentCursor = getCursor(filePath);
		int album_id = currentCursor.getInt(currentCursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
		String albumArt = getAlbumArt(album_id);
		System.out.println("zuoalbumArt=" + albumArt);
		if (albumArt != null)
			bm = BitmapFactory.decodeFile(albumArt);
		return bm;

	}

	/**
	 * get cursor of current file
	 */
	private Cursor getCursor(String filePath) {
		// Queries all external audio rows sorted by TITLE_KEY, then walks forward until the DATA
		// column equals filePath. The cursor is returned positioned where the walk stopped, and
		// getImage reads from that current row.
		Cursor c = getContentResolver().query(
				(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), null, null,
				null, MediaStore.Audio.Media.TITLE_KEY);
		if (c.moveToFirst()) {

			while (!c.getString(
					c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
					.equals(filePath) && c.moveToNext())
				;
		}
		return c;
	}

	/**
	 * get album art path
	 */
	private String getAlbumArt(int album_id) {
		// The album id is appended to this base to address one album, for example id 42 becomes
		// .../albums/42, and only album_art is projected.
		String mUriAlbums = "content://media/external/audio/albums";
		String[] projection = new String[] { "album_art" };
		Cursor cur = getContentResolver().query(
				Uri.parse(mUriAlbums + "/" + Integer.toString(album_id)),
				projection, null, null, null);
		String album_art = null;
		// Reads the first row only when the query returned at least one row and one column;
		// otherwise the path stays null.
		if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
			cur.moveToNext();
			album_art = cur.getString(0);
		}
		cur.close();
		return album_art;
	}

	public String toTime(long time) {
		// Traced: 125000 ms gives 125 s, which is 2 min 5 s, formatted 02:05. Minutes are not
		// capped, so 3725000 ms gives 62:05.
		long secondSum = time / 1000;// 转换为秒
		long minute = secondSum / 60;// 获得分钟数
		long second = secondSum % 60;// 得到秒
		String result = "";
		if (minute < 10) {// 如果分钟做为一位数时
			result += "0";
		}
		result += minute + ":";// 加上":'
		if (second < 10) {// 如果秒数也是一位数时，则直接拼接字符串
			result += "0";
		}
		result += second;

		// Any value under one second, including negatives, forces 00:00. This check runs last, so
		// it overrides the formatting above.
		if (time < 1000) {
			result = "00:00";
		}
		return result;// 返回最后结果
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The holder comes from the tag set in getView, so the title passed along is exactly the
		// text the row shows.
		MyHolder holder = (MyHolder) view.getTag();
		Intent intent = new Intent(this, Activity_LocalPlay.class);
		// Passes the tapped index and the current isplay state, together with the fixed values 4
		// and 10 under flag and localFlag.
		intent.putExtra("position", position);
		intent.putExtra("flag", 4);
		intent.putExtra("localFlag", 10);
		intent.putExtra("isPlay", isplay);
		intent.putExtra("musicname", holder.tv_lmname.getText());
		startActivity(intent);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A seek is sent only on release. The bar's final progress, in the same unit as the
		// musictime set as its max, goes out as currentPosition in a PLAYTO broadcast.
		boolean is_tuodong = true;
		if (is_tuodong) {
			int progress2 = seekBar.getProgress();
			Intent intent = new Intent();
			intent.setAction("com.dalnetix.mzdd.PLAYTO");
			intent.putExtra("currentPosition", progress2);
			sendBroadcast(intent);
		}
	};

}
