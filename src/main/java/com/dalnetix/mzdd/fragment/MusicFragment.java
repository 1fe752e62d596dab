/*
 * Fills a scrolling home screen with an auto-rolling banner pager, two fixed advertisement images,
 * seven category links and two lists whose rows each show three items. onCreateView runs initView
 * and then getData. getData either rebuilds everything from JSON arrays kept in shared
 * preferences, or posts three requests whose callbacks parse the replies, store each raw array and
 * refresh the matching adapter or images. The banner loop is a cycle: startRoll posts RunnableTask
 * after 4000 ms, RunnableTask advances DangqianCurrent and messages the handler, and the handler
 * shows that page and calls startRoll again. onDestroyView breaks that cycle and cancels pending
 * requests.
 */
package com.dalnetix.mzdd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Audio;
import com.dalnetix.mzdd.activity.Activity_ListDetails;
import com.dalnetix.mzdd.activity.Activity_More;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.activity.Activity_Show;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.view.ScrollViewWithListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicFragment extends BaseFragment implements OnClickListener,OnPageChangeListener {
	/**
	 * List whose rows come from threeList through MymxktAdapter; each row needs at least three M
	 * entries in its group.
	 */
	private ScrollViewWithListView lv_three;
	/**
	 * List whose rows come from towlist through MyListAdapter; each row shows the first three Two
	 * entries of its group.
	 */
	private ScrollViewWithListView lv_two;
	/**
	 * Category links; onClick maps them to the fixed sortId values 1 to 7.
	 */
	private TextView tv_show, tv_special, tv_interest, tv_music, tv_chinese_studies, tv_story,tv_english;
	/**
	 * Created in getData before any load path, then cleared and refilled in place, so
	 * MymxktAdapter keeps reading the same list object.
	 */
	private List<ThreeList> threeList;
	/**
	 * Same lifecycle as threeList, read by MyListAdapter.
	 */
	private List<TwoList> towlist;
	private MymxktAdapter mxktAdapter;
	private MyListAdapter twoadapter;
	/**
	 * Pages of the banner pager, each built once by initVp. MyVPAdapter hands these same View
	 * objects to the pager, and the list's size is the modulus of the roll loop.
	 */
	private List<View> imageList;
	private ViewPager imageViewPager;
	private MyVPAdapter vpadapter;
	/**
	 * imgView and image are scratch references reused by each pass of the initVp loop; the click
	 * listeners do not read them, so reassigning them does not change earlier pages.
	 */
	private View imgView;
	private ImageView image;
	/**
	 * Shared image options: the launcher icon is shown while loading, for an empty URI and on
	 * failure, and images are cached in memory and on disc.
	 */
	private DisplayImageOptions options;
	/**
	 * Index of the page last reported by onPageSelected. Every banner click listener reads it, so
	 * a tap opens the entry of the page selected at that moment, not the entry of the page the
	 * listener was built for.
	 */
	private int j;
	/**
	 * Replaced with a new list by each banner parse; its order matches imageList because initVp
	 * adds one page per entry.
	 */
	private List<Banner> bannerList;
	private ImageView iv_advertisment_one, iv_advertisment_two;
	/**
	 * Page index the roll loop moves to. It only advances in RunnableTask and swipes do not update
	 * it, so after a manual swipe the next automatic step still goes to the loop's own next index.
	 */
	private int DangqianCurrent = 0;
	/**
	 * pagerTitle, imageUrlList and jumpUrlList are filled in one loop, so index i of each belongs
	 * to the same advertisement entry; all three are null until the first download or cache read.
	 */
	private List<String> pagerTitle;
	private List<String> imageUrlList;
	private List<String> jumpUrlList;
	private RunnableTask runnableTask;

	/**
	 * Refreshes the pager and schedules the next step 4000 ms later. vpadapter must already be
	 * set, which initVp does before its first call. Each handled message calls this again, so one
	 * call keeps the loop running until onDestroyView removes the pending callbacks.
	 */
	public void startRoll() {
		vpadapter.notifyDataSetChanged();
		handler.postDelayed(runnableTask, 4000);

	}

	/**
	 * Receives the empty message sent by RunnableTask on the thread this Handler was created on.
	 * It moves the pager to DangqianCurrent and then calls startRoll, so on each step the page
	 * changes before the next step is scheduled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			imageViewPager.setCurrentItem(DangqianCurrent);
			startRoll();
	
		};
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before getData: the cache path calls initVp, startRoll and both
		// adapters synchronously, and those need runnableTask, the pager and the adapters to
		// exist.
		View view = View.inflate(mContext, R.layout.fragment_music, null);
		initView(view);
		getData();
		return view;
	}

	private void initView(View view) {
		// RoundedBitmapDisplayer with radius 0 draws the bitmaps with square corners.
		options = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		iv_advertisment_one = (ImageView) view
				.findViewById(R.id.iv_advertisement_image1);
		iv_advertisment_two = (ImageView) view
				.findViewById(R.id.iv_advertisement_image2);
		iv_advertisment_one.setOnClickListener(this);
		iv_advertisment_two.setOnClickListener(this);
		lv_three = (ScrollViewWithListView) view.findViewById(R.id.lv_three);
		mxktAdapter = new MymxktAdapter();
		lv_three.setAdapter(mxktAdapter);
		lv_two = (ScrollViewWithListView) view.findViewById(R.id.lv_two);
		twoadapter = new MyListAdapter();
		lv_two.setAdapter(twoadapter);

		tv_story = (TextView) view.findViewById(R.id.tv_story);
		tv_chinese_studies = (TextView) view
				.findViewById(R.id.tv_chinese_studies);
		tv_music = (TextView) view.findViewById(R.id.tv_music);

		tv_interest = (TextView) view.findViewById(R.id.tv_interest);
		tv_special = (TextView) view.findViewById(R.id.tv_special);
		tv_show = (TextView) view.findViewById(R.id.tv_show);
		tv_english = (TextView) view.findViewById(R.id.tv_english);

		// A fresh page list for each view creation; initVp appends to it.
		imageList = new ArrayList<View>();
		imageViewPager = (ViewPager) view.findViewById(R.id.viewPager01);
		imageViewPager.setOnPageChangeListener(this);
		imageViewPager.setCurrentItem(0);
		tv_show.setOnClickListener(this);
		tv_special.setOnClickListener(this);
		tv_interest.setOnClickListener(this);
		tv_music.setOnClickListener(this);
		tv_chinese_studies.setOnClickListener(this);
		tv_story.setOnClickListener(this);
		tv_english.setOnClickListener(this);
		// Created before getData runs, because the cache path in getData can reach startRoll
		// straight away.
		runnableTask = new RunnableTask();

	}

	@Override
	public void onClick(View v) {
		// Each category link starts its screen with a fixed sortId. The six Activity_Audio links
		// also pass flag 1 and the link text as name, while tv_show opens Activity_Show with
		// sortId 7 and no flag.
		switch (v.getId()) {
		case R.id.tv_story:
			Intent intent_story = new Intent(getActivity(), Activity_Audio.class);
			intent_story.putExtra("sortId", 1);
			intent_story.putExtra("flag", 1);
			intent_story.putExtra("name", tv_story.getText());
			startActivity(intent_story);
			break;
		case R.id.tv_chinese_studies:
			Intent intent_chinese = new Intent(getActivity(),Activity_Audio.class);
			intent_chinese.putExtra("sortId", 2);
			intent_chinese.putExtra("flag", 1);
			intent_chinese.putExtra("name", tv_chinese_studies.getText());
			startActivity(intent_chinese);
			break;
		case R.id.tv_english:
			Intent intent_english = new Intent(getActivity(),Activity_Audio.class);
			intent_english.putExtra("sortId", 3);
			intent_english.putExtra("flag", 1);
			intent_english.putExtra("name", tv_english.getText());
			startActivity(intent_english);
			break;
		case R.id.tv_music:
			Intent intent_music = new Intent(getActivity(), Activity_Audio.class);
			intent_music.putExtra("sortId", 4);
			intent_music.putExtra("flag", 1);
			intent_music.putExtra("name", tv_music.getText());
			startActivity(intent_music);
			break;
		case R.id.tv_interest:
			Intent intent_interest = new Intent(getActivity(),Activity_Audio.class);
			intent_interest.putExtra("sortId", 5);
			intent_interest.putExtra("flag", 1);
			intent_interest.putExtra("name", tv_interest.getText());
			startActivity(intent_interest);
			break;
		case R.id.tv_special:
			Intent intent_special = new Intent(getActivity(),Activity_Audio.class);
			intent_special.putExtra("sortId", 6);
			intent_special.putExtra("flag", 1);
			intent_special.putExtra("name", tv_special.getText());
			startActivity(intent_special);
			break;
		case R.id.tv_show:
			Intent intent_show = new Intent(getActivity(), Activity_Show.class);
			intent_show.putExtra("sortId", 7);
			intent_show.putExtra("name", tv_show.getText());
			startActivity(intent_show);
			break;
		// Advertisement taps do nothing until the advertisement lists are loaded, because
		// pagerTitle is null before that. Image 1 needs at least one entry and image 2 at least
		// two; with only one entry, image 2 opens nothing.
		case R.id.iv_advertisement_image1:
			boolean netWorkConnected = UIUtils.isNetWorkConnected(mContext);
			if (netWorkConnected == false) {
				// Toast duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(mContext, "请检查网络状态", 0).show();
			} else if (pagerTitle != null && !pagerTitle.isEmpty()) {
				 Intent iv_advert_image1 =new Intent(getActivity(),Activity_Audio.class);
				 // For each entry, jumpUrlList is filled just before pagerTitle, so it is at least
				 // as long as pagerTitle and this index exists whenever the size check passed.
				 iv_advert_image1.putExtra("url", jumpUrlList.get(0));
				 // flag 3 with a url extra is the same pair the banner pages pass.
				 iv_advert_image1.putExtra("flag", 3);
				 iv_advert_image1.putExtra("name", pagerTitle.get(0));
				 startActivity(iv_advert_image1);
			}
			break;
		case R.id.iv_advertisement_image2:
			boolean netWorkConnected2 = UIUtils.isNetWorkConnected(mContext);
			if (netWorkConnected2 == false) {
				Toast.makeText(mContext, "请检查网络状态", 0).show();
			} else if (pagerTitle != null && pagerTitle.size() > 1) {
			Intent iv_advert_image2 =new Intent(getActivity(),Activity_Audio.class);
			iv_advert_image2.putExtra("url", jumpUrlList.get(1));
			iv_advert_image2.putExtra("flag", 3);
			iv_advert_image2.putExtra("name", pagerTitle.get(1));
			startActivity(iv_advert_image2);
			}
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels all requests through MyApplication.ahc before the views go away. It then removes
		// every pending callback and message of the handler (a null token matches all), which ends
		// the roll loop; if left running, RunnableTask would keep stepping the pager of the
		// destroyed view.
		MyApplication.ahc.cancelAllRequests(true);
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds one page per banner, with image paths relative to the server root. The pager adapter
	 * is set only after every page has been added to imageList, and then, when there is a banner
	 * to roll to, the roll loop starts.
	 */
	private void initVp() {
		// One page per banner in list order, so page i shows image i of bannerList.
		for (int i = 0; i < bannerList.size(); i++) {
			imgView = View.inflate(getActivity(), R.layout.item_image_viewpager, null);
			image = (ImageView) imgView.findViewById(R.id.im_vp);
			 // The listener reads bannerList at j, the selected page, rather than at i; i is not
			 // captured.
			 image.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), Activity_Audio.class);
					intent.putExtra("url", bannerList.get(j).url);
					intent.putExtra("name", bannerList.get(j).title);
					intent.putExtra("flag", 3);
					startActivity(intent);
				}
			});
			ImageLoader.getInstance().displayImage("http://www.storyhost.example/storynew" + bannerList.get(i).imgUrl, image, options);
			imageList.add(imgView);
		}
		vpadapter = new MyVPAdapter();
		imageViewPager.setAdapter(vpadapter);
		// With no banners the loop is not started, which also keeps RunnableTask from taking a
		// modulus by zero.
		if (imageList.size() > 0) startRoll();
	
		}

	/**
	 * 获得数据
	 */
	private void getData() {
		// Both lists are created before the branch because getDataFromCache clears them, the
		// network callbacks clear them later, and both adapters read these fields.
		threeList = new ArrayList<ThreeList>();
		towlist = new ArrayList<MusicFragment.TwoList>();
		// The stored value is a millisecond timestamp written by the banner callback, with "0" as
		// the default when nothing is stored.
		String cacheTime = SharedPreferencesUtils.getString(mContext, "MusicFragment_Cache_Time", "0");
		// The cache branch is taken only when the stored timestamp is not "0" and lies after the
		// current time, so that now minus it is negative. For example, a stored 1000 and a clock
		// of 900 give -100 and the cache is read, while any timestamp at or before now goes to the
		// server.
		if ((System.currentTimeMillis() - Long.valueOf(cacheTime) < 0) && !cacheTime.equals("0")) {
			getDataFromCache();//从本地获得缓存
		} else {//缓存超时，重新请求服务器
			// One empty parameter set is shared by all three POST requests. They run
			// independently, and nothing here orders their callbacks.
			RequestParams params = new RequestParams();
			MyApplication.ahc.post("http://www.storyhost.example/storynew/admingetBanner", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						MLog.showLogCompletion(response.toString());
						
						// optString is used per field, so a banner missing a field gets a default
						// instead of aborting the loop. A missing bannerList array, however,
						// throws and skips everything below, including both cache writes.
						JSONArray jsonArray = response.getJSONArray("bannerList");
						bannerList = new ArrayList<MusicFragment.Banner>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							String imgUrl = object.optString("imgUrl");
							String url = object.optString("url");
							String title = object.optString("title");
							bannerList.add(new Banner(title, url, imgUrl));
						}
						// initVp runs before the timestamp and array are stored, so if it throws,
						// the cache is left as it was.
						initVp();//轮播图
						//缓存时间到本地
						SharedPreferencesUtils.putString(mContext, "MusicFragment_Cache_Time", Long.toString(System.currentTimeMillis()));
						//轮播图数据缓存到本地
						SharedPreferencesUtils.putString(mContext, "bannerList_jsonArray", jsonArray.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// 失败则从本地取出缓存数据
					getDataFromCache();
					super.onFailure(statusCode, headers, throwable,errorResponse);
				}
			});
			MyApplication.ahc.post("http://www.storyhost.example/storynew/admingetAppShow", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						MLog.showLogCompletion(response.toString());
						LogUtils.i("" + response.toString());
						// getInt and getString throw on a missing or mistyped field. The catch
						// then prints the error, and threeList keeps only the groups added so far:
						// notifyDataSetChanged is not called, and the twoList part is skipped
						// because both parts share this try.
						JSONArray jsonArray = response.getJSONArray("threeList");
						threeList.clear();

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject j = jsonArray.getJSONObject(i);
							int sortId = j.getInt("sortId");
							String sortName = j.getString("sortName");
							List<M> m = new ArrayList<MusicFragment.M>();

							JSONArray jsonArray2 = j.getJSONArray("list");
							for (int k = 0; k < jsonArray2.length(); k++) {

								JSONObject jj = jsonArray2.getJSONObject(k);
								String sortName1 = jj.getString("sortName");
								String imgURL = jj.getString("ImgURL");
								int smallSortId = jj.getInt("smallSortId");
								m.add(new M(sortName1, imgURL, smallSortId));
							}
							threeList.add(new ThreeList(sortId, m, sortName));
						}
						// The adapter is refreshed before the array is cached, so the cached copy
						// is written only after a complete parse.
						mxktAdapter.notifyDataSetChanged();
						SharedPreferencesUtils.putString(mContext, "threeList_jsonArray", jsonArray.toString());
						
						// twoList is parsed only after threeList succeeded; each musicList item
						// needs all twelve fields read below.
						JSONArray jsonArray2 = response.getJSONArray("twoList");
						towlist.clear();
						for (int i = 0; i < jsonArray2.length(); i++) {
							List<Two> two = new ArrayList<MusicFragment.Two>();
							JSONObject jjj = jsonArray2.getJSONObject(i);
							int sortId = jjj.getInt("sortId");
							String sortName = jjj.getString("sortName");
							JSONArray jsonArray3 = jjj.getJSONArray("musicList");
							for (int j = 0; j < jsonArray3.length(); j++) {
								JSONObject jjjj = jsonArray3.getJSONObject(j);
								String url = jjjj.getString("url");
								String imgUrl = jjjj.getString("imgUrl");
								String author = jjjj.getString("author");
								String age = jjjj.getString("age");
								String musicName = jjjj.getString("musicName");
								String createDate = jjjj.getString("createDate");
								String price = jjjj.getString("price");
								int musicType = jjjj.getInt("musicType");
								int downLoadCount = jjjj.getInt("downLoadCount");
								int addTop = jjjj.getInt("addTop");
								int musicId = jjjj.getInt("musicId");
								int listenCount = jjjj.getInt("listenCount");
								two.add(new Two(musicType, downLoadCount, addTop,musicId, listenCount, imgUrl, author, price, age,musicName, createDate, url));
							}
							towlist.add(new TwoList(sortId, sortName, two));
						}
						// Here the array is cached before the adapter refresh, the reverse of the
						// threeList order.
						SharedPreferencesUtils.putString(mContext, "towlist_jsonArray", jsonArray2.toString());
						twoadapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});			
			// Advertisement request: each entry adds its url, jumpUrl and title to the three
			// parallel lists.
			MyApplication.ahc.post("http://www.storyhost.example/storynew/adminqqgetDownBanner", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					try {
						LogUtils.i("response:" + response.toString());
						MLog.e("轮播图: "+response.toString());
						JSONArray jsonArray = response.getJSONArray("bannerList");
						// The three lists are replaced rather than cleared, so an advertisement
						// tap before this point sees the previous lists or null.
						imageUrlList = new ArrayList<String>();
						jumpUrlList = new ArrayList<String>();
						pagerTitle = new ArrayList<String>();

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							String url = object.optString("url");
							imageUrlList.add(url);
							String jumpUrl = object.optString("jumpUrl");
							jumpUrlList.add(jumpUrl);
							// title uses getString, so a missing title aborts the loop after
							// jumpUrlList has already grown by one for that entry.
							pagerTitle.add(object.getString("title"));
						}
						// The array is cached only after initImage returns.
						initImage();
						//轮播图数据缓存到本地
						SharedPreferencesUtils.putString(mContext, "pagerTitle_jsonArray", jsonArray.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});
		}
	}
	
	/**
	 * 取出本地缓存数据
	 */
	private void getDataFromCache(){
		// The four sections run in the order banners, threeList, towlist, advertisements inside
		// one try. The first stored value that is missing or not a JSON array text throws
		// JSONException and skips every later section, while sections already done stay displayed.
		JSONArray jsonArray;
		try {
			//轮播图缓存数据
			jsonArray = new JSONArray(SharedPreferencesUtils.getString(mContext, "bannerList_jsonArray", ""));
			// bannerList gets a new list while threeList and towlist are cleared in place,
			// matching how the network path treats them.
			bannerList = new ArrayList<MusicFragment.Banner>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				String imgUrl = object.optString("imgUrl");
				String url = object.optString("url");
				String title = object.optString("title");
				bannerList.add(new Banner(title, url, imgUrl));
			}
			//显示缓存下来的轮播图
			initVp();
			
			//artThreee缓存数据
			JSONArray jsonArray1 = new JSONArray(SharedPreferencesUtils.getString(mContext, "threeList_jsonArray", ""));
			// threeList.clear needs the list created by getData; this method is called only from
			// getData and from its failure callback, both after that creation.
			threeList.clear();
			for (int i = 0; i < jsonArray1.length(); i++) {
				JSONObject j = jsonArray1.getJSONObject(i);
				int sortId = j.getInt("sortId");
				String sortName = j.getString("sortName");
				List<M> m = new ArrayList<MusicFragment.M>();
				JSONArray jsonArray2 = j.getJSONArray("list");
				for (int k = 0; k < jsonArray2.length(); k++) {
					JSONObject jj = jsonArray2.getJSONObject(k);
					String sortName1 = jj.getString("sortName");
					String imgURL = jj.getString("ImgURL");
					int smallSortId = jj.getInt("smallSortId");
					m.add(new M(sortName1, imgURL, smallSortId));
				}
				threeList.add(new ThreeList(sortId, m, sortName));
			}
			mxktAdapter.notifyDataSetChanged();//显示artThree缓存数据
			
			//artTwo缓存数据
			JSONArray jsonArray2 = new JSONArray(SharedPreferencesUtils.getString(mContext, "towlist_jsonArray", ""));
			towlist.clear();
			for (int i = 0; i < jsonArray2.length(); i++) {
				List<Two> two = new ArrayList<MusicFragment.Two>();
				JSONObject jjj = jsonArray2.getJSONObject(i);
				int sortId = jjj.getInt("sortId");
				String sortName = jjj.getString("sortName");
				JSONArray jsonArray3 = jjj.getJSONArray("musicList");
				for (int j = 0; j < jsonArray3.length(); j++) {
					JSONObject jjjj = jsonArray3.getJSONObject(j);
					String url = jjjj.getString("url");
					String imgUrl = jjjj.getString("imgUrl");
					String author = jjjj.getString("author");
					String age = jjjj.getString("age");
					String musicName = jjjj.getString("musicName");
					String createDate = jjjj.getString("createDate");
					String price = jjjj.getString("price");
					int musicType = jjjj.getInt("musicType");
					int downLoadCount = jjjj.getInt("downLoadCount");
					int addTop = jjjj.getInt("addTop");
					int musicId = jjjj.getInt("musicId");
					int listenCount = jjjj.getInt("listenCount");
					two.add(new Two(musicType, downLoadCount, addTop,musicId, listenCount, imgUrl, author, price, age,musicName, createDate, url));
				}
				towlist.add(new TwoList(sortId, sortName, two));
			}
			twoadapter.notifyDataSetChanged();//显示artTwo缓存数据
		
			//轮播图缓存数据
			JSONArray jsonArray4 = new JSONArray(SharedPreferencesUtils.getString(mContext, "pagerTitle_jsonArray", ""));
			// Built the same way as in the advertisement callback, so the parallel-index rule also
			// holds for cached data.
			imageUrlList = new ArrayList<String>();
			jumpUrlList = new ArrayList<String>();
			pagerTitle = new ArrayList<String>();
			for (int i = 0; i < jsonArray4.length(); i++) {
				JSONObject object = jsonArray4.getJSONObject(i);
				String url = object.optString("url");
				imageUrlList.add(url);
				String jumpUrl = object.optString("jumpUrl");
				jumpUrlList.add(jumpUrl);
				pagerTitle.add(object.getString("title"));
			}
			initImage();//显示缓存数据
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first two URLs are used: index 0 goes to the first advertisement image and index 1
	 * to the second. With five entries, indexes 2 to 4 pass through the loop without effect; with
	 * one entry, the second image keeps its previous content.
	 */
	public void initImage() {
		for (int i = 0; i < imageUrlList.size(); i++) {
			if (i == 0) {
				ImageLoader.getInstance().displayImage("http://www.storyhost.example/storynew"+imageUrlList.get(0), iv_advertisment_one, options);
			} else if (i == 1) {
				ImageLoader.getInstance().displayImage("http://www.storyhost.example/storynew"+imageUrlList.get(1), iv_advertisment_two, options);
			}
		}
	}
	/**
	 * 轮播图
	 * */
	class Banner {
		/**
		 * On a banner tap, title is passed as the name extra and url as the url extra; imgUrl is
		 * appended to the host prefix for the page image.
		 */
		String title;
		String url;
		String imgUrl;

		public Banner(String title, String url, String imgUrl) {
			this.title = title;
			this.url = url;
			this.imgUrl = imgUrl;
		}
	}

	/**
	 * One row of lv_three: a group sortId and name plus the items in m, of which the adapter reads
	 * indexes 0 to 2.
	 */
	class ThreeList {
		int sortId;
		List<M> m;
		String sortName;

		public ThreeList(int sortId, List<M> m, String sortName) {
			this.sortId = sortId;
			this.m = m;
			this.sortName = sortName;
		}

	}

	/**
	 * One item inside a ThreeList group; smallSortId is both printed in the row's count text and
	 * passed as sortId when the item image is tapped.
	 */
	class M {
		String sortName;
		String ImgURL;
		int smallSortId;

		public M(String sortName, String ImgURL, int smallSortId) {
			this.sortName = sortName;
			this.ImgURL = ImgURL;
			this.smallSortId = smallSortId;

		}
	}

	/**
	 * One row of lv_two: a group sortId and name plus its Two items, of which the adapter reads
	 * the first three.
	 */
	class TwoList {
		int sortId;
		String sortName;
		List<Two> two;

		public TwoList(int sortId, String sortName, List<Two> two) {
			this.sortId = sortId;
			this.sortName = sortName;
			this.two = two;
		}

	}

	/**
	 * One musicList entry. The adapter reads musicName, imgUrl and listenCount, and a tap passes
	 * musicName and imgUrl; the other fields are stored as parsed.
	 */
	class Two {
		int musicType, downLoadCount, addTop, musicId, listenCount;
		String imgUrl, author, price, age, musicName, createDate, url;

		public Two(int musicType, int downLoadCount, int addTop, int musicId,
				int listenCount, String imgUrl, String author, String price,
				String age, String musicName, String createDate, String url) {
			this.musicType = musicType;
			this.downLoadCount = downLoadCount;
			this.addTop = addTop;
			this.musicId = musicId;
			this.listenCount = listenCount;
			this.imgUrl = imgUrl;
			this.author = author;
			this.price = price;
			this.age = age;
			this.musicName = musicName;
			this.createDate = createDate;
			this.url = url;
		}
	}

	class Mxkt {
		String sortName;
		String ImgURL;
		int smallSortId;

	}

	/**
	 * Serves pre-built pages. instantiateItem attaches the stored view and returns it as the page
	 * key, so isViewFromObject can compare by identity; destroyItem only detaches the view, which
	 * stays in imageList for reuse.
	 */
	class MyVPAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageList.get(position));
			return imageList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	class MymxktAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The null check covers calls made before getData creates the list.
			return threeList == null ? 0 : threeList.size();
		}

		@Override
		public Object getItem(int position) {
			return threeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused. Every row binds
			// indexes 0, 1 and 2 of its group's m, so a group with fewer than three items throws
			// IndexOutOfBoundsException here.
			View v = View.inflate(getActivity(), R.layout.item_gv, null);
			ImageView im_sort1 = (ImageView) v.findViewById(R.id.im_sort1);
			ImageView im_sort2 = (ImageView) v.findViewById(R.id.im_sort2);
			ImageView im_sort3 = (ImageView) v.findViewById(R.id.im_sort3);
			TextView tv_sort1 = (TextView) v.findViewById(R.id.tv_sort1);
			TextView tv_sort2 = (TextView) v.findViewById(R.id.tv_sort2);
			TextView tv_sort3 = (TextView) v.findViewById(R.id.tv_sort3);
			TextView tv_count1 = (TextView) v.findViewById(R.id.tv_count1);
			TextView tv_count2 = (TextView) v.findViewById(R.id.tv_count2);
			TextView tv_count3 = (TextView) v.findViewById(R.id.tv_count3);
			TextView tv_moreitem = (TextView)v.findViewById(R.id.tv_moreitem);

			TextView tv_sortname = (TextView) v.findViewById(R.id.tv_sortname);

			tv_sortname.setText(threeList.get(position).sortName);
	
			
			 
			tv_sort1.setText(threeList.get(position).m.get(0).sortName);
			tv_sort2.setText(threeList.get(position).m.get(1).sortName);
			tv_sort3.setText(threeList.get(position).m.get(2).sortName);
			
			ImageLoader.getInstance().displayImage(
					"http://www.storyhost.example/storynew"
							+ threeList.get(position).m.get(0).ImgURL, im_sort1,
					options);
			ImageLoader.getInstance().displayImage(
					"http://www.storyhost.example/storynew"
							+ threeList.get(position).m.get(1).ImgURL, im_sort2,
					options);
			ImageLoader.getInstance().displayImage(
					"http://www.storyhost.example/storynew"
							+ threeList.get(position).m.get(2).ImgURL, im_sort3,
					options);

			// The count text is the item's smallSortId followed by 次; for example, 12 shows as
			// 12次.
			tv_count1.setText(threeList.get(position).m.get(0).smallSortId + "次");
			tv_count2.setText(threeList.get(position).m.get(1).smallSortId + "次");
			tv_count3.setText(threeList.get(position).m.get(2).smallSortId + "次");
			// position is final so the listeners can use it later. They look up threeList at tap
			// time, so a refill between binding and tapping can change what they open.
			tv_moreitem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), Activity_More.class);
					intent.putExtra("title", threeList.get(position).sortName);
					intent.putExtra("sortId", threeList.get(position).sortId);
					startActivity(intent);
				}
			});
			im_sort1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Item taps open Activity_Audio with flag 2, the group name as title, the item
					// name as name and the item's smallSortId as sortId.
					Intent intent = new Intent(getActivity(), Activity_Audio.class);
					intent.putExtra("title", threeList.get(position).sortName);
					intent.putExtra("name", threeList.get(position).m.get(0).sortName);
					intent.putExtra("sortId",threeList.get(position).m.get(0).smallSortId);
					intent.putExtra("flag", 2);
					startActivity(intent);
				}
			});
			im_sort2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), Activity_Audio.class);
					intent.putExtra("title", threeList.get(position).sortName);
					intent.putExtra("name", threeList.get(position).m.get(1).sortName);
					intent.putExtra("sortId",threeList.get(position).m.get(1).smallSortId);
					intent.putExtra("flag", 2);
					startActivity(intent);
				}
			});
			im_sort3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), Activity_Audio.class);
					intent.putExtra("title", threeList.get(position).sortName);
					intent.putExtra("name", threeList.get(position).m.get(2).sortName);
					intent.putExtra("sortId",threeList.get(position).m.get(2).smallSortId);
					intent.putExtra("flag", 2);
					startActivity(intent);
				}
			});

			return v;
		}

	}

	/**
	 * Binds towlist groups into the same row layout as MymxktAdapter, showing musicName and
	 * listenCount for the first three Two items; as there, a group with fewer than three items
	 * throws while binding.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return towlist == null ? 0 : towlist.size();
		}

		@Override
		public Object getItem(int position) {
			return towlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = View.inflate(getActivity(), R.layout.item_gv, null);
			
			ImageView im_sort1 = (ImageView) v.findViewById(R.id.im_sort1);
			ImageView im_sort2 = (ImageView) v.findViewById(R.id.im_sort2);
			ImageView im_sort3 = (ImageView) v.findViewById(R.id.im_sort3);
			TextView tv_moreitem = (TextView) v.findViewById(R.id.tv_moreitem);

			TextView tv_sort1 = (TextView) v.findViewById(R.id.tv_sort1);
			TextView tv_sort2 = (TextView) v.findViewById(R.id.tv_sort2);
			TextView tv_sort3 = (TextView) v.findViewById(R.id.tv_sort3);
			TextView tv_count1 = (TextView) v.findViewById(R.id.tv_count1);
			TextView tv_count2 = (TextView) v.findViewById(R.id.tv_count2);
			TextView tv_count3 = (TextView) v.findViewById(R.id.tv_count3);

			TextView tv_sortname = (TextView) v.findViewById(R.id.tv_sortname);

			tv_sortname.setText(towlist.get(position).sortName);
			tv_sort1.setText(towlist.get(position).two.get(0).musicName);
			tv_sort2.setText(towlist.get(position).two.get(1).musicName);
			tv_sort3.setText(towlist.get(position).two.get(2).musicName);
			ImageLoader.getInstance().displayImage(
					"http://www.storyhost.example/storynew"+ towlist.get(position).two.get(0).imgUrl, im_sort1,
					options);
			ImageLoader.getInstance().displayImage(
					"http://www.storyhost.example/storynew"+ towlist.get(position).two.get(1).imgUrl, im_sort2,
					options);
			ImageLoader.getInstance().displayImage(
					"http://www.storyhost.example/storynew"+ towlist.get(position).two.get(2).imgUrl, im_sort3,
					options);	 
			tv_count1.setText(towlist.get(position).two.get(0).listenCount + "次");
			tv_count2.setText(towlist.get(position).two.get(1).listenCount + "次");
			tv_count3.setText(towlist.get(position).two.get(2).listenCount + "次");
			
			// The more link opens Activity_ListDetails with the group's sortId, its name as title,
			// and flag 2.
			tv_moreitem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),Activity_ListDetails.class);
					intent.putExtra("sortId", towlist.get(position).sortId);
					intent.putExtra("title", towlist.get(position).sortName);
					intent.putExtra("flag", 2);
					
					startActivity(intent);
				}
			});
			
			im_sort1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Item taps check the network first. When connected, they open Activity_Play
					// with position 0, 1 or 2 (the item's index within its group), the group
					// sortId, the item's image and name, a fixed list URL and flag 5.
					boolean netWorkConnected = UIUtils.isNetWorkConnected(mContext);
					if(netWorkConnected == false){
						Toast.makeText(mContext, "请检查网络状态", 0).show();
					}else {
					Intent intent = new Intent(getActivity(), Activity_Play.class);
					intent.putExtra("position", 0);
					intent.putExtra("sortId", towlist.get(position).sortId);
					intent.putExtra("imgUrl", towlist.get(position).two.get(0).imgUrl);
					intent.putExtra("url", "http://www.storyhost.example/storynew/admingetMusicAll");
					intent.putExtra("musicname", towlist.get(position).two.get(0).musicName);
					intent.putExtra("flag", 5);
					startActivity(intent);
					}
				}
			});
			im_sort2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean netWorkConnected = UIUtils.isNetWorkConnected(mContext);
					if(netWorkConnected == false){
						Toast.makeText(mContext, "请检查网络状态", 0).show();
					}else {
						Intent intent = new Intent(getActivity(), Activity_Play.class);
						intent.putExtra("position", 1);
						intent.putExtra("sortId", towlist.get(position).sortId);
						intent.putExtra("imgUrl", towlist.get(position).two.get(1).imgUrl);
						intent.putExtra("url", "http://www.storyhost.example/storynew/admingetMusicAll");
						intent.putExtra("musicname", towlist.get(position).two.get(1).musicName);
						intent.putExtra("flag", 5);
						startActivity(intent);
					}
				}
			});
			im_sort3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean netWorkConnected = UIUtils.isNetWorkConnected(mContext);
					if(netWorkConnected == false){
						Toast.makeText(mContext, "请检查网络状态", 0).show();
					}else {
						Intent intent = new Intent(getActivity(), Activity_Play.class);
						intent.putExtra("position", 2);
						intent.putExtra("sortId", towlist.get(position).sortId);
						intent.putExtra("imgUrl", towlist.get(position).two.get(2).imgUrl);
						intent.putExtra("url", "http://www.storyhost.example/storynew/admingetMusicAll");
						intent.putExtra("musicname", towlist.get(position).two.get(2).musicName);
						intent.putExtra("flag", 5);
						startActivity(intent);
					}
				}
			});
			
			return v;
		}

	}

	/*
	 * ViewPager的监听
	 */

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Records the page for the banner click listeners; it does not touch DangqianCurrent.
	 */
	@Override
	public void onPageSelected(int position) {
		j = position;
	}

	/**
	 * One roll step: DangqianCurrent becomes (DangqianCurrent + 1) % page count, so with 3 pages
	 * it goes 0, 1, 2, 0. An empty imageList would divide by zero, which initVp avoids by starting
	 * the loop only when pages exist. The actual page change happens in the handler once the
	 * message arrives.
	 */
	class RunnableTask implements Runnable {

		@Override
		public void run() {
			DangqianCurrent = (DangqianCurrent + 1) % imageList.size();
			handler.obtainMessage().sendToTarget();
		}

	}

}
