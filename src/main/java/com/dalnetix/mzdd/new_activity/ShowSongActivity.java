/*
 * Shows three fragments in a ViewPager beneath a row of three guide dots, plus one moving dot that
 * follows the swipe. onCreate binds the views and builds the three-page adapter, then YuanDian
 * draws the dots, places select_point over the first one and hooks the page listener that slides
 * it. basicWidth, the step between dots, is set only after the first layout pass. Until then it
 * stays 0, so scroll events arriving before layout leave the moving dot at the left edge.
 */
package com.dalnetix.mzdd.new_activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.MyFmPagerAdapter;
import com.dalnetix.mzdd.fragment.BaseFragment;
import com.dalnetix.mzdd.fragment.SongImageFragment;
import com.dalnetix.mzdd.fragment.SongListFragment;
import com.dalnetix.mzdd.fragment.MusicThreeFragment;
import com.dalnetix.mzdd.utils.UIUtils;

import java.util.ArrayList;

/**
 * 将每一首歌记性展示的界面
 */
public class ShowSongActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private LinearLayout ll_guide;
    private View select_point;
    /**
     * Pixel step from one dot to the next, equal to dot size plus gap; it stays 0 until the first
     * global layout.
     */
    private int basicWidth;
    public RelativeLayout rela_bg;
    public ImageView img_bg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_song);

        rela_bg = (RelativeLayout) findViewById(R.id.rela_bg);
        img_bg = (ImageView)findViewById(R.id.img_bg);
        //表明指示灯的点
        ll_guide = (LinearLayout) findViewById(R.id.ll_guide);
        select_point = (View) findViewById(R.id.select_point);
        findViewById(R.id.line_back).setOnClickListener(this);
        findViewById(R.id.img_shoucang).setOnClickListener(this);
        findViewById(R.id.img_fenxiang).setOnClickListener(this);
        findViewById(R.id.img_jishi).setOnClickListener(this);
        findViewById(R.id.img_dianzan).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // List order is page order: index 0 SongListFragment, 1 SongImageFragment, 2
        // MusicThreeFragment. The loop count of 3 in YuanDian matches this size.
        ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        SongListFragment songListFragment = new SongListFragment();
        SongImageFragment songImageFragment = new SongImageFragment();
        MusicThreeFragment songThreeFragment = new MusicThreeFragment();

        fragmentList.add(songListFragment);
        fragmentList.add(songImageFragment);
        fragmentList.add(songThreeFragment);
        MyFmPagerAdapter<BaseFragment> MyFM_adapter = new MyFmPagerAdapter<BaseFragment>(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(MyFM_adapter);

        YuanDian();
    }

    /**
     * 设置ViewPager滑动的圆点
     */
    private void YuanDian() {
        // Clears any earlier dots so that calling this again does not stack duplicates.
        ll_guide.removeAllViews();
        // Holds 10dp converted to pixels, used both as each dot's width and height and as the gap
        // between dots.
        int px2dip = UIUtils.dip2px(mContext, 10);
        for (int i = 0; i < 3; i++) {
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.view_yuanxing_heibiankuang);
            LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(px2dip,px2dip);

            // Only dots after the first get a left margin, so dot i starts at i × 2 × px2dip; with
            // 20px this places the dots at 0, 40 and 80.
            if(i!=0){
               layoutParams.leftMargin=px2dip;
            }
            view.setLayoutParams(layoutParams);
            ll_guide.addView(view);
        }
            int dianju=px2dip;
        // Places the moving dot over the first guide dot, matching page 0.
        int leftMargin=0*dianju;
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) select_point.getLayoutParams();
        params.leftMargin=leftMargin;
        select_point.setLayoutParams(params);
        select_point.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so basicWidth is set on the first layout pass only;
                // removeGlobalOnLayoutListener is the older name of removeOnGlobalLayoutListener.
                select_point.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                 // Dot size plus gap; with px2dip at 20px this gives 40, matching the dot spacing
                 // built above.
                 basicWidth = dianju*2;
            }
        });
        
        
        // This single-listener setter replaces any page listener set earlier on this ViewPager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1,int arg2) {
                // arg0 is the page at the left and arg1 the fraction scrolled toward the next
                // page. Example: halfway from page 0 to 1 with basicWidth 40 gives 40 × 0.5 =
                // 20px, midway between the first two dots, and resting on page 2 gives 80.
                int leftMargin2 = (int)(basicWidth*(arg0 + arg1));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) select_point.getLayoutParams();
                params.leftMargin=leftMargin2;
                select_point.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_back:
                finish();
                break;
        }
    }
}
