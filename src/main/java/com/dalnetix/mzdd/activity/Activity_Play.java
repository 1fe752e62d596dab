/*
 * Runs the player screen and steers a separate player only through broadcasts. onCreate registers
 * a receiver, reads the launch extras and saved login values, and wires the controls. Then, by the
 * "flag" extra, it sends START_MUSIC with the extras that source needs, PAUSEPLAY to resume, or
 * nothing. The inner receiver takes each STATE broadcast and copies the current track's name, id,
 * position, length and URLs into fields. The download, share, praise, save and seek handlers later
 * read those fields. A two-page ViewPager with a moving dot shows artwork and lyrics, and a popup
 * sets a stop timer or a song count.
 */
package com.dalnetix.mzdd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.MyFmPagerAdapter;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.bean.TransfromData;
import com.dalnetix.mzdd.db.MyDataBaseHelp;
import com.dalnetix.mzdd.db.MyDownloadUtils;
import com.dalnetix.mzdd.fragment.BaseFragment;
import com.dalnetix.mzdd.fragment.MusicImageFragment;
import com.dalnetix.mzdd.fragment.MusicThreeFragment;
import com.dalnetix.mzdd.request.OnRequestListener;
import com.dalnetix.mzdd.request.RequestTask;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.ShareSDKUtils;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐播放页面
 */
public class Activity_Play extends MyBaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Log tag used by the Log.i calls for the user id and the collection response.
     */
    private static final String TAG = "Activity_Play";
    /**
     * Launch extra; with flag 7 it decides whether praise goes to the show endpoint or the music
     * endpoint.
     */
    private Boolean isLocalMusic = false;
    /**
     * Registered in onCreate and unregistered in onDestroy only when non-null.
     */
    private MyBroadcastReceiver mbr;
    private RelativeLayout rl_backpaly;
    public String musicname;
    private ImageView im_last, im_play, im_next, iv_playmode, im_download,
            im_save, im_share, im_time, im_praise, img_dangshu;
    /**
     * Name of the track the player reports in STATE; it is what gets queued for download and
     * passed to the share dialog.
     */
    private String curMusicname;
    private SeekBar sb_play;
    private TextView tv_nameplay, tv_musictime, tv_playtime, tv_timingTime;
    /**
     * Live play state from the latest STATE broadcast; it picks PAUSE or PAUSEPLAY for the play
     * button. It is separate from isPlay, which only holds the launch extra.
     */
    private boolean isplay;
    private ViewPager viewpager_music;
    private List<BaseFragment> fragments;
    private LinearLayout dot_container;
    private View select_point;// 小红点 view
    /**
     * Stays 0 until the indicator's first layout, so page scrolls before then leave the red dot at
     * margin 0.
     */
    private int basicWidth; // 两个小圆点之间的距离
    public ImageView img_bg;
    /**
     * Cycles 0 → 1 → 2 → 0 in switchPlayMode and is broadcast as the "mode" extra.
     */
    private int currentPlayMode = 0;
    private LinearLayout title, rl_topplay;
    private MyDataBaseHelp dbHelp;
    /**
     * Stays 0 until the first STATE arrives. The download check, the score, praise and save
     * requests, and sharing all read it.
     */
    private int musicId;
    private String musicurl;
    /**
     * Playback position from STATE, in the same unit as musictime. Sharing requires it to be above
     * 1.
     */
    private int currentPosition;
    /**
     * Track length from STATE; it becomes the seek bar maximum, so seek bar progress uses the same
     * unit.
     */
    private int musictime;
    /**
     * Last image URL read from STATE; it only replaces imageurl when it is non-null and different.
     */
    private String imageurl1 = "aa";
    private String url2;
    /**
     * Source selector from the launch intent. initView branches on it to build the START_MUSIC
     * extras, and it also hides buttons and picks endpoints.
     */
    private int flag;
    /**
     * Starts from the launch extra (null when absent) and follows later STATE image URLs. It is
     * used for downloads and the shared image path.
     */
    public String imageurl = "aa";
    private RelativeLayout rl_topsearch;
    private PopupWindow popupwindowadd;
    private LinearLayout ll_time_bg;
    private int sortId;
    private int partId;
    private int userId;
    private String userName;
    private int beUserId;
    private String passWord;
    /**
     * Launch extra; the value 10 together with flag 4 makes the download button open the timer
     * popup instead.
     */
    private int localFlag;
    /**
     * Launch extra; 2 sends praise to the show endpoint and sends collection type 2 instead of 1.
     */
    private int tag;
    /**
     * Assigned only when the choice dialog is built in onClick; setViewV depends on them.
     */
    private ImageView img_yuan_1, img_yuan_2, img_yuan_3, img_yuan_4,
            img_yuan_5;
    public String url;
    private int key;
    /**
     * Launch extra saying whether the player was already playing when this screen opened.
     */
    private boolean isPlay;
    /**
     * Launch extra; sharing is allowed only for 0, 1 or 2.
     */
    private int status;
    private int position;
    /**
     * Read from the "size" extra and forwarded unchanged in every START_MUSIC broadcast.
     */
    private int loadMusicSize;
    private String musicUrl;
    /**
     * Set in initView; the dialog buttons write DangShu on it.
     */
    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. initParams must fill flag and musicname before initView reads
        // them. initFragments needs viewpager_music, which initView looks up. getData needs
        // tv_nameplay from initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // Receivers registered this way run on the main thread, so no STATE can reach the views
        // before onCreate has finished building them.
        mregisterReceiver();

        initParams();
        initView();
        initFragments();
        getData();
    }


    /**
     * Builds the two pages and the dot indicator; call it only after initView has found
     * viewpager_music.
     */
    private void initFragments() {
        fragments = new ArrayList<BaseFragment>();
        // 把要展现的fragment
        fragments.add(new MusicImageFragment());
        // Order is fixed: the receiver and the page listener cast fragments.get(1) to
        // MusicThreeFragment, so that page must stay at index 1.
        fragments.add(new MusicThreeFragment());

        MyFmPagerAdapter<BaseFragment> myFmPagerAdapter = new MyFmPagerAdapter<BaseFragment>(
                getSupportFragmentManager(), fragments);
        viewpager_music.setAdapter(myFmPagerAdapter);
        // The dot indicator counts two pages, matching the two fragments added above.
        YuanDian();

    }

    /**
     * 注册广播接受者
     */
    private void mregisterReceiver() {
        // A new receiver each call; calling it twice would leave the first one registered with no
        // field pointing to it.
        mbr = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // The namespaced STATE action carries player status. The other three plain action strings
        // come from the timer.
        filter.addAction("com.dalnetix.mzdd.STATE");
        filter.addAction("TIME_SCHEDULE_FINISHED");
        filter.addAction("SHOW_SCHEDULE_TIME");
        filter.addAction("SHOW_SCHEDULE_SONGCOUNT");
        registerReceiver(mbr, filter);
    }


    /**
     * Copies launch extras and saved login values into fields; missing int extras become 0 and
     * missing strings become null.
     */
    private void initParams() {
        // 获取数据
        position = getIntent().getIntExtra("position", 0);
        sortId = getIntent().getIntExtra("sortId", 0);
        partId = getIntent().getIntExtra("partId", 0);
        flag = getIntent().getIntExtra("flag", 0);
        url2 = getIntent().getStringExtra("url2");
        url = getIntent().getStringExtra("url");
        // Reads "imageurl" when that key is present, otherwise "imgUrl"; it is null when neither
        // key exists.
        imageurl = getIntent().getStringExtra(getIntent().hasExtra("imageurl") ? "imageurl" : "imgUrl");
        MLog.e("收到的音乐路径: " + url);
        musicname = getIntent().getStringExtra("musicname");

        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // The result is not stored, so login status plays no part here.
        sp.getBoolean("islogin", false);
        userName = sp.getString("userName", "");
        passWord = sp.getString("passWord", "");
        // -1 when no login was saved; that value is sent as is in the collection, show-praise and
        // save requests.
        userId = sp.getInt("userId", -1);
        Log.i(TAG, "userId : " + userId);
        key = getIntent().getIntExtra("key", 0);
        tag = getIntent().getIntExtra("tag", 0);
        localFlag = getIntent().getIntExtra("localFlag", 0);
        isPlay = getIntent().getBooleanExtra("isPlay", false);
        isLocalMusic = getIntent().getBooleanExtra("isLocalMusic", false);
        status = getIntent().getIntExtra("status", 0);
        // The default is the field's current value, which is still 0 at this point.
        beUserId = getIntent().getIntExtra("beUserId", beUserId);
        LogUtils.i("flag=====" + flag);
        loadMusicSize = getIntent().getIntExtra("size", 0);
        MLog.e("长度长度   " + loadMusicSize);
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        // Looks up views, sets click listeners, then starts playback by flag. Runs after
        // initParams.
        this.application=MyApplication.getInstance();
        // Registered for every flag, but the button is hidden below unless flag is 4.
        findViewById(R.id.img_dangshu).setOnClickListener(this);
        tv_timingTime = (TextView) findViewById(R.id.tv_timing_time);
        ll_time_bg = (LinearLayout) findViewById(R.id.ll_time_bg);
        title = (LinearLayout) findViewById(R.id.line_title);
        // The generic title bar is hidden and the player's own top bar is shown in its place.
        title.setVisibility(View.GONE);
        rl_topplay = (LinearLayout) findViewById(R.id.rl_topplay);
        rl_topsearch = (RelativeLayout) findViewById(R.id.rl_topsearch);
        rl_topsearch.setOnClickListener(this);
        rl_topplay.setVisibility(View.VISIBLE);

        rl_backpaly = (RelativeLayout) findViewById(R.id.rl_backpaly11);
        rl_backpaly.setOnClickListener(this);
        sb_play = (SeekBar) findViewById(R.id.sb_play);// 时间进度条

        sb_play.setOnSeekBarChangeListener(this);
        tv_nameplay = (TextView) findViewById(R.id.tv_nameplay);
        // Shows the launch name until the first STATE broadcast overwrites it with the player's
        // current name.
        tv_nameplay.setText(musicname);

        tv_playtime = (TextView) findViewById(R.id.tv_playtime);
        tv_musictime = (TextView) findViewById(R.id.tv_musictime);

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
        viewpager_music = (ViewPager) findViewById(R.id.viewPager_music);

        dot_container = (LinearLayout) findViewById(R.id.dot_container);
        select_point = findViewById(R.id.select_point);
        img_bg = (ImageView) findViewById(R.id.img_bg);

        im_last.setOnClickListener(this);
        iv_playmode.setOnClickListener(this);
        im_play.setOnClickListener(this);
        im_next.setOnClickListener(this);
        im_download.setOnClickListener(this);
        im_save.setOnClickListener(this);
        im_share.setOnClickListener(this);
        im_time.setOnClickListener(this);
        im_praise.setOnClickListener(this);

        MLog.e("flag---------" + flag + "   url " + url);
        // The playback-choice button only shows for flag 4.
        if (flag != 4) {
            img_dangshu.setVisibility(View.GONE);
        }

        // Every branch with an isPause check follows one pattern. If the player was not playing
        // and no pause was saved, store musicname as currMusicName and send START_MUSIC. If a
        // pause was saved, start only when musicname differs from the saved name, otherwise send
        // PAUSEPLAY to resume. If it was playing, start only on a name change. musicname must be
        // non-null here because equals is called on it.
        if (flag == 3) {
            // Flag 3 sends flag, sortId, position, url and size.
            Intent mIntent = new Intent();
            if (!isPlay) {
                Boolean isPause = SharedPreferencesUtils.getBoolean(this, "isPause", false);
                if (!isPause) {
                    SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                    mIntent.putExtra("flag", flag);
                    mIntent.putExtra("sortId", sortId);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("url", url);
                    mIntent.putExtra("size", loadMusicSize);
                    mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                    sendBroadcast(mIntent);
                } else {
                    String tempString = SharedPreferencesUtils.getString(this, "currMusicName", "");
                    // Same name while paused: resume the paused track rather than restart it.
                    if (!musicname.equals(tempString)) {
                        SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                        mIntent.putExtra("flag", flag);
                        mIntent.putExtra("sortId", sortId);
                        mIntent.putExtra("position", position);
                        mIntent.putExtra("url", url);
                        mIntent.putExtra("size", loadMusicSize);
                        mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                        sendBroadcast(mIntent);
                    } else {
                        mIntent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
                        sendBroadcast(mIntent);
                    }
                }
            } else {
                // Already playing the same name: nothing is sent, so the current playback
                // continues untouched.
                String tempString = SharedPreferencesUtils.getString(this, "currMusicName", "");
                if (!musicname.equals(tempString)) {
                    SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                    mIntent.putExtra("flag", flag);
                    mIntent.putExtra("sortId", sortId);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("url", url);
                    mIntent.putExtra("size", loadMusicSize);
                    mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                    sendBroadcast(mIntent);
                }
            }
        }
        // Flag 4 sends no url or sortId. The player must locate the track from position alone, and
        // size is sent with it.
        if (flag == 4) {
            Intent mIntent = new Intent();
            if (!isPlay) {
                Boolean isPause = SharedPreferencesUtils.getBoolean(this, "isPause", false);
                if (!isPause) {
                    SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                    // Hiding the save, share, timer and praise buttons and swapping the download
                    // icon happens only on paths that send START_MUSIC. The resume path and the
                    // same-name path leave these buttons as they are.
                    im_save.setVisibility(View.INVISIBLE);
                    im_share.setVisibility(View.INVISIBLE);
                    im_time.setVisibility(View.INVISIBLE);
                    im_praise.setVisibility(View.INVISIBLE);
                    im_download.setImageResource(R.drawable.btn_time);
                    mIntent.putExtra("flag", flag);
                    mIntent.putExtra("size", loadMusicSize);
                    mIntent.putExtra("position", position);
                    mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                    sendBroadcast(mIntent);
                } else {
                    String tempString = SharedPreferencesUtils.getString(this, "currMusicName", "");
                    if (!musicname.equals(tempString)) {
                        SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                        im_save.setVisibility(View.INVISIBLE);
                        im_share.setVisibility(View.INVISIBLE);
                        im_time.setVisibility(View.INVISIBLE);
                        im_praise.setVisibility(View.INVISIBLE);
                        im_download.setImageResource(R.drawable.btn_time);
                        mIntent.putExtra("flag", flag);
                        mIntent.putExtra("size", loadMusicSize);
                        mIntent.putExtra("position", position);
                        mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                        sendBroadcast(mIntent);
                    } else {
                        mIntent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
                        sendBroadcast(mIntent);
                    }
                }
            } else {
                String tempString = SharedPreferencesUtils.getString(this, "currMusicName", "");
                if (!musicname.equals(tempString)) {
                    SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                    im_save.setVisibility(View.INVISIBLE);
                    im_share.setVisibility(View.INVISIBLE);
                    im_time.setVisibility(View.INVISIBLE);
                    im_praise.setVisibility(View.INVISIBLE);
                    im_download.setImageResource(R.drawable.btn_time);
                    mIntent.putExtra("flag", flag);
                    mIntent.putExtra("size", loadMusicSize);
                    mIntent.putExtra("position", position);
                    mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                    sendBroadcast(mIntent);
                }
            }
        }
        // These six flags share one branch and send sortId, partId, position, url and size. Only
        // flag 5 adds "key".
        if (flag == 5 || flag == 11 || flag == 14 || flag == 21 || flag == 22 || flag == 23) {
            Intent mIntent = new Intent();
            if (!isPlay) {
                Boolean isPause = SharedPreferencesUtils.getBoolean(this, "isPause", false);
                if (!isPause) {
                    SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                    mIntent.putExtra("flag", flag);
                    mIntent.putExtra("sortId", sortId);
                    mIntent.putExtra("partId", partId);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("url", url);
                    mIntent.putExtra("size", loadMusicSize);
                    // "key" is attached only for flag 5 here, even though every flag in this group
                    // reaches this line.
                    if (flag == 5) {
                        mIntent.putExtra("key", key);
                    }
                    mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                    sendBroadcast(mIntent);
                } else {
                    MLog.e("15551");
                    String tempString = SharedPreferencesUtils.getString(this, "currMusicName", "");
                    if (!musicname.equals(tempString)) {
                        SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                        mIntent.putExtra("flag", flag);
                        mIntent.putExtra("sortId", sortId);
                        mIntent.putExtra("partId", partId);
                        mIntent.putExtra("position", position);
                        mIntent.putExtra("url", url);
                        if (flag == 5) {
                            mIntent.putExtra("key", key);
                        }
                        mIntent.putExtra("size", loadMusicSize);
                        mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                        sendBroadcast(mIntent);
                    } else {
                        mIntent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
                        sendBroadcast(mIntent);
                    }
                }
            } else {
                MLog.e("1155523");
                String tempString = SharedPreferencesUtils.getString(this, "currMusicName", "");
                if (!musicname.equals(tempString)) {
                    MLog.e("1155523899");
                    SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                    mIntent.putExtra("flag", flag);
                    mIntent.putExtra("sortId", sortId);
                    mIntent.putExtra("partId", partId);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("url", url);
                    if (flag == 5) {
                        mIntent.putExtra("key", key);
                    }
                    mIntent.putExtra("size", loadMusicSize);
                    mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                    sendBroadcast(mIntent);
                } else {
                    MLog.e("223232");
                }
            }
        }
        // Flag 6 sends only flag, position and size.
        if (flag == 6) {
            Intent mIntent = new Intent();
            if (!isPlay) {
                Boolean isPause = SharedPreferencesUtils.getBoolean(this, "isPause", false);
                if (!isPause) {
                    SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                    mIntent.putExtra("flag", flag);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("size", loadMusicSize);
                    mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                    sendBroadcast(mIntent);
                } else {
                    String tempString = SharedPreferencesUtils.getString(this, "currMusicName", "");
                    if (!musicname.equals(tempString)) {
                        SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                        mIntent.putExtra("flag", flag);
                        mIntent.putExtra("position", position);
                        mIntent.putExtra("size", loadMusicSize);
                        mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                        sendBroadcast(mIntent);
                    } else {
                        mIntent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
                        sendBroadcast(mIntent);
                    }
                }
            } else {
                String tempString = SharedPreferencesUtils.getString(this, "currMusicName", "");
                if (!musicname.equals(tempString)) {
                    SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                    mIntent.putExtra("flag", flag);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("size", loadMusicSize);
                    mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                    sendBroadcast(mIntent);
                }
            }
        }
        // Flag 7 hides download for all its paths and sends position, url, sortId, key and size.
        if (flag == 7) {
            im_download.setVisibility(View.GONE);
            Intent mIntent = new Intent();
            if (!isPlay) {
                Boolean isPause = SharedPreferencesUtils.getBoolean(this, "isPause", false);
                if (!isPause) {
                    SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                    mIntent.putExtra("flag", flag);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("url", url);
                    mIntent.putExtra("sortId", sortId);
                    mIntent.putExtra("key", key);
                    mIntent.putExtra("size", loadMusicSize);
                    mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                    sendBroadcast(mIntent);
                } else {
                    String tempString = SharedPreferencesUtils.getString(this, "currMusicName", "");
                    if (!musicname.equals(tempString)) {
                        SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                        mIntent.putExtra("flag", flag);
                        mIntent.putExtra("position", position);
                        mIntent.putExtra("url", url);
                        mIntent.putExtra("sortId", sortId);
                        mIntent.putExtra("key", key);
                        mIntent.putExtra("size", loadMusicSize);
                        mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                        sendBroadcast(mIntent);
                    } else {
                        mIntent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
                        sendBroadcast(mIntent);
                    }
                }
            } else {
                String tempString = SharedPreferencesUtils.getString(this, "currMusicName", "");
                if (!musicname.equals(tempString)) {
                    SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                    mIntent.putExtra("flag", flag);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("url", url);
                    mIntent.putExtra("sortId", sortId);
                    mIntent.putExtra("key", key);
                    mIntent.putExtra("size", loadMusicSize);
                    mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                    sendBroadcast(mIntent);
                }

            }
        }
        // Flag 8 always sends START_MUSIC with url and musicname. It checks neither isPlay nor
        // isPause and leaves currMusicName unchanged.
        if (flag == 8) {
            Intent intent4 = new Intent();
            intent4.putExtra("flag", flag);
            intent4.putExtra("url", url);
            intent4.putExtra("size", loadMusicSize);
            intent4.putExtra("musicname", musicname);
            intent4.setAction("com.dalnetix.mzdd.START_MUSIC");
            sendBroadcast(intent4);
        }
        // Flag 9 also always starts, but sends position and musicname instead of a url. It hides
        // download.
        if (flag == 9) {
            im_download.setVisibility(View.GONE);
            Intent intent5 = new Intent();
            intent5.putExtra("flag", flag);
            intent5.putExtra("position", position);
            intent5.putExtra("musicname", musicname);
            intent5.putExtra("size", loadMusicSize);
            intent5.setAction("com.dalnetix.mzdd.START_MUSIC");
            sendBroadcast(intent5);
        }
        // Flag 99 sends the fullest set: sortId, partId, position, url, key, the logged-in userId
        // and the launch beUserId. Any flag not matched above sends no broadcast at all.
        if (flag == 99) {
            Intent mIntent = new Intent();
            if (!isPlay) {
                Boolean isPause = SharedPreferencesUtils.getBoolean(this, "isPause", false);
                if (!isPause) {
                    SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                    mIntent.putExtra("flag", flag);
                    mIntent.putExtra("sortId", sortId);
                    mIntent.putExtra("partId", partId);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("url", url);
                    mIntent.putExtra("key", key);
                    mIntent.putExtra("userId", userId);
                    mIntent.putExtra("beUserId", beUserId);
                    mIntent.putExtra("size", loadMusicSize);
                    mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                    sendBroadcast(mIntent);
                } else {
                    String tempString = SharedPreferencesUtils.getString(this, "currMusicName", "");
                    if (!musicname.equals(tempString)) {
                        SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                        mIntent.putExtra("flag", flag);
                        mIntent.putExtra("sortId", sortId);
                        mIntent.putExtra("partId", partId);
                        mIntent.putExtra("position", position);
                        mIntent.putExtra("url", url);
                        mIntent.putExtra("key", key);
                        mIntent.putExtra("userId", userId);
                        mIntent.putExtra("beUserId", beUserId);
                        mIntent.putExtra("size", loadMusicSize);
                        mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                        sendBroadcast(mIntent);
                    } else {
                        mIntent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
                        sendBroadcast(mIntent);
                    }
                }
            } else {
                String tempString = SharedPreferencesUtils.getString(this, "currMusicName", "");
                if (!musicname.equals(tempString)) {
                    SharedPreferencesUtils.putString(this, "currMusicName", musicname);
                    mIntent.putExtra("flag", flag);
                    mIntent.putExtra("sortId", sortId);
                    mIntent.putExtra("partId", partId);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("url", url);
                    mIntent.putExtra("key", key);
                    mIntent.putExtra("size", loadMusicSize);
                    mIntent.putExtra("userId", userId);
                    mIntent.putExtra("beUserId", beUserId);
                    mIntent.setAction("com.dalnetix.mzdd.START_MUSIC");
                    sendBroadcast(mIntent);
                }
            }
        }
    }

    /**
     * After the first layout, asks the server for this user's collection and switches the save
     * icon to its collected image. That happens when any entry's musicName equals the title text.
     */
    private void getData() {
        // 添加View树的监听 layout布局加载完成之后执行layout方法
        tv_nameplay.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // The listener is removed at once inside the callback, so the request is made
                    // only once per screen.
                    @SuppressLint("NewApi")
                    public void onGlobalLayout() {
                        // 移除监听
                        tv_nameplay.getViewTreeObserver().removeOnGlobalLayoutListener(
                                this);
                        // Posts only userId; with no saved login that is -1.
                        String url = "http://www.audio.example/storynew/admingetMyCollection";
                        RequestParams params = new RequestParams();
                        params.put("userId", userId);
                        RequestTask task = new RequestTask(Activity_Play.this);
                        // The listener is attached after post; the callbacks still arrive later on
                        // response, since the request completes asynchronously.
                        task.post("播放界面音乐(收藏)", url, params);
                        task.setListener(new OnRequestListener() {

                            @Override
                            public void OnSuccessClick(JSONObject object) {
                                try {
                                    // A response without "collectList" throws JSONException, which
                                    // is logged, and the icon stays unchanged.
                                    JSONArray jsonArray = object.getJSONArray("collectList");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String musicName = jsonObject.optString("musicName");
                                        tv_nameplay.getText().toString();
                                        // Compares against whatever the title shows when the
                                        // response arrives, which may already be the name from a
                                        // STATE broadcast.
                                        if (tv_nameplay.getText().equals(musicName)) {
                                            im_save.setImageResource(R.drawable.btn_attention2);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Failure and end callbacks do nothing, so a failed request leaves the
                            // icon as it was.
                            @Override
                            public void OnFailClick(int errorNo, String errorMsg) {

                            }

                            @Override
                            public void OnEndClick() {

                            }
                        });
                    }
                });

    }

    @Override
    protected void onResume() {
        // Nothing refreshes here; the screen relies on the next STATE broadcast to update.
        super.onResume();

    }

    /**
     * Sets the five choice marks in order. Callers pass exactly one VISIBLE, so only the chosen
     * mark shows. Valid only after the dialog has assigned the img_yuan fields.
     */
    private void setViewV(int s1, int s2, int s3, int s4, int s5) {
        img_yuan_1.setVisibility(s1);
        img_yuan_2.setVisibility(s2);
        img_yuan_3.setVisibility(s3);
        img_yuan_4.setVisibility(s4);
        img_yuan_5.setVisibility(s5);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the screen buttons and the five dialog buttons, so the ids from both
        // layouts share this switch.
        switch (v.getId()) {
            case R.id.rl_backpaly11:
                finish();
                break;
            case R.id.rl_topsearch:
                Intent intent_search = new Intent(this, Activity_SearchAudio.class);
                startActivity(intent_search);
                break;
            // The five dialog buttons store DangShu values 50, 40, 30, 20 and 1 in turn. They also
            // save index "1" to "5" so the dialog can restore the mark. The dialog stays open;
            // only the mark moves.
            case R.id.btn_1:
                application.DangShu=50;
                SharedPreferencesUtils.putString(mContext,"savedangshu","1");
                setViewV(View.VISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE);
                break;
            case R.id.btn_2:
                application.DangShu=40;
                SharedPreferencesUtils.putString(mContext,"savedangshu","2");
                setViewV(View.INVISIBLE,View.VISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE);
                break;
            case R.id.btn_3:
                application.DangShu=30;
                SharedPreferencesUtils.putString(mContext,"savedangshu","3");
                setViewV(View.INVISIBLE,View.INVISIBLE,View.VISIBLE,View.INVISIBLE,View.INVISIBLE);
                break;
            case R.id.btn_4:
                application.DangShu=20;
                SharedPreferencesUtils.putString(mContext,"savedangshu","4");
                setViewV(View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.VISIBLE,View.INVISIBLE);
                break;
            case R.id.btn_5:
                application.DangShu=1;
                SharedPreferencesUtils.putString(mContext,"savedangshu","5");
                setViewV(View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.VISIBLE);
                break;
            // A fresh dialog is built on every tap and its buttons are pointed back to this
            // activity. The img_yuan fields are then replaced with the new dialog's views.
            case R.id.img_dangshu:
                Dialog builder = new Dialog(mContext,R.style.NobackDialog);
                View inflate = View.inflate(mContext, R.layout.dialog_dangshu, null);
                inflate.findViewById(R.id.btn_1).setOnClickListener(this);
                inflate.findViewById(R.id.btn_2).setOnClickListener(this);
                inflate.findViewById(R.id.btn_3).setOnClickListener(this);
                inflate.findViewById(R.id.btn_4).setOnClickListener(this);
                inflate.findViewById(R.id.btn_5).setOnClickListener(this);
                img_yuan_1 = (ImageView) inflate.findViewById(R.id.img_yuan_1);
                img_yuan_2 = (ImageView) inflate.findViewById(R.id.img_yuan_2);
                img_yuan_3 = (ImageView) inflate.findViewById(R.id.img_yuan_3);
                img_yuan_4 = (ImageView) inflate.findViewById(R.id.img_yuan_4);
                img_yuan_5 = (ImageView) inflate.findViewById(R.id.img_yuan_5);
                // With nothing saved the default "1" marks the first choice. Any other stored
                // string marks nothing.
                String dangshu = SharedPreferencesUtils.getString(mContext, "savedangshu", "1");
                if (dangshu.equals("1")){
                    img_yuan_1.setVisibility(View.VISIBLE);
                } else if(dangshu.equals("2")){
                    img_yuan_2.setVisibility(View.VISIBLE);
                } else if(dangshu.equals("3")){
                    img_yuan_3.setVisibility(View.VISIBLE);
                } else if(dangshu.equals("4")){
                    img_yuan_4.setVisibility(View.VISIBLE);
                } else if(dangshu.equals("5")){
                    img_yuan_5.setVisibility(View.VISIBLE);
                }
                builder.setContentView(inflate);
                builder.setCancelable(true);
                builder.show();

                break;
            // Advances the mode before broadcasting, so the player receives the new value.
            // Example: from 0 it sends 1.
            case R.id.iv_playmode:
                switchPlayMode();
                Intent mIntent = new Intent();
                mIntent.putExtra("mode", currentPlayMode);
                mIntent.setAction("com.dalnetix.mzdd.CHANGEMODE");
                sendBroadcast(mIntent);
                break;
            case R.id.im_last:
                Intent mIntent1 = new Intent();
                mIntent1.setAction("com.dalnetix.mzdd.PREVIOUS_MUSIC");
                sendBroadcast(mIntent1);
                break;
            // Picks the action from the last STATE report, not from the button image. The stored
            // isPause flag makes a later reopen with the same name resume instead of restart.
            case R.id.im_play:
                if (isplay) {
                    SharedPreferencesUtils.putBoolean(this, "isPause", true);
                    Intent mapp = new Intent();
                    mapp.setAction("com.dalnetix.mzdd.PAUSE");
                    sendBroadcast(mapp);
                } else {
                    SharedPreferencesUtils.putBoolean(this, "isPause", false);
                    Intent mapp = new Intent();
                    mapp.setAction("com.dalnetix.mzdd.PAUSEPLAY");
                    sendBroadcast(mapp);
                }
                break;
            case R.id.im_next:
                Intent mIntent2 = new Intent();
                mIntent2.setAction("com.dalnetix.mzdd.NEXT_MUSIC");
                sendBroadcast(mIntent2);
                break;
            // With flag 4 and localFlag 10 this button acts as the timer button; its icon was
            // swapped to the timer image for flag 4.
            case R.id.im_download:
                if (flag == 4 && localFlag == 10) {
                    initmPopupWindowViewAdd();
                    break;
                } else {
                    // A new helper is created on every tap; the check uses musicId from the last
                    // STATE, which is 0 before any arrives.
                    dbHelp = new MyDataBaseHelp(this);
                    Boolean isexist = dbHelp.isexist1(musicId);
                    if (isexist) {
                        Toast.makeText(Activity_Play.this, "您已下载过该视频", 0).show();
                        break;
                    } else {

                        // For a new track, reports score, shows the queued toast and queues an
                        // Audi. The Audi is built from the last STATE's URL and name plus the
                        // current imageurl.
                        getScroe();
                        Toast.makeText(Activity_Play.this, "已加入下载队列", 0).show();
                        Audi audi = new Audi();
                        audi.url = musicurl;
                        audi.musicName = curMusicname;
                        audi.imgUrl = imageurl;
                        audi.musicId = musicId;
                        MyDownloadUtils.getInstance().addDown(audi);
                    }
                    break;
                }
            case R.id.im_save:
                // The icon switches to the collected image right away, whatever the server
                // answers.
                save();
                im_save.setImageResource(R.drawable.btn_attention2);
                break;
            case R.id.im_share:

                // Sharing needs an allowed status and currentPosition above 1, meaning STATE has
                // reported playback beyond its start.
                if (status == 0 || status == 1 || status == 2) {
                    if (currentPosition > 1) {
                        // A one-thread pool runs the image write in the background. shutdown lets
                        // that queued task finish and then stops the thread. The share dialog
                        // opens at once without waiting for the write.
                        ExecutorService shareExecutor = Executors.newFixedThreadPool(1);
                        shareExecutor.execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        ShareSDKUtils.writeToLocal(getApplicationContext(), "http://www.audio.example/storynew" + imageurl);
                                    }
                                });
                        shareExecutor.shutdown();
                        // The share links join the fixed base path with musicurl and imageurl,
                        // both as last set from STATE or the launch extras.
                        ShareSDKUtils.showShare(this, "http://www.audio.example/storynew" + musicurl, curMusicname, "http://www.audio.example/storynew" + imageurl, musicId, userId, true);
                    } else {
                        Toast.makeText(this, "音频正在加载中，请稍等再进行操作", 0).show();
                    }
                } else {
                    Toast.makeText(this, "该音频未上传，请先上传音频", 0).show();
                }

                break;
            case R.id.im_time:
                initmPopupWindowViewAdd();
                break;
            case R.id.im_praise:
                // As with save, the praised image is set right away; the toast in praise reports
                // the real result.
                praise();
                im_praise.setImageResource(R.drawable.btn_praise2);
                break;
        }
    }

    /**
     * 切换音乐播放模式  0=顺序播放   1=单曲循环   2=随机播放
     */
    public void switchPlayMode() {
        // Only 0, 1 and 2 are handled; any other value leaves the mode, icon and toast unchanged.
        if (currentPlayMode == 0) {
            currentPlayMode = 1;
            iv_playmode.setImageResource(R.drawable.circulation_one);
            Toast.makeText(this, "已切换到单曲循环", 0).show();
        } else if (currentPlayMode == 1) {
            currentPlayMode = 2;
            iv_playmode.setImageResource(R.drawable.btn_play_way);
            Toast.makeText(this, "已切换到随机播放", 0).show();
        } else if (currentPlayMode == 2) {
            currentPlayMode = 0;
            iv_playmode.setImageResource(R.drawable.circulation);
            Toast.makeText(this, "已切换到顺序播放", 0).show();
        }
    }

    /**
     * 获取积分
     */
    private void getScroe() {

        // Sends musicId under "partanduserId"; a result of "0" is only logged.
        RequestParams params = new RequestParams();
        params.put("partanduserId", musicId);
        MyApplication.ahc.post("http://www.audio.example/storynew/usergetScore", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        String result = null;
                        try {
                            // If "result" is missing the exception is logged and result stays
                            // null, so the success check below is false.
                            result = response.getString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if ("0".equals(result)) {
                            LogUtils.i("获取积分成功");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        LogUtils.i("网络连接失败");
                    }
                });
    }

    /**
     * 点赞
     */
    private void praise() {
        // Likes the current track; which endpoint is used follows flag, tag and isLocalMusic.
        RequestParams params = new RequestParams();
        String url;

        // The show endpoint is used for flag 3, tag 2, or flag 7 when not local, and sends showId
        // plus userId. Every other case sends only musicId to the music endpoint.
        if (flag == 3 || tag == 2 || (flag == 7 && !isLocalMusic)) {
            url = "http://www.audio.example/storynew/adminaddTopForUserShow";
            params.put("showId", musicId);
            params.put("userId", userId);
        } else {
            url = "http://www.audio.example/storynew/adminaddTopForMusic";
            params.put("musicId", musicId);
        }
        // No onFailure is overridden here, so a network failure shows no toast.
        MyApplication.ahc.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String result = response.getString("result");
                    // Any result other than "0" is shown as already liked.
                    if (result.equals("0")) {
                        Toast.makeText(Activity_Play.this, "点赞成功", 0).show();
                    } else {
                        Toast.makeText(Activity_Play.this, "亲，已经点赞过了~", 0)
                                .show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 收藏
     */
    private void save() {

        // Adds the current musicId to the user's collection. Type is 2 when tag is 2, otherwise 1.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        if (tag == 2) {
            params.put("type", 2);
        } else {
            params.put("type", 1);
        }
        params.put("musicId", musicId);
        MyApplication.ahc.post("http://www.audio.example/storynew/adminaddCollection", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.i(TAG, response.toString());
                        try {
                            String result = response.getString("result");
                            // Only "0" gets a toast; other results and failures are silent, while
                            // the icon was already changed in onClick.
                            if (result.equals("0")) {
                                Toast.makeText(Activity_Play.this, "收藏成功", 0).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Formats a value in milliseconds as mm:ss. Example: 125000 gives secondSum 125, minute 2,
     * second 5, and then "02:05". Minutes are not capped, so 6000000 gives "100:00". Anything
     * under 1000, including negatives, becomes "00:00".
     */
    public String toTime(int time) {

        int secondSum = time / 1000;
        int minute = secondSum / 60;
        int second = secondSum % 60;
        String resultString = "";
        if (minute < 10) {
            resultString = "0";
        }
        resultString += minute + ":";
        if (second < 10) {
            resultString += "0";
        }
        resultString += second;
        // This check comes last so it overrides whatever was built above for sub-second or
        // negative input.
        if (time < 1000) {
            resultString = "00:00";
        }
        return resultString;

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    // 拖动结束后跳转到所选进度
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The flag is always true, so every drag end sends a seek.
        boolean is_tuodong = true;
        if (is_tuodong) {
            // Progress is in musictime's unit because the receiver set the bar's max to musictime.
            int progress2 = seekBar.getProgress();
            Intent intent = new Intent();
            intent.setAction("com.dalnetix.mzdd.PLAYTO");
            intent.putExtra("currentPosition", progress2);
            sendBroadcast(intent);
        }

    }

    /**
     * 定时或者 更多按钮
     */
    @SuppressLint("InflateParams")
    public void initmPopupWindowViewAdd() {
        // 获取自定义布局文件的视图
        View customView = View.inflate(this, R.layout.popu_add, null);
        // Builds and shows a new timer popup each call. The field is overwritten, so an earlier
        // popup still showing is no longer reachable through it. Releasing a touch on the popup's
        // root view dismisses it and clears the field. Returning false leaves the event to the
        // view's normal handling.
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
        // 创建PopupWindow实例，宽度MATCH_PARENT，高度WRAP_CONTENT
        popupwindowadd = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is anchored on this view with gravity 1, which is Gravity.CENTER_HORIZONTAL,
        // and offsets 0, 0.
        View v = (View) customView.findViewById(R.id.v);
        TextView tv = (TextView) customView.findViewById(R.id.tv_canceladd);
        TextView tv_oneMinute = (TextView) customView.findViewById(R.id.tv_oneminute);
        TextView tv_twoMinute = (TextView) customView.findViewById(R.id.tv_twominute);
        TextView tv_threeMinute = (TextView) customView.findViewById(R.id.tv_threeminute);
        TextView tv_testOneHour = (TextView) customView.findViewById(R.id.tv_test_onehour);

        //定时再播放 1/3/5/10首
        TextView tv_oneSong = (TextView) customView.findViewById(R.id.tv_onesong);
        TextView tv_threeSong = (TextView) customView.findViewById(R.id.tv_threesong);
        TextView tv_fiveSong = (TextView) customView.findViewById(R.id.tv_fivesong);
        TextView tv_tenSong = (TextView) customView.findViewById(R.id.tv_tensong);


        // 设置popupWindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
        popupwindowadd.showAtLocation(v, 1, 0, 0);


        // Each song-count option shows the banner with a fixed label, closes the popup and sends
        // TIME with "song" set to 1, 3, 5 or 10.
        tv_oneSong.setOnClickListener(new View.OnClickListener() {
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

        tv_threeSong.setOnClickListener(new View.OnClickListener() {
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

        tv_fiveSong.setOnClickListener(new View.OnClickListener() {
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

        tv_tenSong.setOnClickListener(new View.OnClickListener() {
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


        // 定时

        tv.setOnClickListener(new View.OnClickListener() {
            // Cancel hides the banner and sends TIME with time 0.
            @Override
            public void onClick(View arg0) {
                ll_time_bg.setVisibility(View.INVISIBLE);
                popupwindowadd.dismiss();
                Intent intent_time = new Intent();
                intent_time.setAction("com.dalnetix.mzdd.TIME");
                intent_time.putExtra("time", 0);
                sendBroadcast(intent_time);
            }
        });
        // The four time options send 600000, 1200000, 1800000 and 3600000 in the "time" extra.
        // They show the banner without text; the text arrives later in SHOW_SCHEDULE_TIME.
        tv_oneMinute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ll_time_bg.setVisibility(View.VISIBLE);
                popupwindowadd.dismiss();
                Intent intent_time = new Intent();
                intent_time.setAction("com.dalnetix.mzdd.TIME");
                intent_time.putExtra("time", 600000);
                sendBroadcast(intent_time);
            }
        });
        tv_twoMinute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ll_time_bg.setVisibility(View.VISIBLE);
                popupwindowadd.dismiss();
                Intent intent_time = new Intent();
                intent_time.setAction("com.dalnetix.mzdd.TIME");
                intent_time.putExtra("time", 1200000);
                sendBroadcast(intent_time);
            }
        });
        tv_threeMinute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ll_time_bg.setVisibility(View.VISIBLE);
                popupwindowadd.dismiss();
                Intent intent_time = new Intent();
                intent_time.setAction("com.dalnetix.mzdd.TIME");
                intent_time.putExtra("time", 1800000);
                sendBroadcast(intent_time);
            }
        });
        tv_testOneHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ll_time_bg.setVisibility(View.VISIBLE);
                popupwindowadd.dismiss();
                Intent intent_time = new Intent();
                intent_time.setAction("com.dalnetix.mzdd.TIME");
                intent_time.putExtra("time", 3600000);
                sendBroadcast(intent_time);
            }
        });
    }

    /**
     * 添加图片小圆点
     */
    private void YuanDian() {
        // Rebuilds the page dots and connects the red dot and lyric loading to page changes.
        // Called once from initFragments after the adapter is set.
        dot_container.removeAllViews();// 清除已有的所有小圆点
        // One size, 10dp converted to pixels, is used both for each dot's width and height and for
        // the gap between dots.
        int px2dip = UIUtils.dip2px(mContext, 10);
        // swicth fragment page加载小圆点
        for (int i = 0; i < 2; i++) {// 几个view就几个小点
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.view_yuanxing_heibiankuang);
            // 设置小圆点布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    px2dip, px2dip);
            // 设置小圆点间的距离
            if (i != 0) {
                // Only the second and later dots get the gap, so dot i starts at i × 2 × size.
                // Example: with 30px dots the second starts at 60px.
                params.leftMargin = px2dip;
            }
            view.setLayoutParams(params);
            // 添加小圆点到父线性布局中
            dot_container.addView(view);
        }

        //设置小红点(移动)
        int dianju = px2dip;
        // 设置小红点位置(前期)
        int leftMargin = 0;
        // The red dot is reset to the first position before any scrolling happens.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) select_point
                .getLayoutParams();
        params2.leftMargin = leftMargin;
        select_point.setLayoutParams(params2);

        // The step between dots is dot plus gap, so twice the size. It is set only after layout,
        // and scrolls before that use 0.
        select_point.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 移除监听
                        select_point.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        basicWidth = dianju * 2;
                    }
                });

        // setOnPageChangeListener replaces any earlier listener, so calling YuanDian again does
        // not stack listeners.
        viewpager_music.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 滚动监听
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Moves the red dot in step with the swipe. Example: basicWidth 60, position 0,
                // offset 0.5 gives a margin of 30, halfway between the dots.
                int leftMargin = (int) (basicWidth * (position + positionOffset));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) select_point
                        .getLayoutParams();
                params.leftMargin = leftMargin;
                select_point.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {// 滚动完成后一页的位置

                // On every page selection, whichever page it is, the lyrics page is given url2,
                // the latest value from the launch extra or STATE.
                MLog.e("音乐路径=====" + url2);
                ((MusicThreeFragment) fragments.get(1)).setMusicLyric(url2);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches views that are being torn
        // down.
        if (mbr != null) {
            unregisterReceiver(mbr);
        }
        super.onDestroy();
    }


    /**
     * 与当前页面数据相关的数据。
     *
     * @return
     */
    public TransfromData getDatas() {
        // Packs the launch values and login data into a new object for the fragments. It carries
        // isplay from STATE, not the launch isPlay.
        return new TransfromData(position, sortId, partId, flag, userName, passWord, userId,
                key, tag, localFlag, isplay, isLocalMusic, status, beUserId, url);
    }

    /**
     * 广播接收者
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread for each registered action. STATE refreshes the fields and
         * views; the three timer actions only show or hide the banner.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dalnetix.mzdd.STATE")) {
                LogUtils.i("onReceive=====");
                // Missing extras fall back to false, 0 or null, so a bare STATE resets the bar and
                // the name.
                isplay = intent.getBooleanExtra("isplay", false);
                LogUtils.i("isplay=====" + isplay);
                currentPosition = intent.getIntExtra("currentPosition", 0);
                LogUtils.i("currentPosition=====" + currentPosition);
                musictime = intent.getIntExtra("musictime", 0);
                LogUtils.i("musictime=====" + musictime);
                curMusicname = intent.getStringExtra("musicname");
                MLog.e("play歌曲名" + curMusicname);
                // This logs the previous musicId, before the next line replaces it.
                LogUtils.i("musicId=====" + musicId);
                musicId = intent.getIntExtra("musicId", 0);
                LogUtils.i("imageurl1=====" + imageurl1);
                imageurl1 = intent.getStringExtra("imageurl");
                LogUtils.i("musicurl=====" + musicurl);
                musicurl = intent.getStringExtra("musicurl");
                url2 = intent.getStringExtra("url2");
                MLog.e("广播收到的路径:" + url2);
                // imageurl keeps its launch value until STATE brings a different non-null image
                // URL.
                if (imageurl1 != null && !imageurl1.equals(imageurl)) {
                    imageurl = imageurl1;
                }
                tv_nameplay.setText(curMusicname);
                // Max is set before progress so the progress is not clipped to an old, shorter
                // maximum.
                sb_play.setMax(musictime);
                sb_play.setProgress((int) currentPosition);
                String alltime = toTime(musictime);
                tv_musictime.setText(alltime);
                String s = toTime(currentPosition);
                String maxtime = toTime(musictime);
                // Position past the end shows the total length instead. Example: musictime 180000
                // and currentPosition 181000 show "03:00". Every STATE also hands url2 to the
                // lyrics page at index 1.
                tv_playtime.setText(currentPosition >= musictime ? maxtime : s);
                if (isplay) {
                    im_play.setImageResource(R.drawable.btn_sing_stop2);
                } else {
                    im_play.setImageResource(R.drawable.btn_sing2);
                }
                ((MusicThreeFragment) fragments.get(1)).setMusicLyric(url2);
            }
            if(action.equals("TIME_SCHEDULE_FINISHED")){
                // The timer ended, so the banner is hidden; its text is left as it was.
                ll_time_bg.setVisibility(View.INVISIBLE);
            }
            if(action.equals("SHOW_SCHEDULE_TIME")){
                ll_time_bg.setVisibility(View.VISIBLE);
                // Shows the remaining-time text exactly as the sender formatted it.
                tv_timingTime.setText(intent.getStringExtra("time"));
            }
            if(action.equals("SHOW_SCHEDULE_SONGCOUNT")){
                ll_time_bg.setVisibility(View.VISIBLE);
                // The song count is read from the "songcout" extra key.
                tv_timingTime.setText(intent.getStringExtra("songcout"));
            }
        }
    }
}
