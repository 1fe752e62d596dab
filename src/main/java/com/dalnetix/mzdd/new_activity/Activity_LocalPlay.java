/*
 * A player screen that drives playback only through broadcasts and never touches audio itself.
 * onCreate sets up cover-image options, registers the receiver, reads intent extras and stored
 * login values, wires the views, and then, depending on flag, sends START_MUSIC or PAUSEPLAY.
 * After that it asks the server for the user's collection list. The receiver updates the seek bar,
 * time labels, title, cover and play button from STATE broadcasts, and it stores the current
 * track's id, name, audio path and cover path, which download, share, praise and save all read.
 * The shared-preference keys "currMusicName" and "isPause" persist across openings and decide
 * whether opening the screen restarts a track.
 */
package com.dalnetix.mzdd.new_activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_SearchAudio;
import com.dalnetix.mzdd.activity.MyBaseActivity;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.db.MyDataBaseHelp;
import com.dalnetix.mzdd.db.MyDownloadUtils;
import com.dalnetix.mzdd.utils.ShareSDKUtils;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;


import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks, the clicks from the level dialog, and seek-bar release; the timer
 * popup uses its own anonymous listeners.
 */
public class Activity_LocalPlay extends MyBaseActivity implements OnClickListener,
		OnSeekBarChangeListener {
	/**
	 * Log tag; the userId read and each save response are logged under it.
	 */
	private static final String TAG = "Activity_LocalPlay";
	private ImageView im_last, im_play, im_next, im_download, im_save,
			im_share, im_time, im_praise, img_dangshu;
	/**
	 * The five level markers inside the level dialog; they are only assigned when that dialog is
	 * opened.
	 */
	private ImageView img_yuan_1, img_yuan_2, img_yuan_3, img_yuan_4,
			img_yuan_5;

	/**
	 * Forwarded in START_MUSIC: sortId for flags 3, 5, 7 and 99, and partId for flags 5 and 99;
	 * both default to 0 when the intent lacks them.
	 */
	private int partId, sortId;
	/**
	 * Chooses the start branch in initView; 4 also turns the download button into a timer button
	 * when localFlag is 10, and 3 and 7 steer the praise endpoint.
	 */
	private int flag;
	/**
	 * Sent with START_MUSIC only for flags 5, 7 and 99.
	 */
	private int key;
	/**
	 * Bar that shows the active sleep timer; shown or hidden by the popup options and by the timer
	 * broadcasts.
	 */
	private LinearLayout ll_time_bg;
	private TextView tv_timingTime;
	private RelativeLayout rl_backpaly, rl_topsearch;
	private ImageView im_backpaly;
	private TextView tv_nameplay, tv_playtime, tv_musictime;
	private SeekBar sb_play;
	/**
	 * url starts as the intent extra sent with START_MUSIC; praise() later overwrites it with a
	 * request endpoint. musicurl comes from STATE and feeds download and share.
	 */
	private String url, musicname, musicurl;
	/**
	 * isPlay is the intent's "isPlay" extra and is read once at start; isplay is the live playing
	 * state taken from each STATE broadcast, and the play button uses it.
	 */
	private boolean isPlay;
	private boolean isplay = false;
	private MyBroadcastReceiver mbr;
	/**
	 * Playback position from the latest STATE broadcast; share requires it to be above 1, and it
	 * stays 0 until the first STATE arrives.
	 */
	private int currentPosition;
	/**
	 * musictime sets the seek-bar max; musicId identifies the track for download, share, praise
	 * and save and is 0 before any STATE arrives.
	 */
	private int musictime,musicId;
	/**
	 * Track title from STATE; it overwrites the title taken from the intent and is used as the
	 * download and share name.
	 */
	private String curMusicname;
	private ImageView iv_playmode;
	private ImageView im_musicpic;
	private LinearLayout rl_topplay;
	private LinearLayout title;
	private MyDataBaseHelp dbHelp;
	/**
	 * imageurl is the last cover path displayed and imageurl1 the newest received; both start as
	 * "aa", so the first received path that is not "aa" triggers a load.
	 */
	private String imageurl = "aa", imageurl1 = "aa";
	private DisplayImageOptions options;
	/**
	 * 0, 1 or 2, cycled by switchPlayMode and sent with CHANGEMODE; it starts at 0 on each opening
	 * and is not read back from storage.
	 */
	private int currentPlayMode = 0;
	private String userName;
	private String passWord;
	/**
	 * From the "login" preferences; -1 when nothing has been stored, and it is sent to the server
	 * as is.
	 */
	private int userId;
	private MyApplication application;
	/**
	 * Only praise() reads this: with flag 7 it selects the show endpoint when false.
	 */
	private Boolean isLocalMusic = false;
	/**
	 * The default passed is the field's own value, which is still 0 at that point, so a missing
	 * extra yields 0.
	 */
	private int beUserId;
	/**
	 * position is forwarded to the player; status values 0, 1 and 2 allow sharing, and any other
	 * value shows the not-uploaded toast.
	 */
	private int position,status;
	/**
	 * Rebuilt on every call to initmPopupWindowViewAdd; the touch handler sets it to null after
	 * dismissing it.
	 */
	private PopupWindow	popupwindowadd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: the receiver is registered before initView sends START_MUSIC,
		// so any STATE reply sent in response reaches this screen. initParams must run before
		// initView, which reads flag and musicname. getData runs last because it needs tv_nameplay
		// and im_save.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_play);
		
		// ImageLoader 显示图片的配置
        options = new DisplayImageOptions.Builder().
                showStubImage(R.drawable.ic_launcher).//
                        showImageForEmptyUri(R.drawable.ic_launcher).//
                        showImageOnFail(R.drawable.ic_launcher).//
                        cacheInMemory(true).//
                        cacheOnDisc(true).
                        displayer(new RoundedBitmapDisplayer(0)).//
                        build();
		mregisterReceiver();
		initParams();
		initView();
		getData();
	}

	/**
	 * Every action registered here is handled in MyBroadcastReceiver.onReceive; adding an action
	 * needs both places changed.
	 */
	private void mregisterReceiver() {
		mbr = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalnetix.mzdd.STATE");
		filter.addAction("TIME_SCHEDULE_FINISHED");//定时播放倒计时广播
		filter.addAction("SHOW_SCHEDULE_TIME");
		filter.addAction("SHOW_SCHEDULE_SONGCOUNT");
		registerReceiver(mbr, filter);
	}

	/**
	 * Copies the launch extras into fields. Ints default to 0 and booleans to false, while url and
	 * musicname are null when absent. The start branches for flags 3 to 7 and 99 call
	 * musicname.equals, so musicname must be present for those flags.
	 */
	private void initParams() {
		position = getIntent().getIntExtra("position", 0);
		sortId = getIntent().getIntExtra("sortId", 0);
		partId = getIntent().getIntExtra("partId", 0);
		flag = getIntent().getIntExtra("flag", 0);
		url = getIntent().getStringExtra("url");
		musicname = getIntent().getStringExtra("musicname");
		SharedPreferences sp = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		sp.getBoolean("islogin", false);
		userName = sp.getString("userName", "");
		passWord = sp.getString("passWord", "");
		// -1 marks a user with no stored id.
		userId = sp.getInt("userId", -1);
		Log.i(TAG,"userId : " + userId);
		key = getIntent().getIntExtra("key", 0);
		// tag picks the collection type in save() and the endpoint in praise(); localFlag combines
		// with flag 4 in the download click.
		tag = getIntent().getIntExtra("tag", 0);
		localFlag = getIntent().getIntExtra("localFlag",0);//来自本地的flag
		isPlay = getIntent().getBooleanExtra("isPlay", false);
		isLocalMusic = getIntent().getBooleanExtra("isLocalMusic", false);
		status = getIntent().getIntExtra("status", 0);
		beUserId  = getIntent().getIntExtra("beUserId",beUserId );
	}

	/**
	 * Looks up and wires the views, then runs the start logic for the launch flag. Flags other
	 * than 3 to 9 and 99 send nothing and only wait for STATE updates.
	 */
	private void initView() {
		application = MyApplication.getInstance();
		// The level button is wired for every flag but stays visible only for flag 4.
		findViewById(R.id.img_dangshu).setOnClickListener(this);
		tv_timingTime = (TextView) findViewById(R.id.tv_timing_time);
		ll_time_bg = (LinearLayout) findViewById(R.id.ll_time_bg);
		
		
		title = (LinearLayout) findViewById(R.id.line_title);
		// The shared title bar is hidden and the player's own top bar is shown in its place.
		title.setVisibility(View.GONE);

		rl_topplay = (LinearLayout) findViewById(R.id.rl_topplay);
		rl_topsearch = (RelativeLayout) findViewById(R.id.rl_topsearch);
		rl_topsearch.setOnClickListener(this);
		rl_topplay.setVisibility(View.VISIBLE);

		rl_backpaly = (RelativeLayout) findViewById(R.id.rl_backpaly11);
		rl_backpaly.setOnClickListener(this);

		sb_play = (SeekBar) findViewById(R.id.sb_play);
		sb_play.setOnSeekBarChangeListener(this);

		tv_nameplay = (TextView) findViewById(R.id.tv_nameplay);
		// This is the launch title; the first STATE broadcast replaces it with curMusicname.
		tv_nameplay.setText(musicname);
		tv_playtime = (TextView) findViewById(R.id.tv_playtime);
		tv_musictime = (TextView) findViewById(R.id.tv_musictime);
		im_musicpic = (ImageView) findViewById(R.id.im_musicpic);
		im_backpaly = (ImageView) findViewById(R.id.im_musicpic);
		iv_playmode = (ImageView) findViewById(R.id.iv_playmode);

		im_last = (ImageView) findViewById(R.id.im_last);
		im_play = (ImageView) findViewById(R.id.im_play);
		im_next = (ImageView) findViewById(R.id.im_next);
		im_download = (ImageView) findViewById(R.id.im_download);
		im_save = (ImageView) findViewById(R.id.im_save);
		im_share = (ImageView) findViewById(R.id.im_share);
		im_time = (ImageView) findViewById(R.id.im_time);
		im_praise = (ImageView) findViewById(R.id.im_praise);
		img_dangshu = (ImageView) findViewById(R.id.img_dangshu);
		

		im_last.setOnClickListener(this);
		iv_playmode.setOnClickListener(this);
		im_play.setOnClickListener(this);
		im_next.setOnClickListener(this);
		im_download.setOnClickListener(this);
		im_save.setOnClickListener(this);
		im_share.setOnClickListener(this);
		im_time.setOnClickListener(this);
		im_praise.setOnClickListener(this);
		im_backpaly.setOnClickListener(this);
		
		// Only flag 4 keeps the level button.
		if (flag != 4 ) {
			//本地音频
			img_dangshu.setVisibility(View.GONE);
		}
		
		
		// 发送广播:
		if (flag == 3) {
			// Flags 3, 4, 5, 6, 7 and 99 share one rule. When the intent says not playing and
			// stored isPause is false, the name is saved and START_MUSIC is sent. When isPause is
			// true, the track restarts only if musicname differs from the stored currMusicName;
			// otherwise PAUSEPLAY resumes it. When the intent says playing, a differing name
			// restarts and the same name sends nothing. For example, isPlay false, isPause true
			// and a stored name equal to musicname sends PAUSEPLAY.
			Intent intent = new Intent();
			// 新音频
			if (isPlay == false) {
				// isPause is written by the play button in onClick, so it reflects the last pause
				// or resume done on this screen.
				Boolean isPause = SharedPreferencesUtils.getBoolean(this,
						"isPause", false);
				if (isPause == false) {
					// The name is stored before broadcasting so the next opening can tell a new
					// track from the same one.
					SharedPreferencesUtils.putString(this, "currMusicName",
							musicname);
					intent.putExtra("flag", flag);
					intent.putExtra("sortId", sortId);
					intent.putExtra("position", position);
					intent.putExtra("url", url);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendBroadcast(intent);
				} else {
					String tempString = SharedPreferencesUtils.getString(this,
							"currMusicName", "");
					if (!musicname.equals(tempString)) {
						SharedPreferencesUtils.putString(this, "currMusicName",
								musicname);
						intent.putExtra("flag", flag);
						intent.putExtra("sortId", sortId);
						intent.putExtra("position", position);
						intent.putExtra("url", url);
						intent.setAction("com.dalnetix.mzdd.START_MUSIC");
						sendBroadcast(intent);
					} else {
						// Same track that was paused: resume it instead of restarting from the
						// beginning.
						intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
						sendBroadcast(intent);
					}
				}
			} else {
				String tempString = SharedPreferencesUtils.getString(this,
						"currMusicName", "");
				// Already playing: only a different title causes a restart; the same title leaves
				// playback alone and the screen just waits for STATE.
				if (!musicname.equals(tempString)) {
					SharedPreferencesUtils.putString(this, "currMusicName",
							musicname);
					intent.putExtra("flag", flag);
					intent.putExtra("sortId", sortId);
					intent.putExtra("position", position);
					intent.putExtra("url", url);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendBroadcast(intent);
				}
			}
		}

		// 下载的本地音频
		if (flag == 4) {
			// Flag 4 sends only position, with no url or sortId. The local icon, the hidden save,
			// share, time and praise buttons and the timer icon on the download button are applied
			// only where START_MUSIC is sent, so the PAUSEPLAY and same-track paths keep the
			// default buttons.
			Intent intent = new Intent();

			// 新音频
			if (isPlay == false) {
				Boolean isPause = SharedPreferencesUtils.getBoolean(this,
						"isPause", false);
				if (isPause == false) {
					SharedPreferencesUtils.putString(this, "currMusicName",
							musicname);
					im_musicpic.setImageResource(R.drawable.icon_local_music);
					im_save.setVisibility(View.INVISIBLE);
					im_share.setVisibility(View.INVISIBLE);
					im_time.setVisibility(View.INVISIBLE);
					im_praise.setVisibility(View.INVISIBLE);
					// The download button shows the timer icon here; onClick opens the timer popup
					// for it when localFlag is 10.
					im_download.setImageResource(R.drawable.btn_time);
					intent.putExtra("flag", flag);
					intent.putExtra("position", position);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendBroadcast(intent);
				} else {
					String tempString = SharedPreferencesUtils.getString(this,
							"currMusicName", "");
					if (!musicname.equals(tempString)) {
						SharedPreferencesUtils.putString(this, "currMusicName",
								musicname);
						im_musicpic
								.setImageResource(R.drawable.icon_local_music);
						im_save.setVisibility(View.INVISIBLE);
						im_share.setVisibility(View.INVISIBLE);
						im_time.setVisibility(View.INVISIBLE);
						im_praise.setVisibility(View.INVISIBLE);
						im_download.setImageResource(R.drawable.btn_time);
						intent.putExtra("flag", flag);
						intent.putExtra("position", position);
						intent.setAction("com.dalnetix.mzdd.START_MUSIC");
						sendBroadcast(intent);
					} else {
						intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
						sendBroadcast(intent);
					}
				}
			} else {
				String tempString = SharedPreferencesUtils.getString(this,
						"currMusicName", "");
				if (!musicname.equals(tempString)) {
					SharedPreferencesUtils.putString(this, "currMusicName",
							musicname);
					im_musicpic.setImageResource(R.drawable.icon_local_music);
					im_save.setVisibility(View.INVISIBLE);
					im_share.setVisibility(View.INVISIBLE);
					im_time.setVisibility(View.INVISIBLE);
					im_praise.setVisibility(View.INVISIBLE);
					im_download.setImageResource(R.drawable.btn_time);
					intent.putExtra("flag", flag);
					intent.putExtra("position", position);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendBroadcast(intent);
				}
			}
		}

		if (flag == 5) {
			// Flag 5 adds partId and key to the extras, on top of what flag 3 sends.
			Intent intent = new Intent();

			// 新音频
			if (isPlay == false) {
				Boolean isPause = SharedPreferencesUtils.getBoolean(this,
						"isPause", false);
				if (isPause == false) {
					SharedPreferencesUtils.putString(this, "currMusicName",
							musicname);
					intent.putExtra("flag", flag);
					intent.putExtra("sortId", sortId);
					intent.putExtra("partId", partId);
					intent.putExtra("position", position);
					intent.putExtra("url", url);
					intent.putExtra("key", key);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendBroadcast(intent);
				} else {
					String tempString = SharedPreferencesUtils.getString(this,
							"currMusicName", "");
					if (!musicname.equals(tempString)) {
						SharedPreferencesUtils.putString(this, "currMusicName",
								musicname);
						intent.putExtra("flag", flag);
						intent.putExtra("sortId", sortId);
						intent.putExtra("partId", partId);
						intent.putExtra("position", position);
						intent.putExtra("url", url);
						intent.putExtra("key", key);
						intent.setAction("com.dalnetix.mzdd.START_MUSIC");
						sendBroadcast(intent);
					} else {
						intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
						sendBroadcast(intent);
					}
				}
			} else {
				String tempString = SharedPreferencesUtils.getString(this,
						"currMusicName", "");
				if (!musicname.equals(tempString)) {
					SharedPreferencesUtils.putString(this, "currMusicName",
							musicname);
					intent.putExtra("flag", flag);
					intent.putExtra("sortId", sortId);
					intent.putExtra("partId", partId);
					intent.putExtra("position", position);
					intent.putExtra("url", url);
					intent.putExtra("key", key);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendBroadcast(intent);
				}
			}
		}

		if (flag == 6) {
			// Flag 6 sends only flag and position.
			Intent intent = new Intent();
			// 新音频
			if (isPlay == false) {
				Boolean isPause = SharedPreferencesUtils.getBoolean(this,
						"isPause", false);
				if (isPause == false) {
					SharedPreferencesUtils.putString(this, "currMusicName",
							musicname);
					intent.putExtra("flag", flag);
					intent.putExtra("position", position);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendBroadcast(intent);
				} else {
					String tempString = SharedPreferencesUtils.getString(this,
							"currMusicName", "");
					if (!musicname.equals(tempString)) {
						SharedPreferencesUtils.putString(this, "currMusicName",
								musicname);
						intent.putExtra("flag", flag);
						intent.putExtra("position", position);
						intent.setAction("com.dalnetix.mzdd.START_MUSIC");
						sendBroadcast(intent);
					} else {
						intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
						sendBroadcast(intent);
					}
				}
			} else {
				String tempString = SharedPreferencesUtils.getString(this,
						"currMusicName", "");
				if (!musicname.equals(tempString)) {
					SharedPreferencesUtils.putString(this, "currMusicName",
							musicname);
					intent.putExtra("flag", flag);
					intent.putExtra("position", position);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendBroadcast(intent);
				}
			}
		}

		if (flag == 7) {
			// Flag 7 removes the download button before applying the shared start rule, and it
			// sends url, sortId and key.
			im_download.setVisibility(View.GONE);// 隐藏下载按钮
			Intent intent = new Intent();
			// 新音频
			if (isPlay == false) {
				Boolean isPause = SharedPreferencesUtils.getBoolean(this,
						"isPause", false);
				if (isPause == false) {
					SharedPreferencesUtils.putString(this, "currMusicName",
							musicname);
					intent.putExtra("flag", flag);
					intent.putExtra("position", position);
					intent.putExtra("url", url);
					intent.putExtra("sortId", sortId);
					intent.putExtra("key", key);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendBroadcast(intent);
				} else {
					String tempString = SharedPreferencesUtils.getString(this,
							"currMusicName", "");
					if (!musicname.equals(tempString)) {
						SharedPreferencesUtils.putString(this, "currMusicName",
								musicname);
						intent.putExtra("flag", flag);
						intent.putExtra("position", position);
						intent.putExtra("url", url);
						intent.putExtra("sortId", sortId);
						intent.putExtra("key", key);
						intent.setAction("com.dalnetix.mzdd.START_MUSIC");
						sendBroadcast(intent);
					} else {
						intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
						sendBroadcast(intent);
					}
				}
			} else {
				String tempString = SharedPreferencesUtils.getString(this,
						"currMusicName", "");
				if (!musicname.equals(tempString)) {
					SharedPreferencesUtils.putString(this, "currMusicName",
							musicname);
					intent.putExtra("flag", flag);
					intent.putExtra("position", position);
					intent.putExtra("url", url);
					intent.putExtra("sortId", sortId);
					intent.putExtra("key", key);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendBroadcast(intent);
				}
			}
		}

		if (flag == 8) {
			
			// Flag 8 skips the preference checks and always sends START_MUSIC with url and
			// musicname; currMusicName is not updated, so the next opening compares against an
			// older name.
			Intent intent = new Intent();
			intent.putExtra("flag", flag);
			intent.putExtra("url", url);
			intent.putExtra("musicname", musicname);
			intent.setAction("com.dalnetix.mzdd.START_MUSIC");
			sendBroadcast(intent);
		}

		if (flag == 9) {
			// Flag 9 also starts unconditionally, identified by position and musicname, with the
			// download button removed and currMusicName left unchanged.
			im_download.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.putExtra("flag", flag);
			intent.putExtra("position", position);
			intent.putExtra("musicname", musicname);
			intent.setAction("com.dalnetix.mzdd.START_MUSIC");
			sendBroadcast(intent);
		}

		if (flag == 99) {
			// Flag 99 follows the shared rule and is the only branch that also sends userId and
			// beUserId.
			Intent intent = new Intent();
			// 新音频
			if (isPlay == false) {
				Boolean isPause = SharedPreferencesUtils.getBoolean(this,
						"isPause", false);
				if (isPause == false) {
					SharedPreferencesUtils.putString(this, "currMusicName",
							musicname);
					intent.putExtra("flag", flag);
					intent.putExtra("sortId", sortId);
					intent.putExtra("partId", partId);
					intent.putExtra("position", position);
					intent.putExtra("url", url);
					intent.putExtra("key", key);
					intent.putExtra("userId", userId);
					intent.putExtra("beUserId",beUserId);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendBroadcast(intent);
				} else {
					String tempString = SharedPreferencesUtils.getString(this,
							"currMusicName", "");
					if (!musicname.equals(tempString)) {
						SharedPreferencesUtils.putString(this, "currMusicName",
								musicname);
						intent.putExtra("flag", flag);
						intent.putExtra("sortId", sortId);
						intent.putExtra("partId", partId);
						intent.putExtra("position", position);
						intent.putExtra("url", url);
						intent.putExtra("key", key);
						intent.putExtra("userId", userId);
						intent.putExtra("beUserId",beUserId);
						intent.setAction("com.dalnetix.mzdd.START_MUSIC");
						sendBroadcast(intent);
					} else {
						intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
						sendBroadcast(intent);
					}
				}
			} else {
				String tempString = SharedPreferencesUtils.getString(this,
						"currMusicName", "");
				if (!musicname.equals(tempString)) {
					SharedPreferencesUtils.putString(this, "currMusicName",
							musicname);
					intent.putExtra("flag", flag);
					intent.putExtra("sortId", sortId);
					intent.putExtra("partId", partId);
					intent.putExtra("position", position);
					intent.putExtra("url", url);
					intent.putExtra("key", key);
					intent.putExtra("userId", userId);
					intent.putExtra("beUserId",beUserId);
					intent.setAction("com.dalnetix.mzdd.START_MUSIC");
					sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * Sets the cover's height to the display width in pixels and leaves its width to the layout;
	 * with a full-width cover this makes it square.
	 */
	private void setImageViewHeight() {
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = im_musicpic.getLayoutParams();
		// 设置图片的相对于屏幕的宽高比
		params.height = width;

		im_musicpic.setLayoutParams(params);
	}

	//获取当前用户他的收藏过对应 的 音频 歌名
	private void getData() {
		// The request waits for the first layout pass, and the listener removes itself at once so
		// the request is made only one time.
		tv_nameplay.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						tv_nameplay.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						RequestParams params = new RequestParams();
						// userId is -1 when the user has no stored login.
						params.put("userId", userId);
						MyApplication.ahc
								.post("http://api.storyhost.example/storynew/admingetMyCollection",
										params,
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													JSONObject response) {
												super.onSuccess(statusCode,
														headers, response);

												try {
													// A missing "collectList" throws JSONException,
													// which is caught and printed, leaving the save icon
													// unchanged.
													JSONArray jsonArray = response
															.getJSONArray("collectList");
													for (int i = 0; i < jsonArray
															.length(); i++) {
														JSONObject jo = jsonArray
																.getJSONObject(i);
														String musicName = jo
																.optString("musicName");
														tv_nameplay
																.getText()
																.toString();
														// The title at response time is used, which may
														// already be the STATE title rather than the launch
														// one; any matching entry marks the track as
														// collected, and no match leaves the icon as it is.
														if (tv_nameplay
																.getText()
																.equals(musicName)) {
															im_save.setImageResource(R.drawable.btn_attention2);
														}
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

										});
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Arguments a through e go to markers 1 through 5 in order; callers pass one VISIBLE and four
	 * INVISIBLE.
	 */
	private void setViewV(int a, int b, int c, int d, int e) {
		img_yuan_1.setVisibility(a);
		img_yuan_2.setVisibility(b);
		img_yuan_3.setVisibility(c);
		img_yuan_4.setVisibility(d);
		img_yuan_5.setVisibility(e);
	}

	@Override
	public void onClick(View v) {
		// This also receives btn_1 to btn_5 from the level dialog, because the dialog registers
		// this activity as their listener.
		switch (v.getId()) {
		case R.id.rl_backpaly11:
			finish();
			break;
		case R.id.rl_topsearch:
			Intent intent_search = new Intent(this, Activity_SearchAudio.class);
			startActivity(intent_search);
			break;

		// 档数设置
		case R.id.btn_1:
			// Each level stores a fixed value in application.DangShu (btn_1 to btn_5 give 50, 40,
			// 30, 20 and 1) and saves "1" to "5" under savedangshu. The dialog stays open and the
			// marker moves to the chosen level.
			application.DangShu = 50;
			SharedPreferencesUtils.putString(mContext, "savedangshu", "1");
			setViewV(View.VISIBLE, View.INVISIBLE, View.INVISIBLE,
					View.INVISIBLE, View.INVISIBLE);
			break;
		case R.id.btn_2:
			application.DangShu = 40;
			SharedPreferencesUtils.putString(mContext, "savedangshu", "2");
			setViewV(View.INVISIBLE, View.VISIBLE, View.INVISIBLE,
					View.INVISIBLE, View.INVISIBLE);
			break;
		case R.id.btn_3:
			application.DangShu = 30;
			SharedPreferencesUtils.putString(mContext, "savedangshu", "3");
			setViewV(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
					View.INVISIBLE, View.INVISIBLE);
			break;
		case R.id.btn_4:
			application.DangShu = 20;
			SharedPreferencesUtils.putString(mContext, "savedangshu", "4");
			setViewV(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
					View.VISIBLE, View.INVISIBLE);
			break;
		case R.id.btn_5:
			application.DangShu = 1;
			SharedPreferencesUtils.putString(mContext, "savedangshu", "5");
			setViewV(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
					View.INVISIBLE, View.VISIBLE);
			break;
		case R.id.img_dangshu:
			// A new dialog is built on each click, and the markers are reassigned to its views, so
			// setViewV always acts on the open dialog. With no saved level, "1" is marked.
			Dialog dialog = new Dialog(mContext, R.style.NobackDialog);
			View dialogView = View.inflate(mContext, R.layout.dialog_dangshu,
					null);// 为弹出窗口实例化布局;

			dialogView.findViewById(R.id.btn_1).setOnClickListener(this);
			dialogView.findViewById(R.id.btn_2).setOnClickListener(this);
			dialogView.findViewById(R.id.btn_3).setOnClickListener(this);
			dialogView.findViewById(R.id.btn_4).setOnClickListener(this);
			dialogView.findViewById(R.id.btn_5).setOnClickListener(this);

			img_yuan_1 = (ImageView) dialogView.findViewById(R.id.img_yuan_1);
			img_yuan_2 = (ImageView) dialogView.findViewById(R.id.img_yuan_2);
			img_yuan_3 = (ImageView) dialogView.findViewById(R.id.img_yuan_3);
			img_yuan_4 = (ImageView) dialogView.findViewById(R.id.img_yuan_4);
			img_yuan_5 = (ImageView) dialogView.findViewById(R.id.img_yuan_5);
			String dangshu = SharedPreferencesUtils.getString(mContext,
					"savedangshu", "1");
			if (dangshu.equals("1")) {
				img_yuan_1.setVisibility(View.VISIBLE);
			} else if (dangshu.equals("2")) {
				img_yuan_2.setVisibility(View.VISIBLE);
			} else if (dangshu.equals("3")) {
				img_yuan_3.setVisibility(View.VISIBLE);
			} else if (dangshu.equals("4")) {
				img_yuan_4.setVisibility(View.VISIBLE);
			} else if (dangshu.equals("5")) {
				img_yuan_5.setVisibility(View.VISIBLE);
			}

			dialog.setContentView(dialogView);// 设置内容
			dialog.setCancelable(true);
			dialog.show();
			break;
		case R.id.iv_playmode:// 切换播放模式
			// The mode is advanced first so the broadcast carries the new value.
			switchPlayMode();
			Intent intent_ChangeMode = new Intent();
			intent_ChangeMode.putExtra("mode", currentPlayMode);
			intent_ChangeMode.setAction("com.dalnetix.mzdd.CHANGEMODE");
			sendBroadcast(intent_ChangeMode);
			break;
		case R.id.im_last:
			Intent intent_last = new Intent();
			intent_last.setAction("com.dalnetix.mzdd.PREVIOUS_MUSIC");
			sendBroadcast(intent_last);
			break;
		case R.id.im_play:
			// isplay comes from the last STATE broadcast. When playing, this sends PAUSE and
			// stores isPause true; otherwise it sends PAUSEPLAY and stores false. initView reads
			// that flag the next time the screen opens.
			if (isplay == true) {
				// 播放
				SharedPreferencesUtils.putBoolean(this, "isPause", true);
				Intent intent1 = new Intent();
				intent1.setAction("com.dalnetix.mzdd.PAUSE");
				sendBroadcast(intent1);

			} else {
				// 暂停状态
				SharedPreferencesUtils.putBoolean(this, "isPause", false);
				Intent intent1 = new Intent();
				intent1.setAction("com.dalnetix.mzdd.PAUSEPLAY");
				sendBroadcast(intent1);
			}

			break;
		case R.id.im_next:
			Intent intent_next = new Intent();
			intent_next.setAction("com.dalnetix.mzdd.NEXT_MUSIC");
			sendBroadcast(intent_next);
			break;
		case R.id.im_download:
			// For flag 4 with localFlag 10, this button shows the timer icon set in initView, so
			// it opens the timer popup instead of downloading.
			if(flag == 4 && localFlag == 10){//来自于"本地音频",点击"界面下载按钮按钮的时候
				//弹出"定时popu"
				initmPopupWindowViewAdd();
			}else{
				// The duplicate check and the queued item use musicId, musicurl and curMusicname
				// from STATE. imageurl is the last displayed cover path, or "aa" if no cover has
				// arrived yet.
				dbHelp = new MyDataBaseHelp(Activity_LocalPlay.this);
				boolean isexist = dbHelp.isexist1(musicId);
				if (isexist) {
					Toast.makeText(Activity_LocalPlay.this, "您已下载过该视频",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Activity_LocalPlay.this,"已加入下载队列", Toast.LENGTH_SHORT).show();
					Audi audi = new Audi();
					audi.url = musicurl;
					audi.musicName = curMusicname;
					audi.imgUrl = imageurl;
					audi.musicId = musicId;
					MyDownloadUtils.getInstance().addDown(audi);
				}
			}
			
			break;
		case R.id.im_save:
			// The filled icon is set right away, without waiting for the server reply.
			save();
			im_save.setImageResource(R.drawable.btn_attention2);
			break;
		case R.id.im_share:
			//分享
			if(status == 0 || status == 1||status == 2){
				if (currentPosition > 1) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							ShareSDKUtils.writeToLocal(getApplicationContext(), "http://api.storyhost.example/storynew"+imageurl);
						}
					}).start();
					
					ShareSDKUtils.showShare(Activity_LocalPlay.this,
							"http://api.storyhost.example/storynew"+musicurl, curMusicname, "http://api.storyhost.example/storynew"+imageurl,
							musicId, userId, true);
				} else {
					Toast.makeText(Activity_LocalPlay.this, "音频正在加载中，请稍等再进行操作",
							Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(Activity_LocalPlay.this, "该音频未上传，请先上传音频",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.im_time:
			initmPopupWindowViewAdd();
			break;
		case R.id.im_praise:
			// The praised icon is set before the request returns, even when the server reports an
			// earlier praise.
			praise();
			im_praise.setImageResource(R.drawable.btn_praise2);
			break;

		default:
			break;
		}
	}

	/**
	 * Cycles 0, 1, 2 and back to 0, updating the icon and toast each time; the toasts name these
	 * as single-track repeat, shuffle and sequential. Any other value is left unchanged.
	 */
	public void switchPlayMode() {
		if (currentPlayMode == 0) {
			currentPlayMode = 1;
			iv_playmode.setImageResource(R.drawable.circulation_one);
			Toast.makeText(this, "已切换到单曲循环", Toast.LENGTH_SHORT).show();
		} else if (currentPlayMode == 1) {
			currentPlayMode = 2;
			iv_playmode.setImageResource(R.drawable.btn_play_way);
			Toast.makeText(this, "已切换到随机播放", Toast.LENGTH_SHORT).show();
		} else if (currentPlayMode == 2) {
			currentPlayMode = 0;
			iv_playmode.setImageResource(R.drawable.circulation);
			Toast.makeText(this, "已切换到顺序播放", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Launch extra; the value 2 selects the user-show endpoint in praise() and collection type 2
	 * in save().
	 */
	private int tag = 0;
	/**
	 * Launch extra; only the value 10, together with flag 4, changes the download button.
	 */
	private int localFlag;

	// 点赞
	private void praise() {
		// Flag 3, tag 2, or flag 7 with isLocalMusic false use the show endpoint with showId and
		// userId; any other case sends only musicId to the music endpoint. url is overwritten, but
		// initView has already sent its original value.
		RequestParams params = new RequestParams();
		if (flag == 3 || tag == 2 || (flag==7 && isLocalMusic==false)) {
			url = "http://api.storyhost.example/storynew/adminaddTopForUserShow";
			params.put("showId", musicId);
			params.put("userId", userId);
		} else {
			params.put("musicId", musicId);
			url = "http://api.storyhost.example/storynew/adminaddTopForMusic";
		}
		MyApplication.ahc
				.post(url, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// result "0" means the praise was accepted, and any other value is
							// reported as already praised; a missing "result" throws and is only
							// printed.
							if (response.getString("result").equals("0")) {
								Toast.makeText(Activity_LocalPlay.this, "点赞成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(Activity_LocalPlay.this,
										"亲，已经点赞过了~", Toast.LENGTH_SHORT).show();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 收藏
	private void save() {
		// Sends userId, musicId from the last STATE, and type 2 when tag is 2 or 1 otherwise.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		if (tag == 2) {
			params.put("type", 2);
		} else {
			params.put("type", 1);
		}
		params.put("musicId", musicId);
		MyApplication.ahc
				.post("http://api.storyhost.example/storynew/adminaddCollection", params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i(TAG, response.toString());
						try {
							// Only result "0" gives feedback; any other result is silent, although
							// the icon was already switched in onClick.
							if (response.getString("result").equals("0")) {
								Toast.makeText(Activity_LocalPlay.this, "收藏成功",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Turns milliseconds into "mm:ss" with zero padding. For example, 125000 gives secondSum 125,
	 * minute 2 and second 5, so "02:05". Minutes past 99 grow to three digits, as 6000000 gives
	 * "100:00". Any value below 1000, negatives included, gives "00:00"; without that override,
	 * -5000 would give "00:-5".
	 */
	public String toTime(int time) {
		
		int secondSum = time / 1000;
		int minute = secondSum / 60;
		int second = secondSum % 60;
		String result  = "";
		if (minute < 10) {
			result = "0";
		}
		result += minute + ":";
		if (second < 10) {
			result += "0" ;
		}
		result += second ;
		if (time < 1000) {
			result = "00:00";
		}
		return result;
	}

	// 实现拖动
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	/**
	 * Nothing happens while dragging; seeking waits for release.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Sends the released progress as the new position. Because the max is set to musictime from
	 * STATE, progress is in the same unit as the player's position.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		boolean is_tuodong = true;// 拖动的用户行为
		if (is_tuodong) {
			int progress = seekBar.getProgress();
			Intent intent = new Intent();
			intent.setAction("com.dalnetix.mzdd.PLAYTO");
			intent.putExtra("currentPosition", progress);
			sendBroadcast(intent);
		}
	}

	/** 初始化pop */
	public void initmPopupWindowViewAdd() {
		// # 获取自定义布局文件popu_add.xml的视图
		View customView = View.inflate(this, R.layout.popu_add, null);
		// A touch-up reaching the content view dismisses and clears the popup. It returns false so
		// the event is not consumed.
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (popupwindowadd != null && popupwindowadd.isShowing()) {
						popupwindowadd.dismiss();
						popupwindowadd = null;
					}
				}
				return false;
			}
		});
		// # 创建PopupWindow实例
		popupwindowadd = new PopupWindow(customView,
		// 宽度和高度
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// 然后初始化popu的控件
		View v = customView.findViewById(R.id.v);
		// tv cancels the timer. The four minute-named views send fixed "time" values, and the four
		// song views send a "song" count.
		TextView tv = (TextView) customView.findViewById(R.id.tv_canceladd);//取消
		TextView tv_oneMinute = (TextView) customView.findViewById(R.id.tv_oneminute);
		TextView tv_twoMinute = (TextView) customView.findViewById(R.id.tv_twominute);
		TextView tv_threeMinute = (TextView) customView.findViewById(R.id.tv_threeminute);
		TextView tv_testOneHour = (TextView) customView.findViewById(R.id.tv_test_onehour);
		TextView tv_oneSong = (TextView) customView.findViewById(R.id.tv_onesong);
		TextView tv_threeSong = (TextView) customView.findViewById(R.id.tv_threesong);
		TextView tv_fiveSong = (TextView) customView.findViewById(R.id.tv_fivesong);
		TextView tv_tenSong = (TextView) customView.findViewById(R.id.tv_tensong);
		
		
		// 显示popu
		popupwindowadd.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);

		// Song-count options set the bar text locally and send TIME with "song" equal to 1, 3, 5
		// or 10.
		tv_oneSong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_time_bg.setVisibility(View.VISIBLE);
				tv_timingTime.setText("再播1首"); 
				popupwindowadd.dismiss();
				Intent intentSong = new Intent();
				intentSong.setAction("com.dalnetix.mzdd.TIME");
				intentSong.putExtra("song", 1);
				sendBroadcast(intentSong);
			}
		});
		
		tv_threeSong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_time_bg.setVisibility(View.VISIBLE);
				tv_timingTime.setText("再播3首"); 
				popupwindowadd.dismiss();
				Intent intentSong = new Intent();
				intentSong.setAction("com.dalnetix.mzdd.TIME");
				intentSong.putExtra("song", 3);
				sendBroadcast(intentSong);
			}
		});
		
		tv_fiveSong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_time_bg.setVisibility(View.VISIBLE);
				tv_timingTime.setText("再播5首"); 
				popupwindowadd.dismiss();
				Intent intentSong = new Intent();
				intentSong.setAction("com.dalnetix.mzdd.TIME");
				intentSong.putExtra("song", 5);
				sendBroadcast(intentSong);
			}
		});
		
		tv_tenSong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_time_bg.setVisibility(View.VISIBLE);
				tv_timingTime.setText("再播10首"); 
				popupwindowadd.dismiss();
				Intent intentSong = new Intent();
				intentSong.setAction("com.dalnetix.mzdd.TIME");
				intentSong.putExtra("song", 10);
				sendBroadcast(intentSong);
			}
		});
		
		// Cancel hides the bar and sends time 0.
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_time_bg.setVisibility(View.INVISIBLE);
				popupwindowadd.dismiss();
				Intent intent_time = new Intent();
				intent_time.setAction("com.dalnetix.mzdd.TIME");
				intent_time.putExtra("time", 0);
				sendBroadcast(intent_time);
			}
		});
		
		// Time options show the bar but leave its text unchanged; the text comes later from
		// SHOW_SCHEDULE_TIME. The four values 600000, 1200000, 1800000 and 3600000 are one, two,
		// three and six times the first.
		tv_oneMinute.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_time_bg.setVisibility(View.VISIBLE);
				popupwindowadd.dismiss();
				Intent intent_time = new Intent();
				intent_time.setAction("com.dalnetix.mzdd.TIME");
				intent_time.putExtra("time", 600000);
				sendBroadcast(intent_time);
			}
		});
		
		tv_twoMinute.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_time_bg.setVisibility(View.VISIBLE);
				popupwindowadd.dismiss();
				Intent intent_time = new Intent();
				intent_time.setAction("com.dalnetix.mzdd.TIME");
				intent_time.putExtra("time", 1200000);
				sendBroadcast(intent_time);
			}
		});
		
		tv_threeMinute.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_time_bg.setVisibility(View.VISIBLE);
				popupwindowadd.dismiss();
				Intent intent_time = new Intent();
				intent_time.setAction("com.dalnetix.mzdd.TIME");
				intent_time.putExtra("time", 1800000);
				sendBroadcast(intent_time);
			}
		});
		
		tv_testOneHour.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_time_bg.setVisibility(View.VISIBLE);
				popupwindowadd.dismiss();
				Intent intent_time = new Intent();
				intent_time.setAction("com.dalnetix.mzdd.TIME");
				intent_time.putExtra("time", 3600000);
				sendBroadcast(intent_time);
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		// Pairs with registration in onCreate; the null check covers a destroy that happens before
		// mregisterReceiver ran.
		if (mbr != null) {
			unregisterReceiver(mbr);
		}
		super.onDestroy();
	}

	/**
	 * Inner class, so it writes the activity's fields directly; everything that later reads
	 * musicId, musicurl, curMusicname or imageurl depends on the last STATE broadcast it handled.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// STATE replaces the full track snapshot. Missing ints become 0, and missing strings
			// become null.
			if (action.equals("com.dalnetix.mzdd.STATE")) {
				isplay = intent.getBooleanExtra("isplay", false);
				currentPosition = intent.getIntExtra("currentPosition", 0);
				musictime = intent.getIntExtra("musictime", 0);
				curMusicname = intent.getStringExtra("musicname");
				musicId = intent.getIntExtra("musicId", 0);
				imageurl1 = intent.getStringExtra("imageurl");
				musicurl = intent.getStringExtra("musicurl");

				// The cover is reloaded only when its path changes, so repeated STATE broadcasts
				// for the same track don't request the image again; a null path keeps the current
				// cover.
				if (imageurl1 != null && !imageurl1.equals(imageurl)) {
					ImageLoader.getInstance().displayImage(("http://api.storyhost.example/storynew"+ imageurl1),
							im_musicpic, options);
					imageurl = imageurl1;
				}

				tv_nameplay.setText(curMusicname);
				// The max is set before the progress because SeekBar clamps progress to the
				// current max.
				sb_play.setMax(musictime);
				sb_play.setProgress(currentPosition);

				String alltime = toTime(musictime);
				tv_musictime.setText(alltime);
				String playtime = toTime(currentPosition);
				String maxtime = toTime(musictime);
				// The elapsed label never shows more than the total: with position 185000 and
				// length 180000 it shows "03:00".
				tv_playtime.setText(currentPosition >= musictime ? maxtime : playtime);

				// Shows the stop icon while playing and the play icon while paused, matching what
				// the next im_play click will send.
				if (isplay) {
					im_play.setImageResource(R.drawable.btn_sing_stop2); // 播放
				} else {
					im_play.setImageResource(R.drawable.btn_sing2); // 暂停
				}
			}
			// The player reports that the timer ran out, so the timer bar is hidden.
			if(action.equals("TIME_SCHEDULE_FINISHED")){
				//时间播放完毕，界面隐藏
				ll_time_bg.setVisibility(View.INVISIBLE);
			}
			
			if(action.equals("SHOW_SCHEDULE_TIME")){
				//显示定时的时间
				ll_time_bg.setVisibility(View.VISIBLE);
				// The sender supplies the ready-made timer text under "time".
				tv_timingTime.setText(intent.getStringExtra("time"));
			}
			if(action.equals("SHOW_SCHEDULE_SONGCOUNT")){
				//显示定时的播放首数
				ll_time_bg.setVisibility(View.VISIBLE);
				// The song-count text is read under the key "songcout", which must match what the
				// sender uses.
				tv_timingTime.setText(intent.getStringExtra("songcout"));
			}
		}

	}
}
