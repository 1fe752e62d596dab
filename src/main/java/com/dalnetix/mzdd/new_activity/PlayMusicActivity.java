/*
 * Hosts three music fragments in a ViewPager and draws a row of three outline dots, with a
 * separate marker view that slides over them as the pages scroll. YuanDian builds the dots, resets
 * the marker to the left and sets basicWidth once after the first layout; the page listener then
 * turns the scroll position into the marker's left margin. The play button only logs, and the
 * right header button opens DeviceAndGroupActivity.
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
import com.dalnetix.mzdd.fragment.MusicImageFragment;
import com.dalnetix.mzdd.fragment.MusicListFragment;
import com.dalnetix.mzdd.fragment.MusicThreeFragment;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.UIUtils;

import java.util.ArrayList;

/**
 * 播放音乐界面
 *
 */
public class PlayMusicActivity extends BaseActivity implements View.OnClickListener{
	public ImageView img_bg;
	private ViewPager viewPager;
	/** 引导页圆点 */
	private LinearLayout ll_guide;
	/** 动态的小红点 */
	private View select_point;
	/**小红点滑动的距离*/
	private int basicWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_music);
		findViewById(R.id.line_back).setOnClickListener(this);
		findViewById(R.id.rela_right).setOnClickListener(this);
		img_bg=(ImageView) findViewById(R.id.img_bg);
		viewPager=(ViewPager) findViewById(R.id.viewPager);
		ll_guide=(LinearLayout) findViewById(R.id.ll_guide);
		select_point=findViewById(R.id.select_point);
		findViewById(R.id.im_play).setOnClickListener(this);// 播放按钮
		
		//具体的Fragment
		ArrayList<BaseFragment> fragmentList = new ArrayList<>();
		MusicListFragment musicListFragment=new MusicListFragment();
		MusicImageFragment musicImageFragment=new MusicImageFragment();
		MusicThreeFragment musicThreeFragment=new MusicThreeFragment();
		// The list order sets the page order, which is also the order of the three dots.
		fragmentList.add(musicListFragment);
		fragmentList.add(musicImageFragment);
		fragmentList.add(musicThreeFragment);
		MyFmPagerAdapter<BaseFragment> myFmPagerAdapter = new MyFmPagerAdapter<BaseFragment>(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(myFmPagerAdapter);
		YuanDian();
	}
	
	private void YuanDian() {
		ll_guide.removeAllViews();
		// Dot size and gap are both 10dp converted to pixels; the loop count of 3 matches the
		// three fragments, and the first dot gets no left margin.
		final int dianju=UIUtils.dip2px(mContext, 10);
		for (int i = 0; i < 3; i++) {
			View view = new View(mContext);
			view.setBackgroundResource(R.drawable.view_yuanxing_heibiankuang);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dianju,dianju);
			if (i != 0) {
				params.leftMargin = dianju;// 设置小点间隔
			}
			view.setLayoutParams(params);
			ll_guide.addView(view);
		}
		// 小红点回到起始位置
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) select_point.getLayoutParams();
		params2.leftMargin = 0;
		select_point.setLayoutParams(params2);
		// 获知小红点距离数据---获取视图树
		select_point.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Layout的过程：布局过程---layou(l,t,b,r)--回调----onLayout()
				// 视图树状态变化的回调方法

				@Override
				public void onGlobalLayout() {
					select_point.getViewTreeObserver().removeGlobalOnLayoutListener(this);// Layout只执行一次
					// Each dot's left edge is one dot width plus one gap past the one before it,
					// so the marker moves 2×dianju per page. Until this runs basicWidth is 0 and
					// the marker stays at the left.
					basicWidth=dianju*2; //两个点之间的距离=每个点间距离+每个点宽度
				}
			});
		 //当viewpager滑动的时候，小红点跟随操作
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 当一个页面滑动完成之后，回调的方法--4
			@Override
			public void onPageSelected(int position) {
			}
			//当viewpager滑动过程中，就不断去修改小红点的坐标--2
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position:当前页面的索引：0，1，2，
				// positionOffset：当前页面位置的百分比；
				// positionOffsetPixels：当前页面移动的像素数
				// 0~1~0
				int leftMargin = (int) (basicWidth * (position + positionOffset));
				// With dianju at 30px, basicWidth is 60, so position 1 with offset 0.5 gives a
				// margin of 90, halfway between the second and third dots.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) select_point.getLayoutParams();
				params.leftMargin = leftMargin;
				select_point.setLayoutParams(params);
			}
			// 当页面滑动状态改变的时候回调--1
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.im_play:// 播放
			// Playback is not started here; the click only writes a log line.
			LogUtils.i("gggggggggg");
			break;
		case R.id.rela_right:// 设备
			startActivity(DeviceAndGroupActivity.class);
			break;
		default:
			break;
		}
	}
}
