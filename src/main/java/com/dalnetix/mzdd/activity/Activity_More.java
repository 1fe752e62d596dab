/*
 * Shows three paged two-column grids of More entries for the sortId passed in the intent, with a
 * mini player bar above them. MoreMusicModel loads each list and calls back into OnLoadRecommand,
 * OnLoadHot or OnLoadAll, which swap that list into its adapter and store the page index the model
 * reports. The tab labels and the ViewPager are kept in step through setTab. Scrolling to the end
 * of a grid asks the model for the list of whichever tab is current. Tapping an entry opens
 * Activity_Audio for that entry's sub-sort.
 */
package com.dalnetix.mzdd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.MusicMoreAdapter;
import com.dalnetix.mzdd.bean.More;
import com.dalnetix.mzdd.listener.AutoLoadListener;
import com.dalnetix.mzdd.listener.OnMoreMusicListener;
import com.dalnetix.mzdd.model.MoreMusicModel;
import com.dalnetix.mzdd.utils.AppUtils;
import com.dalnetix.mzdd.utils.PicassoUtisl;

import java.util.ArrayList;

/**
 * Screen with three paged grids (recommended, hot, all) for one sortId, plus a mini player bar
 * that mirrors the "com.dalnetix.mzdd.STATE" broadcasts and sends control broadcasts back.
 */
public class Activity_More extends MyBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnMoreMusicListener, MusicMoreAdapter.OnLoadMoreListener {

    private RelativeLayout rl_back, rl_topaudio;
    private LinearLayout title_top;
    private TextView tv_nameaudio, tv_titlename;
    public TextView tv_time1audio, tv_time2audio;
    private ImageView im_playpicaudio;
    public ImageView im_startaudio;
    /**
     * Player state copied from the latest STATE broadcast; isplay decides which control broadcast
     * the play button sends.
     */
    public boolean isplay;
    public int musictime, currentPosition;
    public String musicname;
    private SeekBar sb_audio;
    /**
     * Cover URL last handed to Picasso. The receiver reloads the cover only when an incoming URL
     * differs from it, so repeated STATE broadcasts for the same track don't reload the image.
     */
    private String imageurl = "aa";
    private MyBroadcastReceiver mbr;
    private String title;
    public String imageurl1;
    private ViewPager vp;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private View vLine1;
    private View vLine2;
    private View vLine3;
    private GridView gridView1;
    private GridView gridView2;
    private GridView gridView3;
    private ArrayList<GridView> listGrids;
    private MoreMusicModel musicModel;
    /**
     * tabIndex starts at 0 to match the first tab, which initGridLists marks selected. The three
     * page indexes start at 1 and are replaced by the index each successful load returns.
     */
    private int tabIndex, allIndex = 1, recomandIndex = 1, hotIndex = 1;
    /**
     * Empty lists handed to the adapters before any data arrives; successful loads replace them in
     * the adapters.
     */
    private ArrayList<More> all, hot, recommands;
    private MusicMoreAdapter moreAdapter1, moreAdapter2, moreAdapter3;
    private int sortId;

    /**
     * Order matters here: the lists must exist before initView hands them to the adapters, and
     * initParams must run first because initView shows the title. The model requests come after
     * the views exist, since their callbacks update the adapters.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        all = new ArrayList<>();
        hot = new ArrayList<>();
        recommands = new ArrayList<>();
        initParams();
        initView();
        musicModel = new MoreMusicModel(this, this);
        musicModel.getDataHot(sortId, hotIndex);
        musicModel.getDataAll(sortId, allIndex);
        musicModel.getDataRecommand(sortId, recomandIndex);
        mregisterReceiver();
    }

    private void initParams() {
        // A missing extra gives sortId 0, which is still sent to the model as is.
        sortId = getIntent().getIntExtra("sortId", 0);
        title = getIntent().getStringExtra("title");
    }

    private void initView() {
        im_playpicaudio = (ImageView) findViewById(R.id.im_playpicaudio);
        im_startaudio = (ImageView) findViewById(R.id.im_startaudio);
        im_startaudio.setOnClickListener(this);
        tv_time1audio = (TextView) findViewById(R.id.tv_time1audio);
        tv_time2audio = (TextView) findViewById(R.id.tv_time2audio);
        sb_audio = (SeekBar) findViewById(R.id.sb_audio);
        sb_audio.setOnSeekBarChangeListener(this);
        tv_nameaudio = (TextView) findViewById(R.id.tv_nameaudio);
        rl_topaudio = (RelativeLayout) findViewById(R.id.rl_topaudio);
        rl_topaudio.setVisibility(View.VISIBLE);
        title_top = (LinearLayout) findViewById(R.id.line_title);
        title_top.setVisibility(View.GONE);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText(title);
        //gridview
        initGridLists();
        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setOnPageChangeListener(opcl);
        // With only three pages, a limit of 3 keeps every grid attached, so none is removed and
        // re-added when switching tabs.
        vp.setOffscreenPageLimit(3);
        vp.setAdapter(new MyViewAdapter());
    }

    private void initGridLists() {
        tvTab1 = (TextView) findViewById(R.id.more_tab_item_tv1);
        tvTab2 = (TextView) findViewById(R.id.more_tab_item_tv2);
        tvTab3 = (TextView) findViewById(R.id.more_tab_item_tv3);
        tvTab1.setOnClickListener(this);
        tvTab2.setOnClickListener(this);
        tvTab3.setOnClickListener(this);
        vLine1 = findViewById(R.id.more_tab_item_v1);
        vLine2 = findViewById(R.id.more_tab_item_v2);
        vLine3 = findViewById(R.id.more_tab_item_v3);
        // Initial highlight for tab 0; setTab can't set it because it does nothing when the index
        // equals tabIndex.
        tvTab1.setSelected(true);
        vLine1.setVisibility(View.VISIBLE);
        listGrids = new ArrayList<>();
        gridView1 = new GridView(this);
        gridView1.setNumColumns(2);
        gridView1.setSelector(getResources().getDrawable(android.R.color.transparent));
        gridView1.setPadding(AppUtils.dip2px(5), 0, AppUtils.dip2px(5), 0);
        gridView2 = new GridView(this);
        gridView2.setNumColumns(2);
        gridView2.setSelector(getResources().getDrawable(android.R.color.transparent));
        gridView2.setPadding(AppUtils.dip2px(5), 0, AppUtils.dip2px(5), 0);
        gridView3 = new GridView(this);
        gridView3.setNumColumns(2);
        gridView3.setSelector(getResources().getDrawable(android.R.color.transparent));
        gridView3.setPadding(AppUtils.dip2px(5), 0, AppUtils.dip2px(5), 0);

        // Adapter, grid and page positions line up: recommended is page 0, hot is page 1, all is
        // page 2. The switches in callBack and setTab rely on this order.
        moreAdapter1 = new MusicMoreAdapter(this, 1);
        moreAdapter1.setOnLoadMoreListener(this);
        moreAdapter2 = new MusicMoreAdapter(this, 2);
        moreAdapter2.setOnLoadMoreListener(this);
        moreAdapter3 = new MusicMoreAdapter(this, 3);
        moreAdapter3.setOnLoadMoreListener(this);
        moreAdapter1.setListMores(recommands);
        moreAdapter2.setListMores(hot);
        moreAdapter3.setListMores(all);
        gridView1.setAdapter(moreAdapter1);
        gridView2.setAdapter(moreAdapter2);
        gridView3.setAdapter(moreAdapter3);
        listGrids.add(gridView1);
        listGrids.add(gridView2);
        listGrids.add(gridView3);
        // Each grid gets its own AutoLoadListener, but all of them share callBack, which picks the
        // list to load from tabIndex rather than from the grid that scrolled.
        gridView1.setOnScrollListener(new AutoLoadListener(callBack));
        gridView2.setOnScrollListener(new AutoLoadListener(callBack));
        gridView3.setOnScrollListener(new AutoLoadListener(callBack));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_startaudio:
                // The choice uses the last broadcast state, and the icon changes only when the
                // next STATE broadcast arrives, not on the click itself.
                if (isplay) {
                    Intent intent = new Intent();
                    intent.setAction("com.dalnetix.mzdd.PAUSE");
                    sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.dalnetix.mzdd.PAUSEPLAY");
                    sendBroadcast(intent);
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.more_tab_item_tv1:
                // from 0 marks a tab click, so setTab also moves the pager to that page.
                setTab(0, 0);
                break;
            case R.id.more_tab_item_tv2:
                setTab(0, 1);
                break;
            case R.id.more_tab_item_tv3:
                setTab(0, 2);
                break;
        }
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy, so the bar updates for the whole
     * lifetime of the activity.
     */
    private void mregisterReceiver() {
        mbr = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalnetix.mzdd.STATE");
        registerReceiver(mbr, filter);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dalnetix.mzdd.STATE")) {
                isplay = intent.getBooleanExtra("isplay", false);
                currentPosition = intent.getIntExtra("currentPosition", 0);
                musictime = intent.getIntExtra("musictime", 0);
                musicname = intent.getStringExtra("musicname");
                imageurl1 = intent.getStringExtra("imageurl");
                tv_time1audio.setText(toTime(currentPosition));
                tv_time2audio.setText(toTime(musictime));
                // The maximum is set before the progress so that a position beyond the previous
                // maximum isn't clamped to it.
                sb_audio.setMax(musictime);
                sb_audio.setProgress(currentPosition);
                tv_nameaudio.setText(musicname);
                imageurl1 = intent.getStringExtra("imageurl");

                // A null URL leaves the current cover in place.
                if (imageurl1 != null && !imageurl1.equals(imageurl)) {

                    PicassoUtisl.setLoadPicture(Activity_More.this, imageurl1, im_playpicaudio);
                    imageurl = imageurl1;
                }
                if (isplay) {
                    im_startaudio.setImageResource(R.drawable.btn_sing_stop2);

                } else {

                    im_startaudio.setImageResource(R.drawable.btn_sing2);
                }
            }
        }
    }

    /**
     * Converts milliseconds to mm:ss. For example, 75500 gives 75 seconds, so mm is 1 and ss is
     * 15, producing "01:15". Minutes get no upper bound, so 100 minutes or more print three
     * digits.
     */
    public String toTime(int time) {

        int second = time / 1000;
        int mm = second / 60;
        int ss = second % 60;
        String strTemp = "";
        if (mm < 10) {
            strTemp = "0";
        }
        strTemp += mm + ":";
        if (ss < 10) {
            strTemp += "0";
        }
        strTemp += ss;
        // Anything under one second, negative values included, is shown as "00:00".
        if (time < 1000) {
            strTemp = "00:00";
        }
        return strTemp;
    }

    @Override
    protected void onDestroy() {
        // Guards against onDestroy running without the receiver having been created.
        if (mbr != null)
            unregisterReceiver(mbr);
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        boolean is_tuodong = true;

        if (is_tuodong) {
            // The seek bar's maximum is musictime, so its progress is in the same milliseconds as
            // currentPosition. PLAYTO therefore carries a position the player can use directly.
            int progress2 = seekBar.getProgress();
            Intent intent = new Intent();
            intent.setAction("com.dalnetix.mzdd.PLAYTO");
            intent.putExtra("currentPosition", progress2);
            sendBroadcast(intent);
        }
    }

    /**
     * The pages are the prebuilt grids themselves: instantiateItem adds a grid and returns that
     * same view, which is why isViewFromObject can compare by identity.
     */
    private class MyViewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return listGrids.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listGrids.get(position));
            return listGrids.get(position);
        }
    }

    private ViewPager.OnPageChangeListener opcl = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // from 1 means the pager is already on this page, so setTab only updates the highlight
            // and doesn't call setCurrentItem again.
            setTab(1, position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Loads the next data for the visible tab using the index last reported back for that list.
     * The index changes only in the OnLoad callbacks, so a scroll that fires before a reply
     * arrives sends the same index again.
     */
    AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

        @Override
        public void execute() {
            switch (tabIndex) {
                case 0:
                    musicModel.getDataRecommand(sortId, recomandIndex);
                    break;
                case 1:
                    musicModel.getDataHot(sortId, hotIndex);
                    break;
                case 2:
                    musicModel.getDataAll(sortId, allIndex);
                    break;
            }
        }
    };

    /**
     * index is 0 to 2 and is a no-op when already current. All highlights are cleared, then the
     * one for index is set, and tabIndex is stored last.
     */
    private void setTab(int from, int index) {
        if (index != tabIndex) {
            tvTab1.setSelected(false);
            tvTab2.setSelected(false);
            tvTab3.setSelected(false);
            vLine1.setVisibility(View.INVISIBLE);
            vLine2.setVisibility(View.INVISIBLE);
            vLine3.setVisibility(View.INVISIBLE);
            switch (index) {
                case 0:
                    tvTab1.setSelected(true);
                    vLine1.setVisibility(View.VISIBLE);
                    if (from == 0)
                        vp.setCurrentItem(0);
                    break;
                case 1:
                    tvTab2.setSelected(true);
                    vLine2.setVisibility(View.VISIBLE);
                    if (from == 0)
                        vp.setCurrentItem(1);
                    break;
                case 2:
                    tvTab3.setSelected(true);
                    vLine3.setVisibility(View.VISIBLE);
                    if (from == 0)
                        vp.setCurrentItem(2);
                    break;
            }
            tabIndex = index;
        }
    }

    /**
     * On success, the adapter's list is replaced by datas and the returned index becomes the one
     * the next scroll-triggered hot load sends. On failure, both stay as they were.
     */
    @Override
    public void OnLoadHot(boolean status, ArrayList<More> datas, int index) {
        if (status) {
            moreAdapter2.setListMores(datas);
            moreAdapter2.notifyDataSetChanged();
            hotIndex = index;
        }
    }

    /**
     * Same handling as OnLoadHot for the "all" grid and allIndex.
     */
    @Override
    public void OnLoadAll(boolean status, ArrayList<More> datas, int index) {
        if (status) {
            moreAdapter3.setListMores(datas);
            moreAdapter3.notifyDataSetChanged();
            allIndex = index;
        }
    }

    /**
     * Same handling as OnLoadHot for the recommended grid and recomandIndex.
     */
    @Override
    public void OnLoadRecommand(boolean status, ArrayList<More> datas,int index) {
        if (status) {
            moreAdapter1.setListMores(datas);
            moreAdapter1.notifyDataSetChanged();
            recomandIndex=index;
        }
    }

    /**
     * Opens the audio list for the tapped entry, passing its sub-sort id, name and image URL, with
     * flag set to 2.
     */
    @Override
    public void OnMoreClick(int index, More more) {
        Intent intent = new Intent(this,Activity_Audio.class);
        intent.putExtra("sortId", more.smallSortId);
        intent.putExtra("name", more.sortName);
        intent.putExtra("top_img_url", more.ImgURL);
        intent.putExtra("flag", 2);
        startActivity(intent);
    }
}
