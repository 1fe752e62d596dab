/*
 * Shows one list of audio items together with a mini player bar, totals of likes, shares and
 * listens, and a blurred header picture. What is listed comes from the integer flag in the
 * launching intent, which picks the request URL, its parameters and the JSON keys that are read.
 * onCreate registers a player-state receiver, reads the intent into fields and the "MusicList"
 * preferences, and builds the views. getData then posts a paged request whose items are appended
 * to the audio list behind MyAdapter, and reaching the bottom of the scroll view asks for the next
 * page. Tapping a row stores a play list in MyApplication.musicLists, records the track in the
 * local database, reports a listen and opens Activity_Play. Playback control travels by
 * broadcasts: this screen sends pause, resume and seek actions and redraws its bar from each STATE
 * broadcast.
 */
package com.dalnetix.mzdd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.db.MyDataBaseHelp;
import com.dalnetix.mzdd.utils.AppUtils;
import com.dalnetix.mzdd.utils.FastBlur;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.dalnetix.mzdd.utils.ShareSDKUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.view.MichaelScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.muzhi.camerasdk.LogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ListDetails extends Activity implements OnClickListener, OnSeekBarChangeListener,
		OnItemClickListener {
	private static final String TAG = "Activity_ListDetail";
	/**
	 * Logged-in user id from the "login" preferences, or -1 when absent; it is sent with like and
	 * share calls and passed to the player for flag 99.
	 */
	private int userId;
	private RelativeLayout rl_backlsit, rl_searchaudio;
	private TextView tv_name_list, tv_title;
	private ImageView im_musicpic_list, im_start_list;
	private TextView tv_time1list, tv_time2list;
	private List<Audi> audio;
	/**
	 * Sent as sortId, smallSortId or type depending on flag, and always forwarded to the player.
	 */
	private int sortId;
	private MyAdapter adapter;
	private SwipeMenuListView lv_audio;
	private SeekBar sb_list;
	private String title;
	private MichaelScrollView msl;
	private TextView tv_introduce;
	private ImageView zhuanji_pic;
	private ImageView zhuanji_pic_bg;
	/**
	 * Besides the URL, flag decides the request parameters, which JSON array is read, whether rows
	 * show prices, and which flag extra the player gets (11, 14, 5 or 99).
	 */
	private int flag;
	private LinearLayout top_message;
	private int partId;
	private int tag;
	private int top_message_layout;
	private LinearLayout ll_bottom;
	private RelativeLayout rl_chagerItem;
	private TextView zhuanji_price;
	private TextView tv_buy;
	private LinearLayout ll__zhuanjijieshao;
	private LinearLayout ll_introduce;
	private ImageView iv_back;
	private AlertDialog dialog;
	private AlertDialog dialog2;
	private LinearLayout llMusic;
	/**
	 * Only 3 and 4 have an effect here: they show the report button on every row and are forwarded
	 * to the player, while any other value is forwarded as 0.
	 */
	private int key;
	private String imageurl = "aa";// 当前点中歌曲的路径
	private boolean isplay = false;// 是否正在播放
	private int currentPosition;// 当前播放进度
	private MyBroadcastReceiver mbr;// 广播接受者
	private int musictime;// 最大进度
	private String musicname;// 歌曲名称
	private String imageurl1 = "aa";
	private SharedPreferences sp = null;
	private SharedPreferences sp__login = null;
	/**
	 * Overwritten by each album-style item that is parsed, so after a page it holds the url2 of
	 * the last track read; it is passed to the player unchanged.
	 */
	private String url2;
	private int pageSize = 20;
	private int pageIndex = 1;
	/**
	 * Holds the same Audi instances as audio whose price is 0, in list order; album-style flags
	 * play from this list so priced tracks are left out.
	 */
	private List<Audi> freetoListen;
	private String top_pic_url = "";
	private TextView tv_dianzanCount, tv_shareCount, tv_listenCount;
	private String shuoming = "(暂无)";
	/**
	 * Album total price from the latest album-style response; a nonzero value makes the buy row
	 * visible.
	 */
	private double allOPL = 0;
	/**
	 * These three are running sums over every item loaded so far, across all pages; only delete
	 * resets them.
	 */
	private int totalListenCount = 0;
	private int totalShareCount = 0;
	private int totalAddtopCount = 0;
	private int beUserId;
	private String url;
	private MyDataBaseHelp db;
	/**
	 * Next page to request: it starts at 1 and rises after each successful response, and pageSize
	 * asks for 20 items per page.
	 */
	private int mPageIndex = 1;
	/**
	 * Lets only the first item parsed for a negative flag set the title and header picture.
	 */
	private boolean isFirst = true;
	/**
	 * When this is 1, getData throws away all parameters and posts to the URL with an empty body.
	 */
	private int isFromAdvert = 0;
	/**
	 * True from the moment a page request is sent until its success or failure; it stops the
	 * bottom-scroll listener from sending a second request in the meantime.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_listdetails);
		// Registered here and unregistered in onDestroy, so STATE broadcasts reach this screen
		// only while it exists.
		mregisterReceiver();
		db = new MyDataBaseHelp(Activity_ListDetails.this);
		// initParams must run before initView, which reads title, flag and top_pic_url; getData
		// needs the adapter and views that initView creates.
		initParams();
		initView();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preferences file is shared by every instance of this screen, so the flag is
		// restored from this instance's own intent rather than from what was written there last.
		sp = getSharedPreferences("MusicList", MODE_PRIVATE);
		flag = getIntent().getIntExtra("flag", 0);
		sp.getInt("sortId", 1);
		sp.getString("url", " ");
	}

	@Override
	protected void onDestroy() {
		if (mbr != null) {
			unregisterReceiver(mbr);
		}
		super.onDestroy();
	}

	private void initView() {
		sb_list = (SeekBar) findViewById(R.id.sb_list);
		im_musicpic_list = (ImageView) findViewById(R.id.im_musicpic_list);
		im_start_list = (ImageView) findViewById(R.id.im_start_list);
		tv_time1list = (TextView) findViewById(R.id.tv_time1list);
		tv_time2list = (TextView) findViewById(R.id.tv_time2list);
		tv_name_list = (TextView) findViewById(R.id.tv_name_list);
		im_start_list.setOnClickListener(this);
		sb_list.setOnSeekBarChangeListener(this);
		lv_audio = (SwipeMenuListView) findViewById(R.id.lv_audio);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		zhuanji_pic = (ImageView) findViewById(R.id.zhuanji_pic);
		zhuanji_pic_bg = (ImageView) findViewById(R.id.zhuanji_pic_bg);
		tv_dianzanCount = (TextView) findViewById(R.id.dianzanCount);
		tv_shareCount = (TextView) findViewById(R.id.shareCount);
		tv_listenCount = (TextView) findViewById(R.id.listenCount);
		// 专辑
		rl_chagerItem = (RelativeLayout) findViewById(R.id.chagerItem);
		zhuanji_price = (TextView) findViewById(R.id.zhuanji_price);
		
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);
		// Runs after zhuanji_pic and zhuanji_pic_bg are found, since it loads into the first and
		// blurs into the second.
		initTopPic();
		// The adapter reads the audio field directly, so appending items later only needs
		// notifyDataSetChanged.
		adapter = new MyAdapter();
		lv_audio.setAdapter(adapter);

		lv_audio.setOnItemClickListener(this);
		msl = (MichaelScrollView) findViewById(R.id.msl);
		msl.smoothScrollTo(0, 0);
		top_message = (LinearLayout) findViewById(R.id.top_message);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		msl.setOnScrollToBottomLintener(ostb);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		llMusic = (LinearLayout) findViewById(R.id.ll_bottomaudio);
		llMusic.setOnClickListener(this);
		// Only the flag 99 list gets a swipe menu; its single delete item calls delete for the
		// swiped row.
		if (flag == 99) {
			// step 1. create a MenuCreator
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					// create "open" item
					SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
					// set item background
					openItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x25, 0x25)));
					// set item width//dp
					openItem.setWidth(dp2px(90));//pix
					// set item title
					openItem.setTitle("删除");
					// set item title fontsize
					openItem.setTitleSize(18);
					// set item title font color
					openItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(openItem);
				}
			};

			// set creator
			lv_audio.setMenuCreator(creator);
			lv_audio.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
					delete(position);
					return false;
				}
			});
		}

		// The title bar starts fully transparent; onChangeTitle fades it in while scrolling, and a
		// list of more than 8 rows forces it opaque.
		bgView = findViewById(R.id.title_bg);
		bgView.getBackground().setAlpha(0);

		// The fade distance is 260 dp converted to pixels, the same unit scrollY arrives in.
		rbHeight = 260f;
		rbHeight = AppUtils.dip2px(rbHeight);
		msl.setMyOnScrollListener(new MichaelScrollView.OnMyScrollListener() {

			@Override
			public void onScroll(int scrollY) {
				onChangeTitle(scrollY);
			}
		});
	}

	private View bgView;
	float rbHeight;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// getBottom is 0 before layout, so the header's bottom edge is read here rather than
			// in onCreate.
			top_message_layout = top_message.getBottom();
		}
	}

	private void initTopPic() {
		// 加载顶部照片
		PicassoUtisl.setLoadPicture(getApplicationContext(), top_pic_url, zhuanji_pic);// 专辑
		Bitmap top_bg_bit;
		// url为空或flag为5时，使用drawable中的默认图片
		if (TextUtils.isEmpty(top_pic_url) || flag == 5) {
			top_bg_bit = BitmapFactory.decodeResource(this.getResources(), R.drawable.kaqiu);
		} else {
			// Takes whatever bitmap zhuanji_pic is showing at this moment as the source for the
			// blurred background.
			top_bg_bit = AppUtils.getImageBitmap(zhuanji_pic);// 获取专辑的Bitmap
		}
		Bitmap bitmap = FastBlur.compressImage(top_bg_bit);
		// 对专辑的Bitmap进行模糊
		UIUtils.blur(bitmap, zhuanji_pic_bg);

		LogUtils.i("top_pic_url====" + top_pic_url);
		LogUtils.i("top_bg_bit====" + top_bg_bit);
	}

	private void initParams() {
		// sp is reused for several preference files; here it reads the login file, and further
		// down it is pointed at "MusicList".
		sp = getSharedPreferences("login", MODE_PRIVATE);
		userId = sp.getInt("userId", -1);
		audio = new LinkedList<>();
		freetoListen = new LinkedList<>();

		// Missing extras fall back to sortId 0, key -1, flag 0, partId 1, tag 0, isFromAdvert 0
		// and beUserId 0.
		sortId = getIntent().getIntExtra("sortId", 0);
		title = getIntent().getStringExtra("title");// 分类的标题
		key = getIntent().getIntExtra("key", -1);
		flag = getIntent().getIntExtra("flag", 0);// 不同的flag请求不同的地址
		partId = getIntent().getIntExtra("partId", 1);
		tag = getIntent().getIntExtra("tag", 0);
		top_pic_url = getIntent().getStringExtra("zhuanji_Pic");// 专辑的大图片
		isFromAdvert = getIntent().getIntExtra("isFromAdvert", 0);
		beUserId = getIntent().getIntExtra("beUserId", 0);
		MLog.e("flag----- " + flag);
		// Endpoint by flag: 1 and -1 the small-sort list, 2 all music, 3 people shows, 4, -4 and
		// -3 album tracks, 5 a URL from the intent, 6 part entrants; flag 99 gets its URL in
		// getData.
		if (flag == 1 || flag == -1) {
			url = "http://www.storyhost.example/storynew/admingetMusicListBySmallSortId";
		}
		if (flag == 2) {
			url = "http://www.storyhost.example/storynew/admingetMusicAll";
		}
		if (flag == 3) {
			url = "http://www.storyhost.example/storynew/admingetPeopleShow";
		}
		if (flag == 4 || flag == -4 || flag == -3) {
			url = "http://www.storyhost.example/storynew/usergetAlbumTracks";
		}
		if (flag == 5) {
			url = getIntent().getStringExtra("url");
		}
		if (flag == 6) {
			url = "http://www.storyhost.example/storynew/admingetJoinPeopleByPartId";
		}
		// Saved to the shared preferences. commit writes synchronously.
		sp = getSharedPreferences("MusicList", MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("flag", flag);
		ed.putInt("sortId", sortId);
		ed.putString("url", url);
		ed.commit();
	}

	@Override
	public void onClick(View v) {
		// Back finishes the screen and the bottom bar opens the player with no extras. Buy passes
		// the displayed price and title text, plus the cover path prefixed with the server base.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_bottomaudio: {
			Intent intent2 = new Intent(this, Activity_Play.class);
			startActivity(intent2);
			break;
		}
		case R.id.tv_buy: {
			Intent intent = new Intent(this, Activity_BuyKeDian.class);
			intent.putExtra("price", zhuanji_price.getText());
			intent.putExtra("zhuanjiName", tv_title.getText());
			intent.putExtra("zhuaji_imgUrl", "http://www.storyhost.example/storynew" + top_pic_url);
			startActivity(intent);
			break;
		}
		case R.id.im_start_list:
			// 暂停和播放.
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
		default:
			break;
		}
	}

	/**
	 * Each bottom event while no page request is pending shows the loading footer and requests the
	 * next page; the footer is hidden only on success.
	 */
	private MichaelScrollView.OnScrollToBottomListener ostb = new MichaelScrollView.OnScrollToBottomListener() {

		@Override
		public void onScrollBottomListener(boolean isBottom) {
			if (isBottom && !isLoading) {
				showBottom();
				getData();
			}
		}
	};

	/**
	 * 获取所有歌曲详情
	 * 
	 */
	private void getData() {
		LogUtils.i("flag===" + flag);
		sp__login = getSharedPreferences("login", MODE_PRIVATE);
		int userId = sp__login.getInt("userId", -1);
		boolean netWorkConnected2 = UIUtils.isNetWorkConnected(this);
		// When the network check fails, nothing is sent and isLoading is left unchanged, so the
		// next bottom event tries again.
		if (!netWorkConnected2) {
			Toast.makeText(this, "请检查网络状态", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			sp = getSharedPreferences("login", MODE_PRIVATE);

			MLog.e("flag******* " + flag);
			// Parameters by flag: 99 sends both user ids; 3 sends sortId as type; 4, -4 and -3
			// send smallSortId and user.id; 1 and -1 send sortId and user.id; 6 sends partId;
			// every other flag sends sortId, and 2 also adds user.id.
			if (flag == 99) {
				// Flag 99 sets its URL here on every call.
				url = "http://www.storyhost.example/storynew/admingetShareByUserIdAndUserId";
				params.put("userId", userId);
				params.put("beUserId", beUserId);
			} else if (flag == 3) {
				params.put("type", sortId);
			} else if (flag == 4 || flag == -4 || flag == -3) {
				LogUtils.i("flag为4了。。。");
				params.put("smallSortId", sortId);
				params.put("user.id", userId);
			} else if (flag == 1 || flag == -1) {
				LogUtils.i("flag为1了。。。");
				params.put("sortId", sortId);
				params.put("user.id", userId);
			} else if (flag == 6) {
				params.put("partId", partId);
			} else {
				params.put("sortId", sortId);
			}
			if (flag == 2) {
				params.put("user.id", userId);
			}

			// Paging fields are added for every flag; mPageIndex is 1 on the first call and rises
			// only on success.
			params.put("pageModel.pageSize", pageSize);
			params.put("pageModel.pageIndex", mPageIndex);

			// With isFromAdvert 1, this new empty RequestParams drops every parameter above,
			// paging included, so each request is identical.
			if (isFromAdvert == 1) {
				params = new RequestParams();
			}
			MLog.e("音乐列表:" + url + "?" + params.toString());
			isLoading = true;
			MyApplication.ahc.post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
					isLoading = false;
					// The page counter moves before parsing, so a page that fails to parse is not
					// requested again.
					mPageIndex = mPageIndex + 1;
					hideBottom();
					JSONArray jsonArray;
					super.onSuccess(statusCode, headers, response);
					MLog.showLogCompletion(response.toString());
					try {
						// Album-style flags read "musicList" with strict getters for musicId,
						// addTop, downLoadCount and author. A missing key throws, ends the loop
						// and leaves the page's earlier items in the list.
						if (flag == 4 || flag == 1 || flag == -1 || flag == -4 || flag == -3) {
							jsonArray = response.getJSONArray("musicList");// jsonArray该分类中包含有哪些歌曲
							LogUtils.i("jsonArray====" + jsonArray);
							shuoming = response.optString("shuoming", "暂无说明");// 专辑介绍
							LogUtils.i("shuoming====" + shuoming);
							allOPL = response.optDouble("allOPL", 0);// 专辑总价
							LogUtils.i("allOPL====" + allOPL);

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject j = jsonArray.getJSONObject(i);
								// 首次加载时用第一首歌曲的分类名称作为标题
								if (isFirst && (flag == -1 || flag == -4 || flag == -3)) {
									isFirst = false;
									// getString throws when these keys are absent, which aborts
									// the rest of the page as above.
									String sortName = j.getString("smallSortName");
									String sortImgUrl = j.getString("smallsortUrl");
									if (!sortName.equals("")) {
										tv_title.setText(sortName);
									}
									if (!sortImgUrl.equals("")) {
										// Reassigning top_pic_url and calling initTopPic again
										// reloads both the header picture and its blurred
										// background.
										top_pic_url = sortImgUrl;
										initTopPic();
									}
								}
								String musicName = j.optString("musicName", "");
								String imgUrl = j.optString("imgUrl", "");
								String url = j.optString("url", "");
								url2 = j.optString("url2", "");
								int musicId = j.getInt("musicId");
								int addtop = j.getInt("addTop");
								int listenCount = j.optInt("listenCount", 0);
								int shareCount = j.optInt("shareCount", 0);
								int downLoadCount = j.getInt("downLoadCount");
								double opl = j.optDouble("productOPL", 0);
								LogUtils.i("opl");

								String author = j.getString("author");
								Audi audi = new Audi(musicName, imgUrl, url, musicId, addtop, listenCount, shareCount, downLoadCount, opl, author);
								audio.add(audi);
								// Zero-price items also join freetoListen as the same object, so
								// changePositionNum can later find them by identity.
								if (audi.opl == 0 || audi.opl == 0) {
									freetoListen.add(audi);
								}
								// Totals add across pages: for example, a first page whose listens
								// sum to 30 and a second summing to 12 show 42.
								totalListenCount = totalListenCount + listenCount;
								totalShareCount = totalShareCount + shareCount;
								totalAddtopCount = totalAddtopCount + addtop;
								// The counters are redrawn after every item rather than once per
								// page; the text left after the loop is the same.
								tv_dianzanCount.setText(new StringBuilder(String.valueOf(totalAddtopCount)).toString());
								tv_shareCount.setText(new StringBuilder(String.valueOf(totalShareCount)).toString());
								tv_listenCount.setText(new StringBuilder(String.valueOf(totalListenCount)).toString());
							}
							LogUtils.i("audio集合的长度为===========" + audio.size());
							// 专辑的介绍
							if (!shuoming.equals("") && !shuoming.equals("null")) {
								tv_introduce.setText("专辑介绍: " + shuoming);
							}
							// 专辑的总价
							if (allOPL != 0 && allOPL != 0.0) {
								rl_chagerItem.setVisibility(View.VISIBLE);
								zhuanji_price.setText(new StringBuilder(String.valueOf(allOPL)).append("课点").toString());
							}
						} else {
							// Other flags read "partShowList" for 6, "list" for 99 and "musicList"
							// otherwise, all with lenient opt getters, so missing keys become
							// empty strings or 0 instead of throwing.
							if (flag == 6) {
								jsonArray = response.getJSONArray("partShowList");
							} else {
								if (flag == 99) {
									jsonArray = response.getJSONArray("list");
								} else {
									jsonArray = response.getJSONArray("musicList");
								}
							}

							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject j = jsonArray.getJSONObject(i);

								String imgUrl;
								// Flags 3 and 6 take the picture from userImg; all other flags
								// take it from imgUrl.
								if (flag == 3) {
									imgUrl = j.optString("userImg");
								} else {
									if (flag == 6) {
										imgUrl = j.optString("userImg");
									} else {
										imgUrl = j.optString("imgUrl");
									}
								}
								String author;
								// author holds the userId when the item has one; for flag 3,
								// addMusicCount later sends this value as userId.
								Boolean authorB = j.has("userId");
								if (authorB) {
									author = j.optString("userId");
								} else {
									author = j.optString("author");
								}
								String price;
								String age;
								String url;
								String musicName;
								String createDate;

								// shuoming comes from the response, not the item, so every
								// iteration sets the same introduction text.
								shuoming = response.optString("shuoming", "暂无说明");
								price = j.optString("price");
								age = j.optString("age");
								musicName = j.optString("musicName");
								createDate = j.optString("createDate");
								url = j.optString("url");
								Log.i(TAG, "musicUrl:" + url);
								int downLoadCount = j.optInt("downLoadCount");
								int addTop;
								Boolean addTopB = j.has("addTop");

								if (!shuoming.equals("") && !shuoming.equals("null")) {
									tv_introduce.setText("专辑介绍: " + shuoming);
								}

								// The like count comes from addTop, or from topCount when addTop
								// is absent.
								if (addTopB) {
									addTop = j.optInt("addTop");
								} else {
									addTop = j.optInt("topCount");
								}

								int shareCount = j.optInt("shareCount");
								int musicId = 0;
								// Flag 3 items are identified by showId. deleteId is filled only
								// for flag 99, and it is the id that delete sends.
								if (flag == 3) {
									musicId = j.optInt("showId");
								} else {
									musicId = j.optInt("musicId");
								}
								int deleteId = 0;
								if (flag == 99) {
									deleteId = j.optInt("id");
								}
								int listenCount = j.optInt("listenCount");
								audio.add(new Audi(imgUrl, author, price, age, musicName, createDate, url, downLoadCount,
										addTop, musicId, listenCount, shareCount, deleteId));
								totalListenCount = totalListenCount + listenCount;
								totalShareCount = totalShareCount + shareCount;
								totalAddtopCount = totalAddtopCount + addTop;
								tv_dianzanCount.setText(new StringBuilder(String.valueOf(totalAddtopCount)).toString());
								tv_shareCount.setText(new StringBuilder(String.valueOf(totalShareCount)).toString());
								tv_listenCount.setText(new StringBuilder(String.valueOf(totalListenCount)).toString());
							}
						}
						LogUtils.i("adapter.notifyDataSetChanged()");
						// After any page the list is redrawn; more than 8 rows in total makes the
						// title bar opaque regardless of scroll position.
						adapter.notifyDataSetChanged();
						if (adapter.getCount() > 8) {
							bgView.getBackground().setAlpha(255);
						}
					} catch (JSONException e) {
						// On a parse error, the rows added before the bad item are still shown.
						e.printStackTrace();
						adapter.notifyDataSetChanged();
					}
				};

				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					// Both failure overloads only clear isLoading, leaving the footer visible and
					// mPageIndex unchanged, so the next bottom event asks for the same page.
					isLoading = false;
					super.onFailure(statusCode, headers, throwable, errorResponse);
				};

				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
						Throwable throwable) {
					isLoading = false;
					super.onFailure(statusCode, headers, responseString, throwable);
				}

			});
		}
	}

	// 条目的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.i("audio的长度为=====" + audio.size());
		LogUtils.i("点中的条目位置为" + position);
		// 跳转到播放音乐的界面
		if (flag == 1 || flag == 4 || flag == -1 || flag == -4 || flag == -3) {
			LogUtils.i("audio  opl===" + audio.get(position).opl);
			if ((audio.get(position).opl == 0) || (audio.get(position).opl == 0)) {
				// The player receives the free-only list, which is why the position has to be
				// translated first.
				MyApplication.musicLists=freetoListen;
				int musicPosition = changePositionNum(audio.get(position), freetoListen);
				// Each play is recorded in the local database with the path prefixed by the API
				// base, and then reported as a listen.
				db.inseart(audio.get(position).musicName, audio.get(position).author, "http://api.storyapp.example/storynew" + audio.get(position).url,
						audio.get(position).musicId, audio.get(position).imgUrl);
				addMusicCount(position);
				Intent intent = new Intent(this, Activity_Play.class);
				intent.putExtra("position", musicPosition);
				intent.putExtra("sortId", sortId);
				// Flag -3 lists the same album endpoint as 4 and -4, so it plays as 14 too.
				if (flag == 1 || flag == -1) {
					intent.putExtra("flag", 11);
				} else {
					if (flag == 4 || flag == -4 || flag == -3) {
						intent.putExtra("flag", 14);
					}
				}
				intent.putExtra("partId", partId);
				intent.putExtra("tag", tag);
				intent.putExtra("isPlay", isplay);
				intent.putExtra("url", url);
				MLog.e("url2--:         " + url2);
				intent.putExtra("url2", url2);

				intent.putExtra("musicname", audio.get(position).musicName);
				intent.putExtra("imgUrl", audio.get(position).imgUrl);
				intent.putExtra("size", audio.size());
				startActivity(intent);
			} else {
				LogUtils.i("return");
			}
		} else {
			// Other flags play from the full audio list at the tapped position with flag 5, which
			// flag 99 replaces with 99 and adds both user ids.
			MyApplication.musicLists=audio;
			db.inseart(audio.get(position).musicName, audio.get(position).author, "http://api.storyapp.example/storynew" + audio.get(position).url,
					audio.get(position).musicId, audio.get(position).imgUrl);
			addMusicCount(position);
			Intent intent = new Intent(this, Activity_Play.class);
			intent.putExtra("position", position);
			intent.putExtra("sortId", sortId);
			intent.putExtra("flag", 5);
			intent.putExtra("partId", partId);
			intent.putExtra("tag", tag);
			MLog.e("url2--:         " + url2);
			intent.putExtra("url2", url2);
			intent.putExtra("isPlay", isplay);
			intent.putExtra("size", audio.size());

			if (flag == 99) {
				intent.putExtra("flag", 99);
				intent.putExtra("userId", userId);
				intent.putExtra("beUserId", beUserId);
			}
			System.out.println("zuo===key=" + key);
			// Any key other than 3 or 4 reaches the player as 0.
			if (key == 3) {
				intent.putExtra("key", 3);
			} else if (key == 4) {
				intent.putExtra("key", 4);
			} else {
				intent.putExtra("key", 0);
			}
			intent.putExtra("url", url);
			intent.putExtra("musicname", audio.get(position).musicName);
			intent.putExtra("imageurl", audio.get(position).imgUrl);
			startActivity(intent);
		}
	}

	/**
	 * 播放量
	 */
	public void addMusicCount(int position) {
		// Reports one listen: type 1 with musicId, or for flag 3 type 2 with the show id in
		// musicId and the author field as userId. The response is not inspected.
		RequestParams params = new RequestParams();
		params.put("musicId", audio.get(position).musicId);
		if (flag == 3) {
			params.put("type", 2);
			params.put("userId", audio.get(position).author);
		} else {
			params.put("type", 1);
		}

		String url = "http://www.storyhost.example/storynew/adminaddListenMusic";
		MyApplication.ahc.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
			}

		});
	}

	/**
	 * 增加点赞量
	 */
	public void addTopForMusic(final int position) {
		// Flag 3 likes a show by showId and every other flag likes a track by musicId; both send
		// the current userId.
		RequestParams params = new RequestParams();
		String url;
		if (flag == 3) {
			url = "http://www.storyhost.example/storynew/adminaddTopForUserShow";
			params.put("showId", audio.get(position).musicId);
			params.put("userId", userId);
		} else {
			params.put("userId", userId);
			params.put("musicId", audio.get(position).musicId);
			url = "http://www.storyhost.example/storynew/adminaddTopForMusic";
		}
		MyApplication.ahc.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println("zuo====" + response.toString());
				try {
					// Result "0" means the like was accepted, so the local count rises by one and
					// the row shows the new number and highlighted icon without a reload. Any
					// other result is reported as already liked. A duration of 0 equals
					// Toast.LENGTH_SHORT.
					if (response.getString("result").equals("0")) {
						Toast.makeText(Activity_ListDetails.this, "点赞成功", 0).show();
						audio.get(position).addTop++;
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(Activity_ListDetails.this, "亲，已经点赞过了~", 0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Every listener in getView captures its row position, so all of them are attached again on
	 * each call to match whichever row a recycled view now shows.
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

		@SuppressLint("CutPasteId")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// On first inflation the holder keeps the default drawables of the play, praise and
			// share icons, so a recycled row can be put back to them.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = View.inflate(Activity_ListDetails.this, R.layout.item_music, null);
				holder.im_musicname = (ImageView) convertView.findViewById(R.id.im_musicname);
				holder.tv_heartnub = (TextView) convertView.findViewById(R.id.tv_heartnub);
				holder.tv_musicname = (TextView) convertView.findViewById(R.id.tv_musicname);
				holder.tv_topnub = (TextView) convertView.findViewById(R.id.tv_topnub);
				holder.tv_musicage = (TextView) convertView.findViewById(R.id.tv_musicage);
				holder.iv_listen = (ImageView) convertView.findViewById(R.id.iv_listen);
				holder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
				holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
				holder.iv_forbid = (ImageView) convertView.findViewById(R.id.iv_forbid);
				holder.iv_playMusic = (ImageView) convertView.findViewById(R.id.iv_play_music);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.ll_price = (LinearLayout) convertView.findViewById(R.id.ll_price);
				holder.playMusicDrawable = holder.iv_playMusic.getDrawable();
				holder.praiseDrawable = holder.iv_praise.getDrawable();
				holder.shareDrawable = holder.iv_share.getDrawable();
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// For album-style flags, priced rows show a lock and the price. Both branches set
			// every state they touch because the view may be recycled from a row of the other
			// kind.
			if (flag == 1 || flag == -1 || flag == 4 || flag == -4 || flag == -3) {
				Audi audi = audio.get(position);
				if ((audi.opl != 0) && (audi.opl != 0.0)) {
					holder.iv_playMusic.setImageResource(R.drawable.lock);
					holder.tv_price.setText(audi.opl + "课点");
					holder.ll_price.setVisibility(View.VISIBLE);
				} else {
					holder.ll_price.setVisibility(View.GONE);
					holder.iv_playMusic.setImageDrawable(holder.playMusicDrawable);
				}
			}

			// dialog and dialog2 are fields so that the nested listeners can dismiss the dialog
			// that opened them.
			if (key == 3 || key == 4) {
				holder.iv_forbid.setVisibility(View.VISIBLE);
				holder.iv_forbid.setOnClickListener(new OnClickListener() {


					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ListDetails.this);
						View view = View.inflate(Activity_ListDetails.this, R.layout.item_dialog_forbid, null);
						ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel_report);
						TextView tv_report = (TextView) view.findViewById(R.id.tv_report);
						iv_cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						tv_report.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Reporting closes the first dialog before the confirmation dialog
								// is built.
								dialog.dismiss();
								AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ListDetails.this);
								View view = View.inflate(Activity_ListDetails.this, R.layout.item_dialog_confirm_report_,
										null);
								ImageView iv_reportCancel = (ImageView) view.findViewById(R.id.iv_report_cancel);
								ImageView iv_confirmReport = (ImageView) view.findViewById(R.id.iv_confirm_report);
								iv_reportCancel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog2.dismiss();
									}
								});
								iv_confirmReport.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										
									}
								});
								builder.setView(view);
								dialog2 = builder.show();
							}
						});
						builder.setView(view);
						dialog = builder.show();
					}
				});

			}
			PicassoUtisl.setLoadPicture(getApplicationContext(), audio.get(position).imgUrl, holder.im_musicname);
			// The praise and share icons switch to highlighted drawables when their count is above
			// 0, and back to the stored defaults otherwise.
			if (audio.get(position).addTop > 0) {
				holder.iv_praise.setImageResource(R.drawable.btn_praise);
			} else {
				holder.iv_praise.setImageDrawable(holder.praiseDrawable);
			}
			holder.tv_topnub.setText("" + audio.get(position).addTop);
			holder.tv_musicname.setText(audio.get(position).musicName);
			if (audio.get(position).shareCount > 0) {
				holder.iv_share.setImageResource(R.drawable.btn_share);
			} else {
				holder.iv_share.setImageDrawable(holder.shareDrawable);
			}
			holder.iv_listen.setImageResource(R.drawable.btn_music);
			holder.tv_heartnub.setText("" + audio.get(position).listenCount);

			// For album-style flags, tapping the cover goes through onItemClick so the price check
			// and free-list mapping apply; other flags repeat onItemClick's non-album branch here.
			holder.im_musicname.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (flag == 1 || flag == 4 || flag == -1 || flag == -4 || flag == -3) {
						onItemClick(lv_audio, v, position, position);
						return;
					}
					MyApplication.musicLists = audio;

					db.inseart(audio.get(position).musicName, audio.get(position).author, "http://api.storyapp.example/storynew" + audio.get(position).url,
							audio.get(position).musicId, audio.get(position).imgUrl);
					addMusicCount(position);
					Intent intent = new Intent(Activity_ListDetails.this, Activity_Play.class);
					intent.putExtra("position", position);
					intent.putExtra("sortId", sortId);
					intent.putExtra("flag", 5);
					intent.putExtra("partId", partId);
					intent.putExtra("tag", tag);
					intent.putExtra("isPlay", isplay);
					if (flag == 99) {
						intent.putExtra("flag", 99);
						intent.putExtra("userId", userId);
						intent.putExtra("beUserId", beUserId);
					}
					System.out.println("zuo===key=" + key);
					if (key == 3) {
						intent.putExtra("key", 3);
					} else if (key == 4) {
						intent.putExtra("key", 4);
					} else {
						intent.putExtra("key", 0);
					}
					MLog.e("url2--:         " + url2);
					intent.putExtra("url2", url2);
					intent.putExtra("url", url);
					intent.putExtra("musicname", audio.get(position).musicName);
					intent.putExtra("imageurl", audio.get(position).imgUrl);
					startActivity(intent);
				}
			});
			holder.iv_praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addTopForMusic(position);
				}
			});

			holder.iv_share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A one-thread pool writes the cover image locally away from the UI thread.
					// shutdown lets that queued task finish before freeing the thread, while the
					// share sheet opens at once.
					ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(1);
					newFixedThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							ShareSDKUtils.writeToLocal(getApplicationContext(), "http://www.storyhost.example/storynew"
									+ audio.get(position).imgUrl);
						}
					});
					newFixedThreadPool.shutdown();

					ShareSDKUtils.showShare(Activity_ListDetails.this,
							"http://www.storyhost.example/storynew" + audio.get(position).url, audio.get(position).musicName,
							"http://www.storyhost.example/storynew" + audio.get(position).imgUrl, audio.get(position).musicId, userId,
							true);
				}
			});

			return convertView;
		}

		class MyHolder {
			ImageView im_musicname;
			TextView tv_heartnub;
			TextView tv_musicname;
			TextView tv_topnub;
			TextView tv_price;
			TextView tv_musicage;
			ImageView iv_listen;
			ImageView iv_praise;
			ImageView iv_share;
			ImageView iv_forbid;
			ImageView iv_playMusic;
			LinearLayout ll_price;
			Drawable playMusicDrawable;
			Drawable praiseDrawable;
			Drawable shareDrawable;
		}
	}

	// 时间换算
	public String toTime(int time) {
		int secondSum = time / 1000;
		int minute = secondSum / 60;
		int second = secondSum % 60;
		String result = "";
		if (minute < 10) {
			result = "0";
		}
		result = result + minute + ":";
		if (second < 10) {
			result = result + "0";
		}
		result = result + second;
		if (time < 1000) {
			result = "00:00";
		}
		return result;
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
			// Only the release acts: the progress, in the same milliseconds the receiver set as
			// max, is broadcast as PLAYTO.
			int progress2 = seekBar.getProgress();
			Intent intent = new Intent();
			intent.setAction("com.dalnetix.mzdd.PLAYTO");
			intent.putExtra("currentPosition", progress2);
			sendBroadcast(intent);

		}
	}

	// 广播接受者
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only STATE is handled: position, duration, title and cover are copied into fields,
			// the times and seek bar are redrawn, and the play/pause icon is swapped.
			if (intent.getAction().equals("com.dalnetix.mzdd.STATE")) {
				isplay = intent.getBooleanExtra("isplay", false);
				currentPosition = intent.getIntExtra("currentPosition", 0);
				musictime = intent.getIntExtra("musictime", 0);
				musicname = intent.getStringExtra("musicname");
				imageurl1 = intent.getStringExtra("imageurl");
				tv_time1list.setText(toTime(currentPosition));
				tv_time2list.setText(toTime(musictime));
				sb_list.setMax(musictime);
				sb_list.setProgress(currentPosition);
				tv_name_list.setText(musicname);

				// 加载图片
				imageurl1 = intent.getStringExtra("imageurl");
				// The cover reloads only when its URL differs from the last one loaded, so
				// repeated progress broadcasts do not reload the picture.
				if (!(imageurl1 == null)) {
					if (!imageurl1.equals(imageurl)) {
						PicassoUtisl.setLoadPicture(getApplicationContext(), imageurl1, im_musicpic_list);
						imageurl = imageurl1;
					}
				}
				if (isplay) {
					im_start_list.setImageResource(R.drawable.btn_sing_stop2);
				} else {
					im_start_list.setImageResource(R.drawable.btn_sing2);
				}

			}
		}
	}

	private void mregisterReceiver() {
		mbr = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalnetix.mzdd.STATE");
		registerReceiver(mbr, filter);
	}

	/**
	 * dp转px
	 * 
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// Scales by screen density, so 90 dp at density 2.0 gives 180 px; the cast drops any
		// fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 删除音乐
	 * 
	 * @param position
	 */
	private void delete(int position) {
		// Sends the row's deleteId. On result "0" the list, page counter and totals are reset and
		// page 1 is requested again, so the remaining rows come back from the server rather than
		// being removed locally.
		RequestParams params = new RequestParams();
		params.put("id", audio.get(position).deleteId);

		MyApplication.ahc.post("http://www.storyhost.example/storynew/admindeleteShareById", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getString("result").equals("0")) {
						audio.clear();
						mPageIndex = 1;
						totalListenCount = totalShareCount = totalAddtopCount = 0;
						getData();
						// This redraw runs before the new page arrives, so the list shows empty
						// until getData's success handler refreshes it.
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable,
					org.json.JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

		});
	}

	/**
	 * Compares by reference, not equals, and keeps the last match. It returns 0 when the item is
	 * absent, which is also the result for a match at index 0.
	 */
	private int changePositionNum(Audi audi, List<Audi> audios) {
		int position = 0;
		for (int i = 0; i < audios.size(); i++) {
			if (audi == audios.get(i)) {
				position = i;
			}
		}
		return position;
	}

	private void showBottom() {
		ll_bottom.setVisibility(View.VISIBLE);
	}

	private void hideBottom() {
		ll_bottom.setVisibility(View.GONE);
	}

	private void onChangeTitle(float scrollY) {
		// Below rbHeight the alpha grows linearly: with rbHeight at 520 px, scrollY 130 gives 130
		// / 520 * 255 = 63.75, truncated to 63. At or past rbHeight the background becomes fully
		// opaque, and scrolling back up fades it out again.
		if (scrollY < rbHeight) {
			float alpha = scrollY / rbHeight;
			int a = (int) (scrollY / rbHeight * 255);
			if (a <= 0) {
				bgView.getBackground().setAlpha(0);
			} else {
				bgView.getBackground().setAlpha(a);
			}
		} else {
			if (scrollY >= rbHeight) {
				if (bgView.getAlpha() < 255) {
					bgView.getBackground().setAlpha(255);
				}
			}
		}
	}
}
