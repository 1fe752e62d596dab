/*
 * Builds a screen with a rolling banner and three columns of three tiles, all filled from a single
 * POST that sends sortId 7. onCreate builds the views and then calls getData. Its success callback
 * turns partList into banner pages through setPager, and turns pushList, newList and allList into
 * tiles through setPushList, setNewList and setAllList. setPager starts a loop: RunnableTask picks
 * the next page index, and the Handler moves the pager and schedules the next step four seconds
 * later, until onDestroy stops it. After a network check, a tapped tile passes its entry to
 * db.inseart and opens Activity_Play; the more links open Activity_ListDetails, and the banner
 * pages open Activity_Activity.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.db.MyDataBaseHelp;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.view.SmartImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the back button, the record button, the three more links and all nine tiles,
 * choosing by view id; each banner page gets its own listener in setPager instead.
 */
public class Activity_Show extends Activity implements OnClickListener {
	private RelativeLayout rl_backshow, rl_addaudio;
	/**
	 * The second digit of a tile name picks its list (1 pushlist, 2 newList, 3 al) and the first
	 * digit is the entry index plus one, so im_sort21 shows pushlist index 1. Each tv_sort field
	 * is the title for the tile with the same digits.
	 */
	private ImageView im_sort11, im_sort21, im_sort31, im_sort12, im_sort22,
			im_sort32, im_sort13, im_sort23, im_sort33;
	private TextView tv_sort11, tv_sort21, tv_sort31, tv_sort12, tv_sort22,
			tv_sort32, tv_sort13, tv_sort23, tv_sort33;
	private TextView tv_more1, tv_more2, tv_more3;
	private VpAdapter vadapter;
	/**
	 * Banner pages in pager order. VpAdapter counts and returns these same view objects, and
	 * RunnableTask wraps its index by this size.
	 */
	private List<SmartImageView> data_im;// viewpage数据
	private RunnableTask runnable;
	/**
	 * Index of the page the roll moves to next. RunnableTask advances it and the Handler applies
	 * it. It starts at 0 to match setCurrentItem(0) in initView.
	 */
	private int DangqianCurrent = 0;// 当前页面
	private ViewPager vp_show;
	private DisplayImageOptions options;
	// 推荐list
	private List<PushList> pushlist;
	// 最新
	private List<NewList> newList;
	// 全本
	private List<AllList> al;
	// 定义当前页面类型，主要实现不同页面点击不同的播放类型
	private int key = 3;
	/**
	 * The banner rolls while this is true; onDestroy clears it.
	 */
	private boolean isLoop = true;
	/**
	 * Banner entries parsed from partList. setPager turns each one into a page, so the order of
	 * this list is the page order.
	 */
	private List<PartList> pl;
	/**
	 * Sent as the sortId request parameter in getData and passed on by every banner click.
	 * initParams sets it.
	 */
	private int sortId;
	/**
	 * Opened in onCreate before any click can arrive. Each tile click calls its inseart before
	 * opening the player.
	 */
	private MyDataBaseHelp db;
	/**
	 * Each message moves the pager to DangqianCurrent and calls startRoll again, which posts the
	 * runnable again. Once setPager starts it, the pager keeps advancing every four seconds on the
	 * main thread until onDestroy.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message carries no data. The target page comes from the shared field, so the
			// step set in RunnableTask is the page that shows.
			vp_show.setCurrentItem(DangqianCurrent);
			startRoll();	
		}
	};

	/**
	 * 定时滚动
	 */
	public void startRoll() {
		// 通知数据适配器更新数据
		vadapter.notifyDataSetChanged();
		// 4秒之后发消息 通知切换一次图片
		if (isLoop) {
			// The runnable is posted rather than a message, so the index step in RunnableTask runs
			// first and then reaches handleMessage as a message. When isLoop is false the chain
			// ends here.
			handler.postDelayed(runnable,4000 );
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing isLoop first matters. A message already queued still reaches handleMessage and
		// startRoll, which then posts nothing. removeCallbacks drops a step that is still waiting
		// out its four seconds.
		isLoop = false;
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置没有标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show);
		// 获取数据库实例
		db = new MyDataBaseHelp(this);
		// The order matters. initParams creates pl and sets sortId, and initView creates the other
		// lists, the adapter and the runnable. Only after both does getData send the request whose
		// callback fills those lists and starts the roll.
		initParams();
		initView();
		getData();
	}

	private void initParams() {
		// Every image state (loading, empty address, failure) falls back to the launcher icon.
		// Images are cached in memory and on disk, and a corner radius of 0 keeps the corners
		// square.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		//viewpager的数据
		pl = new ArrayList<PartList>();
		
		sortId = 7;//秀场
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_backshow:// 退出
			finish();
			break;

		case R.id.rl_addaudio:// 录制音频
			Intent intent = new Intent();
			// The broadcast with this pause action goes out before the recorder screen starts, so
			// any receiver registered for that action gets it first.
			intent.setAction("com.dalnetix.mzdd.PAUSE");
			sendBroadcast(intent);
			Intent intent2 = new Intent(Activity_Show.this,
					Activity_RecoderAudio.class);
			startActivity(intent2);
			break;
		case R.id.tv_more1:// 更多
			// Every case checks the network first and only shows a toast when offline. The three
			// more links differ only in sortId (1, 2 and 3 for pushlist, newList and al) and in
			// title; key 3, tag 2 and flag 3 are the same for all of them.
			boolean isConnected1 = UIUtils.isNetWorkConnected(Activity_Show.this);
			if (!isConnected1) {
				Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent3 = new Intent(Activity_Show.this,Activity_ListDetails.class);
				intent3.putExtra("sortId", 1);
				intent3.putExtra("key", 3);
				intent3.putExtra("tag", 2);
				intent3.putExtra("flag", 3);
				intent3.putExtra("title", "秀场/推荐");
				startActivity(intent3);
			}
			break;
		// Reads index 0 of pushlist. setPushList makes tiles past the list size INVISIBLE, but a
		// tile is still visible before the answer and with an empty list, so the size is checked.
		case R.id.im_sort11:// 推荐大
			boolean isConnected2 = UIUtils.isNetWorkConnected(Activity_Show.this);
			if (!isConnected2) {
				Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else if (pushlist.size() > 0){
			// The int userId is passed as its decimal string, so 42 becomes "42". An entry whose
			// JSON lacked userId was parsed as 0 and goes in as "0". The other arguments are the
			// play address without its query, the constant 1 and the entry's userImg.
			db.inseart(pushlist.get(0).musicName,Integer.valueOf(pushlist.get(0).userId).toString(),
								"http://www.story-server.example/storynew/admingetPeopleShow",
								1,pushlist.get(0).userImg);
				Intent iPlay = new Intent(Activity_Show.this, Activity_Play.class);
				// The url carries the tile's section number (1 here, matching the pushlist more
				// link), and position is the tapped index. Together they tell Activity_Play which
				// section and which entry were chosen.
				iPlay.putExtra("url", "http://www.story-server.example/storynew/admingetPeopleShow?" + "sortId=" + 1);
				iPlay.putExtra("position", 0);
				iPlay.putExtra("sortId", 1);
				iPlay.putExtra("flag", 5);
				iPlay.putExtra("tag", 2);
				// key is only assigned at its declaration, so in this class it stays 3 and the
				// first branch is the one taken.
				if (key == 3) {// 从推荐进入播放页面
					iPlay.putExtra("key", 3);
				} else if (key == 4) {// 从最新进入播放页面
					iPlay.putExtra("key", 4);
				} else {
					iPlay.putExtra("key", 0);
				}
				iPlay.putExtra("musicname", pushlist.get(0).musicName);
				iPlay.putExtra("imageurl", pushlist.get(0).userImg);
				startActivity(iPlay);
			}
			break;
		case R.id.im_sort21:// 推荐2
			// Same as im_sort11 but for index 1, so at least two entries are needed.
			boolean isConnected3 = UIUtils.isNetWorkConnected(Activity_Show.this);
			if (!isConnected3) {
				Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else if (pushlist.size() > 1){
				db.inseart(pushlist.get(1).musicName,Integer.valueOf(pushlist.get(1).userId).toString(),
									"http://www.story-server.example/storynew/admingetPeopleShow",
									1,pushlist.get(1).userImg);
				Intent iPlay = new Intent(Activity_Show.this, Activity_Play.class);
				iPlay.putExtra("url", "http://www.story-server.example/storynew/admingetPeopleShow?" + "sortId=" + 1);
				iPlay.putExtra("position", 1);
				iPlay.putExtra("sortId", 1);
				iPlay.putExtra("flag", 5);
				iPlay.putExtra("tag", 2);
				if (key == 3) {// 从推荐进入播放页面
					iPlay.putExtra("key", 3);
				} else if (key == 4) {// 从最新进入播放页面
					iPlay.putExtra("key", 4);
				} else {
					iPlay.putExtra("key", 0);
				}
				iPlay.putExtra("musicname", pushlist.get(1).musicName);
				iPlay.putExtra("imageurl", pushlist.get(1).userImg);
				startActivity(iPlay);
			}
			break;
		case R.id.im_sort31:// 推送3
			// Index 2 of pushlist, so at least three entries are needed.
			boolean isConnected4 = UIUtils.isNetWorkConnected(Activity_Show.this);
			if (!isConnected4) {
				Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else if (pushlist.size() > 2){
				db.inseart(pushlist.get(2).musicName,Integer.valueOf(pushlist.get(2).userId).toString(),
									"http://www.story-server.example/storynew/admingetPeopleShow",
									1,pushlist.get(2).userImg);
				Intent iPlay = new Intent(Activity_Show.this, Activity_Play.class);
				iPlay.putExtra("url", "http://www.story-server.example/storynew/admingetPeopleShow?" + "sortId=" + 1);
				iPlay.putExtra("position", 2);
				iPlay.putExtra("sortId", 1);
				iPlay.putExtra("flag", 5);
				iPlay.putExtra("tag", 2);
				if (key == 3) {// 从推荐进入播放页面
					iPlay.putExtra("key", 3);
				} else if (key == 4) {// 从最新进入播放页面
					iPlay.putExtra("key", 4);
				} else {
					iPlay.putExtra("key", 0);
				}
				iPlay.putExtra("musicname", pushlist.get(2).musicName);
				iPlay.putExtra("imageurl", pushlist.get(2).userImg);
				startActivity(iPlay);
			}
			break;
		case R.id.tv_more2:// 最新更多
			boolean isConnected5 = UIUtils.isNetWorkConnected(Activity_Show.this);
			if (!isConnected5) {
				Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent3 = new Intent(Activity_Show.this,Activity_ListDetails.class);
				intent3.putExtra("sortId", 2);
				intent3.putExtra("key", 3);
				intent3.putExtra("tag", 2);
				intent3.putExtra("flag", 3);
				intent3.putExtra("title", "秀场/最新");
				startActivity(intent3);
			}
			break;
		case R.id.im_sort12:// 最新大
			// The newList tiles send sortId 2 in both the url query and the extra. They are
			// otherwise built like the pushlist tiles.
			boolean isConnected6 = UIUtils.isNetWorkConnected(Activity_Show.this);
			if (!isConnected6) {
				Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else if (newList.size() > 0){
				db.inseart(newList.get(0).musicName,Integer.valueOf(newList.get(0).userId).toString(),
									"http://www.story-server.example/storynew/admingetPeopleShow",
									1,newList.get(0).userImg);
				Intent iPlay = new Intent(Activity_Show.this, Activity_Play.class);
				iPlay.putExtra("url", "http://www.story-server.example/storynew/admingetPeopleShow?" + "sortId=" + 2);
				iPlay.putExtra("position", 0);
				iPlay.putExtra("sortId", 2);
				iPlay.putExtra("flag", 5);
				iPlay.putExtra("tag", 2);
				if (key == 3) {// 从推荐进入播放页面
					iPlay.putExtra("key", 3);
				} else if (key == 4) {// 从最新进入播放页面
					iPlay.putExtra("key", 4);
				} else {
					iPlay.putExtra("key", 0);
				}
				iPlay.putExtra("musicname", newList.get(0).musicName);
				iPlay.putExtra("imageurl", newList.get(0).userImg);
				startActivity(iPlay);
			}
			break;
		case R.id.im_sort22:// 最新2
			// Index 1 of newList. Before the answer arrives or with one entry, the size check
			// skips the click.
			boolean isConnected7 = UIUtils.isNetWorkConnected(Activity_Show.this);
			if (!isConnected7) {
				Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else if (newList.size() > 1){
			db.inseart(newList.get(1).musicName,Integer.valueOf(newList.get(1).userId).toString(),
								"http://www.story-server.example/storynew/admingetPeopleShow",
								1,newList.get(1).userImg);
				Intent iPlay = new Intent(Activity_Show.this, Activity_Play.class);
				iPlay.putExtra("url", "http://www.story-server.example/storynew/admingetPeopleShow?" + "sortId=" + 2);
				iPlay.putExtra("position", 1);
				iPlay.putExtra("sortId", 2);
				iPlay.putExtra("flag", 5);
				iPlay.putExtra("tag", 2);
				if (key == 3) {// 从推荐进入播放页面
					iPlay.putExtra("key", 3);
				} else if (key == 4) {// 从最新进入播放页面
					iPlay.putExtra("key", 4);
				} else {
					iPlay.putExtra("key", 0);
				}
				iPlay.putExtra("musicname", newList.get(1).musicName);
				iPlay.putExtra("imageurl", newList.get(1).userImg);
				startActivity(iPlay);
			}
			break;
		case R.id.im_sort32:// 最新3
			// Index 2 of newList. With fewer than three entries setNewList has hidden this tile,
			// but the check still guards the click.
			boolean isConnected8 = UIUtils.isNetWorkConnected(Activity_Show.this);
			if (!isConnected8) {
				Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else if (newList.size() > 2){
				db.inseart(newList.get(2).musicName,Integer.valueOf(newList.get(2).userId).toString(),
									"http://www.story-server.example/storynew/admingetPeopleShow",
									1,newList.get(2).userImg);
				Intent iPlay = new Intent(Activity_Show.this, Activity_Play.class);
				iPlay.putExtra("url", "http://www.story-server.example/storynew/admingetPeopleShow?" + "sortId=" + 2);
				iPlay.putExtra("position", 2);
				iPlay.putExtra("sortId", 2);
				iPlay.putExtra("flag", 5);
				iPlay.putExtra("tag", 2);
				if (key == 3) {// 从推荐进入播放页面
					iPlay.putExtra("key", 3);
				} else if (key == 4) {// 从最新进入播放页面
					iPlay.putExtra("key", 4);
				} else {
					iPlay.putExtra("key", 0);
				}
				iPlay.putExtra("musicname", newList.get(2).musicName);
				iPlay.putExtra("imageurl", newList.get(2).userImg);
				startActivity(iPlay);
			}
			break;
		case R.id.tv_more3:// 全本更多
			boolean isConnected9 = UIUtils.isNetWorkConnected(Activity_Show.this);
			if (!isConnected9) {
				Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent3 = new Intent(Activity_Show.this,Activity_ListDetails.class);
				intent3.putExtra("sortId", 3);
				intent3.putExtra("key", 3);
				intent3.putExtra("tag", 2);
				intent3.putExtra("flag", 3);
				intent3.putExtra("title", "秀场/全部");
				startActivity(intent3);
			}
			break;
		case R.id.im_sort13:// 全本大
			// The al tiles send sortId 3 in the url and the extra, matching the third more link.
			boolean isConnected10 = UIUtils.isNetWorkConnected(Activity_Show.this);
			if (!isConnected10) {
				Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else if (al.size() > 0){
				db.inseart(al.get(0).musicName,Integer.valueOf(al.get(0).userId).toString(),
									"http://www.story-server.example/storynew/admingetPeopleShow",
									1,al.get(0).userImg);
				Intent iPlay = new Intent(Activity_Show.this, Activity_Play.class);
				iPlay.putExtra("url", "http://www.story-server.example/storynew/admingetPeopleShow?" + "sortId=" + 3);
				iPlay.putExtra("position", 0);
				iPlay.putExtra("sortId", 3);
				iPlay.putExtra("flag", 5);
				iPlay.putExtra("tag", 2);
				if (key == 3) {// 从推荐进入播放页面
					iPlay.putExtra("key", 3);
				} else if (key == 4) {// 从最新进入播放页面
					iPlay.putExtra("key", 4);
				} else {
					iPlay.putExtra("key", 0);
				}
				iPlay.putExtra("musicname", al.get(0).musicName);
				iPlay.putExtra("imageurl", al.get(0).userImg);
				startActivity(iPlay);
			}
			break;
		case R.id.im_sort23:// 全本2
			// Index 1 of al, guarded by the size check the same way as the other tiles.
			boolean isConnected11 = UIUtils.isNetWorkConnected(Activity_Show.this);
			if (!isConnected11) {
				Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else if (al.size() > 1){
				db.inseart(al.get(1).musicName,Integer.valueOf(al.get(1).userId).toString(),
									"http://www.story-server.example/storynew/admingetPeopleShow",
									1,al.get(1).userImg);
				Intent iPlay = new Intent(Activity_Show.this, Activity_Play.class);
				iPlay.putExtra("url", "http://www.story-server.example/storynew/admingetPeopleShow?" + "sortId=" + 3);
				iPlay.putExtra("position", 1);
				iPlay.putExtra("sortId", 3);
				iPlay.putExtra("flag", 5);
				iPlay.putExtra("tag", 2);
				if (key == 3) {// 从推荐进入播放页面
					iPlay.putExtra("key", 3);
				} else if (key == 4) {// 从最新进入播放页面
					iPlay.putExtra("key", 4);
				} else {
					iPlay.putExtra("key", 0);
				}
				iPlay.putExtra("musicname", al.get(1).musicName);
				iPlay.putExtra("imageurl", al.get(1).userImg);
				startActivity(iPlay);
			}
			break;
		case R.id.im_sort33:// 全本3
			// Index 2 of al, so at least three entries are needed.
			boolean isConnected12 = UIUtils.isNetWorkConnected(Activity_Show.this);
			if (!isConnected12) {
				Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else if (al.size() > 2){
				db.inseart(al.get(2).musicName,Integer.valueOf(al.get(2).userId).toString(),
									"http://www.story-server.example/storynew/admingetPeopleShow",
									1,al.get(2).userImg);
				Intent iPlay = new Intent(Activity_Show.this, Activity_Play.class);
				iPlay.putExtra("url", "http://www.story-server.example/storynew/admingetPeopleShow?" + "sortId=" + 3);
				iPlay.putExtra("position", 2);
				iPlay.putExtra("sortId", 3);
				iPlay.putExtra("flag", 5);
				iPlay.putExtra("tag", 2);
				if (key == 3) {// 从推荐进入播放页面
					iPlay.putExtra("key", 3);
				} else if (key == 4) {// 从最新进入播放页面
					iPlay.putExtra("key", 4);
				} else {
					iPlay.putExtra("key", 0);
				}
				iPlay.putExtra("musicname", al.get(2).musicName);
				iPlay.putExtra("imageurl", al.get(2).userImg);
				startActivity(iPlay);
			}
			break;
		}
	}
	//viewpager数据
		class PartList{
			String imgUrl;
			String partName;
			String partInfo;
			String endDate;
			String createDate;
			int status;
			int joinCount;
			int partId;
			public PartList(String imgUrl, String partName, String partInfo,
					String endDate, String createDate, int status,
					int joinCount, int partId) {
				super();
				this.imgUrl = imgUrl;
				this.partName = partName;
				this.partInfo = partInfo;
				this.endDate = endDate;
				this.createDate = createDate;
				this.status = status;
				this.joinCount = joinCount;
				this.partId = partId;
			}
			
		}
	private void initView() {
		// All lists are created empty here, before getData, so click handlers and setters can read
		// their sizes before any answer arrives.
		data_im = new ArrayList<SmartImageView>();
		pushlist = new LinkedList<PushList>();
		newList = new LinkedList<NewList>();
		al = new LinkedList<AllList>();
		vp_show = (ViewPager) findViewById(R.id.vp_show);
		rl_backshow = (RelativeLayout) findViewById(R.id.rl_backshow);
		rl_backshow.setOnClickListener(this);
		// 给viewpager设置信息
		vadapter = new VpAdapter();
		// The adapter reads data_im, which is still empty here, so the pager has no pages until
		// setPager fills the list and notifies the adapter.
		vp_show.setAdapter(vadapter);
		vp_show.setCurrentItem(0);// 当前选中
		rl_addaudio = (RelativeLayout) findViewById(R.id.rl_addaudio);
		rl_addaudio.setOnClickListener(this);
		im_sort11 = (ImageView) findViewById(R.id.im_sort11);
		im_sort21 = (ImageView) findViewById(R.id.im_sort21);
		im_sort31 = (ImageView) findViewById(R.id.im_sort31);
		im_sort12 = (ImageView) findViewById(R.id.im_sort12);
		im_sort22 = (ImageView) findViewById(R.id.im_sort22);
		im_sort32 = (ImageView) findViewById(R.id.im_sort32);
		im_sort13 = (ImageView) findViewById(R.id.im_sort13);
		im_sort23 = (ImageView) findViewById(R.id.im_sort23);
		im_sort33 = (ImageView) findViewById(R.id.im_sort33);
		tv_sort11 = (TextView) findViewById(R.id.tv_sort11);
		tv_sort21 = (TextView) findViewById(R.id.tv_sort21);
		tv_sort31 = (TextView) findViewById(R.id.tv_sort31);
		tv_sort12 = (TextView) findViewById(R.id.tv_sort12);
		tv_sort22 = (TextView) findViewById(R.id.tv_sort22);
		tv_sort32 = (TextView) findViewById(R.id.tv_sort32);
		tv_sort13 = (TextView) findViewById(R.id.tv_sort13);
		tv_sort23 = (TextView) findViewById(R.id.tv_sort23);
		tv_sort33 = (TextView) findViewById(R.id.tv_sort33);
		tv_more1 = (TextView) findViewById(R.id.tv_more1);
		tv_more2 = (TextView) findViewById(R.id.tv_more2);
		tv_more3 = (TextView) findViewById(R.id.tv_more3);
		tv_more1.setOnClickListener(this);
		tv_more2.setOnClickListener(this);
		tv_more3.setOnClickListener(this);
		im_sort11.setOnClickListener(this);
		im_sort21.setOnClickListener(this);
		im_sort12.setOnClickListener(this);
		im_sort22.setOnClickListener(this);
		im_sort13.setOnClickListener(this);
		im_sort23.setOnClickListener(this);
		im_sort33.setOnClickListener(this);
		im_sort31.setOnClickListener(this);
		im_sort32.setOnClickListener(this);
		// Created here before getData runs, because setPager's call to startRoll posts this
		// runnable.
		runnable = new RunnableTask();
	}

	// viewpage滚动
	class RunnableTask implements Runnable {
		@Override
		public void run() {
			if (data_im.size() > 0) {
				// Wraps to the first page after the last one: with three pages the index goes 0,
				// 1, 2, 0. With no pages it stays 0 and the modulo is skipped, so nothing divides
				// by zero.
				DangqianCurrent = (DangqianCurrent + 1) % data_im.size();
			}
			// The step runs as a posted runnable on the main thread but still hands off through a
			// message, so handleMessage does the page change and the rescheduling.
			handler.obtainMessage().sendToTarget();
		}
	}

	// viewpage的数据和监听切换
	class VpAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The count is tied to the size of data_im, so notifyDataSetChanged must follow any
			// change to that list.
			return data_im.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the stored view itself and returns it as the page key. isViewFromObject matches
			// by identity and destroyItem removes that same view from the container.
			container.addView(data_im.get(position));
			return data_im.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	/*
	 * 加载数据
	 */
	//推荐，最新，全
	/**
	 * 获取数据
	 */
	private void getData() {
		// When offline at start, only a toast shows. No request is sent, getData is not called
		// again in this class, and the lists stay empty so the roll never starts.
		boolean isConnected = UIUtils.isNetWorkConnected(Activity_Show.this);
		if (!isConnected) {
			Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
		}else{
		RequestParams params = new RequestParams();
		params.put("sortId", sortId);//分类id
		// The request goes through MyApplication.ahc with a JsonHttpResponseHandler. Only
		// onSuccess for a JSONObject body is overridden, so a failed request leaves the screen as
		// initView built it.
		MyApplication.ahc.post(
				"http://www.story-server.example/storynew/admingetmusicBySortId",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogUtils.i("" + response.toString());
						try {
							// getJSONArray throws when a key is missing or is not an array, and
							// the catch then skips every later section. For example, without
							// pushList the banner is built but no tiles are filled.
							JSONArray partArray = response.getJSONArray("partList");
							
							for (int i = 0; i < partArray.length(); i++) {
								JSONObject j = partArray.getJSONObject(i);

								// optString and optInt return an empty string and 0 for missing
								// keys, so one incomplete element does not stop the loop.
								String imgUrl = j.optString("imgUrl");
								String partName = j.optString("partName");
								String partInfo = j.optString("partInfo");
								String endDate = j.optString("endDate");
								String createDate = j.optString("createDate");
								int status = j.optInt("status");
								int joinCount = j.optInt("joinCount");
								int partId = j.optInt("partId");

								pl.add(new PartList(imgUrl,partName,partInfo,endDate,createDate,status,joinCount,partId));

							}
							// setPager runs before the tile lists are parsed, so the banner
							// appears and starts rolling even if a later section fails.
							setPager();
							JSONArray pushArray = response.getJSONArray("pushList");
							for (int i = 0; i < pushArray.length(); i++) {
								JSONObject j = pushArray.getJSONObject(i);

								String musicUrl =j.optString("url");
								String imgThere = j.optString("imgThere");
								String createDate = j.optString("createDate");
								String imgOne = j.optString("imgOne");
								String imgTwo = j.optString("imgTwo");
								String userImg = j.optString("userImg");
								System.out.println("zuo==userImg="+userImg);
								String musicName = j.optString("musicName");
								int userId = j.optInt("userId");
								int showId = j.optInt("showId");
								int shareCount = j.optInt("shareCount");
								int topCount = j.optInt("topCount");
								int musicType = j.optInt("musicType");

								// PushList's constructor takes musicType before musicName, unlike
								// NewList and AllList, and the arguments here follow that order.
								pushlist.add(new PushList(musicUrl,imgThere,
										createDate,imgOne,imgTwo,userImg,userId,
										showId,shareCount,topCount,musicType,musicName));

							}
							// Each section's setter runs right after that section's loop and reads
							// only its own list.
							setPushList();
							JSONArray newArray = response.getJSONArray("newList");
							for (int i = 0; i < newArray.length(); i++) {
								JSONObject j = newArray.getJSONObject(i);
								String musicUrl =j.optString("url");
								String imgThere = j.optString("imgThere");
								String createDate = j.optString("createDate");
								String imgOne = j.optString("imgOne");
								String imgTwo = j.optString("imgTwo");
								String userImg = j.optString("userImg");
								String musicName = j.optString("musicName");
								int userId = j.optInt("userId");
								int showId = j.optInt("showId");
								int shareCount = j.optInt("shareCount");
								int topCount = j.optInt("topCount");
								int musicType = j.optInt("musicType");
								newList.add(new NewList(musicUrl,imgThere,
										createDate,imgOne,imgTwo,userImg,musicName,
										userId,showId,shareCount,topCount,musicType));
							}
							setNewList();

							JSONArray allArray = response.getJSONArray("allList");
							for (int i = 0; i < allArray.length(); i++) {
								JSONObject j = allArray.getJSONObject(i);
								String musicUrl =j.optString("url");
								String imgThere = j.optString("imgThere");
								String createDate = j.optString("createDate");
								String imgOne = j.optString("imgOne");
								String imgTwo = j.optString("imgTwo");
								String userImg = j.optString("userImg");
								System.out.println("zuoalimage=="+userImg);
								String musicName = j.optString("musicName");
								int userId = j.optInt("userId");
								int showId = j.optInt("showId");
								int shareCount = j.optInt("shareCount");
								int topCount = j.optInt("topCount");
								int musicType = j.optInt("musicType");
								// The JSON key url is stored as musicUrl, as in the other two
								// sections.
								al.add(new AllList(musicUrl,imgThere,
										createDate,imgOne,imgTwo,userImg,musicName,
										userId,showId,shareCount,topCount,musicType));
							}
							setAllList();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
		}
	}
	/**
	 * One allList entry with fields named after the JSON keys. setAllList reads userImg and
	 * musicName, and the tile clicks also read userId.
	 */
	class AllList{
		String musicUrl ;
		String imgThere ;
		String createDate ;
		String imgOne;
		String imgTwo ;
		String userImg ;
		String musicName ;
		int userId ;
		int showId ;
		int shareCount ;
		int topCount ;
		int musicType ;
		public AllList(String musicUrl, String imgThere, String createDate,
				String imgOne, String imgTwo, String userImg, String musicName,
				int userId, int showId, int shareCount, int topCount,
				int musicType) {
			super();
			this.musicUrl = musicUrl;
			this.imgThere = imgThere;
			this.createDate = createDate;
			this.imgOne = imgOne;
			this.imgTwo = imgTwo;
			this.userImg = userImg;
			this.musicName = musicName;
			this.userId = userId;
			this.showId = showId;
			this.shareCount = shareCount;
			this.topCount = topCount;
			this.musicType = musicType;
		}
		
		
		
	}
	//全部^
	class NewList{
		String musicUrl ;
		String imgThere ;
		String createDate ;
		String imgOne;
		String imgTwo ;
		String userImg ;
		String musicName ;
		int userId ;
		int showId ;
		int shareCount ;
		int topCount ;
		int musicType ;
		public NewList(String musicUrl, String imgThere, String createDate,
				String imgOne, String imgTwo, String userImg, String musicName,
				int userId, int showId, int shareCount, int topCount,
				int musicType) {
			super();
			this.musicUrl = musicUrl;
			this.imgThere = imgThere;
			this.createDate = createDate;
			this.imgOne = imgOne;
			this.imgTwo = imgTwo;
			this.userImg = userImg;
			this.musicName = musicName;
			this.userId = userId;
			this.showId = showId;
			this.shareCount = shareCount;
			this.topCount = topCount;
			this.musicType = musicType;
		}
		
	}
	//最新^
	class PushList{
		String musicUrl ;
		String imgThere ;
		String createDate ;
		String imgOne;
		String imgTwo ;
		String userImg ;
		int userId ;
		int showId ;
		int shareCount ;
		int topCount ;
		String  musicName ;
		int musicType ;
		public PushList(String musicUrl, String imgThere, String createDate,
				String imgOne, String imgTwo, String userImg, int userId,
				int showId, int shareCount, int topCount, int musicType,
				String musicName) {
			super();
			this.musicUrl = musicUrl;
			this.imgThere = imgThere;
			this.createDate = createDate;
			this.imgOne = imgOne;
			this.imgTwo = imgTwo;
			this.userImg = userImg;
			this.userId = userId;
			this.showId = showId;
			this.shareCount = shareCount;
			this.topCount = topCount;
			this.musicName = musicName;
			this.musicType = musicType;
		}
		
	}
	// 全本设置图片
	private void setAllList() {
		System.out.println("zuoal=al.size="+al.size());
		// Each branch fills as many tiles as there are entries and hides the rest. With five
		// entries the first three show; with one, only im_sort13 and tv_sort13 stay visible; with
		// none, nothing changes. Each image address is the server path plus the entry's userImg.
		if (al.size()>=3) {
			ImageLoader.getInstance().displayImage("http://www.story-server.example/storynew"+al.get(0).userImg,
							im_sort13, options);
			ImageLoader.getInstance().displayImage("http://www.story-server.example/storynew"+al.get(1).userImg,
							im_sort23, options);
			ImageLoader.getInstance().displayImage("http://www.story-server.example/storynew"+al.get(2).userImg,
							im_sort33, options);
			System.out.println("zuo====http://www.story-server.example/storynew"+al.get(2).userImg);
			tv_sort13.setText(al.get(0).musicName);
			tv_sort23.setText(al.get(1).musicName);
			tv_sort33.setText(al.get(2).musicName);
		}else if (al.size()==2) {
			ImageLoader.getInstance().displayImage("http://www.story-server.example/storynew"+al.get(0).userImg,
					im_sort13, options);
			ImageLoader.getInstance().displayImage("http://www.story-server.example/storynew"+al.get(1).userImg,
					im_sort23, options);
			im_sort33.setVisibility(View.INVISIBLE);
			System.out.println("zuo====http://www.story-server.example/storynew"+al.get(1).userImg);
			tv_sort13.setText(al.get(0).musicName);
			tv_sort23.setText(al.get(1).musicName);
			tv_sort33.setVisibility(View.INVISIBLE);
		}else if (al.size()==1) {
			ImageLoader.getInstance().displayImage("http://www.story-server.example/storynew"+al.get(0).userImg,
					im_sort13, options);
			im_sort23.setVisibility(View.INVISIBLE);
			im_sort33.setVisibility(View.INVISIBLE);
			System.out.println("zuo====http://www.story-server.example/storynew"+al.get(0).userImg);
			tv_sort13.setText(al.get(0).musicName);
			tv_sort23.setVisibility(View.INVISIBLE);
			tv_sort33.setVisibility(View.INVISIBLE);
		}
	}

	// 最新设置图片
	private void setNewList() {
		// Same rule as setAllList: with two entries the third tile and title are hidden.
		if (newList.size()>=3) {
			ImageLoader.getInstance().displayImage(
					"http://www.story-server.example/storynew"+newList.get(0).userImg,
							im_sort12, options);
			ImageLoader.getInstance().displayImage(
					"http://www.story-server.example/storynew"+newList.get(1).userImg,
					im_sort22, options);
			ImageLoader.getInstance().displayImage(
					"http://www.story-server.example/storynew"+newList.get(2).userImg,
					im_sort32, options);
			tv_sort12.setText(newList.get(0).musicName);
			tv_sort22.setText(newList.get(1).musicName);
			tv_sort32.setText(newList.get(2).musicName);
		}else if (newList.size()==2) {
			ImageLoader.getInstance().displayImage(
					"http://www.story-server.example/storynew"+newList.get(0).userImg,
					im_sort12, options);
			ImageLoader.getInstance().displayImage(
					"http://www.story-server.example/storynew"+newList.get(1).userImg,
					im_sort22, options);
			im_sort32.setVisibility(View.INVISIBLE);
			tv_sort12.setText(newList.get(0).musicName);
			tv_sort22.setText(newList.get(1).musicName);
			tv_sort32.setVisibility(View.INVISIBLE);
		}else if (newList.size()==1) {
			ImageLoader.getInstance().displayImage(
					"http://www.story-server.example/storynew"+newList.get(0).userImg,
					im_sort12, options);
			im_sort22.setVisibility(View.INVISIBLE);
			im_sort32.setVisibility(View.INVISIBLE);
			tv_sort12.setText(newList.get(0).musicName);
			tv_sort22.setVisibility(View.INVISIBLE);
			tv_sort32.setVisibility(View.INVISIBLE);
		}
	}

	// 推荐设置图片
	private void setPushList() {
		System.out.println("zuo="+pushlist.size());
		// Only logs the first address. The branches below decide what shows.
		if (pushlist.size()>0) {
			System.out.println("zuo"+"===http://www.story-server.example/storynew"+pushlist.get(0).userImg);
		}
		// Same layout rule as the other setters, applied to im_sort11, im_sort21 and im_sort31 and
		// their titles.
		if (pushlist.size()>=3) {
			ImageLoader.getInstance().displayImage(
					"http://www.story-server.example/storynew"+pushlist.get(0).userImg,
					im_sort11, options);
			ImageLoader.getInstance().displayImage(
					"http://www.story-server.example/storynew"+pushlist.get(1).userImg,
					im_sort21, options);
			ImageLoader.getInstance().displayImage(
					"http://www.story-server.example/storynew"+pushlist.get(2).userImg,
					im_sort31, options);
			tv_sort11.setText(pushlist.get(0).musicName);
			tv_sort21.setText(pushlist.get(1).musicName);
			tv_sort31.setText(pushlist.get(2).musicName);
		}else if (pushlist.size()==2) {
			ImageLoader.getInstance().displayImage(
					"http://www.story-server.example/storynew"+pushlist.get(0).userImg,
					im_sort11, options);
			ImageLoader.getInstance().displayImage(
					"http://www.story-server.example/storynew"+pushlist.get(1).userImg,
					im_sort21, options);
			im_sort31.setVisibility(View.INVISIBLE);
			tv_sort11.setText(pushlist.get(0).musicName);
			tv_sort21.setText(pushlist.get(1).musicName);
			tv_sort31.setVisibility(View.INVISIBLE);
		}else if (pushlist.size()==1) {
			ImageLoader.getInstance().displayImage(
					"http://www.story-server.example/storynew"+pushlist.get(0).userImg,
					im_sort11, options);
			im_sort21.setVisibility(View.INVISIBLE);
			im_sort31.setVisibility(View.INVISIBLE);
			tv_sort11.setText(pushlist.get(0).musicName);
			tv_sort21.setVisibility(View.INVISIBLE);
			tv_sort31.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * viewpage数据
	 */
	private void setPager(){
		// One page per pl entry, in pl order. An empty pl adds no pages but still starts the roll
		// below.
		for (int i = 0; i < pl.size(); i++) {
			SmartImageView im = new SmartImageView(Activity_Show.this);
			im.setScaleType(ScaleType.CENTER_CROP);
			im.setImageUrl("http://www.story-server.example/storynew" + pl.get(i).imgUrl);
			// FIT_XY is set after CENTER_CROP, so it is the scale type in effect and the banner
			// image is stretched to fill the page.
			im.setScaleType(ScaleType.FIT_XY);
			// The page's index in data_im is stored as the view's tag.
			im.setTag(i);
			im.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//网络检测
					boolean isConnected = UIUtils.isNetWorkConnected(Activity_Show.this);
					if (!isConnected) {
						Toast.makeText(Activity_Show.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
					}else{
						// Every page opens the same Activity_Activity with sortId 7, whichever
						// page is tapped.
						Intent intent = new Intent(Activity_Show.this,Activity_Activity.class);
						intent.putExtra("sortId", sortId);
						startActivity(intent);
					}
				}
			});
			data_im.add(im);
		}
		// 开启轮循
		startRoll();
		// The first page change comes four seconds after this call, since startRoll only posts the
		// runnable with a delay.
		vadapter.notifyDataSetChanged();
	
	}
}
