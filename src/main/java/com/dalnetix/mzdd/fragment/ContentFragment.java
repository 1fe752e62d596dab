/*
 * Shows a paged list of audio items for the host Activity_Audio and opens a player or a details
 * screen when a row is tapped. The host's flag picks the endpoint, the request keys and the JSON
 * layout that is parsed. onAttach keeps the host, onCreateView registers a play-state receiver and
 * opens the "login" preferences, and onViewCreated builds the list and loads page one. Later pages
 * load when the list is scrolled to its end. Each successful page appends every row to audios and
 * each free row (opl zero) to freeListener. The isPlay value from broadcasts is passed on to the
 * player.
 */
package com.dalnetix.mzdd.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Audio;
import com.dalnetix.mzdd.activity.Activity_ListDetails;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.db.MyDataBaseHelp;
import com.dalnetix.mzdd.request.OnRequestListener;
import com.dalnetix.mzdd.request.RequestTask;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentFragment extends Fragment {
	private ListView mike_lv;
	/**
	 * Every loaded row in display order, across all pages; the adapter reads this list directly.
	 */
	private List<Audi> audios;
	/**
	 * Subset of audios with zero price, in the same relative order; the player receives a row's
	 * index in this list, not in audios.
	 */
	private List<Audi> freeListener;// 免费歌曲集合
	private Activity_Audio activity;
	private int sortId;
	private int flag;
	private String url;
	private Context mContext;
	private MyAdapter adapter;
	private LinearLayout ll_bottom;
	/**
	 * Starts at 1 and advances only in the success callback, so a failed page is requested again
	 * on the next scroll.
	 */
	private int pageIndex = 1;
	/**
	 * True while a request is outstanding; stops the scroll listener from starting a second load
	 * for the same page.
	 */
	private boolean isLoading = false;
	private MyBroadCastReceiver mbr;
	private MyDataBaseHelp db;
	private Handler handler = new Handler();
	// 点击播放状态
	private boolean isPlay = false;
	private SharedPreferences sp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		// The cast requires the host to be an Activity_Audio; any other activity throws
		// ClassCastException here.
		this.activity = (Activity_Audio) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The receiver is registered only once per fragment instance, even if the view is created
		// again.
		if (mbr == null)
			registReceiver();
		sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

		// Unlike the receiver, the helper is created again each time the view is built.
		db = new MyDataBaseHelp(getActivity());

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_content, null);
		return view;
	}

	
	/**
	 * 注册广播
	 */
	private void registReceiver() {
		mbr = new MyBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalnetix.mzdd.STATE");
		getActivity().registerReceiver(mbr, filter);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		//初始化数据集合
		audios = new ArrayList<Audi>();
		freeListener = new ArrayList<Audi>();
		// sortId and flag are copied from the host once; later changes on the host are not seen by
		// this fragment.
		sortId = activity.sortId;
		flag = activity.flag;
		
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		mike_lv = (ListView) view.findViewById(R.id.mike_lv);
		adapter = new MyAdapter();
		mike_lv.setAdapter(adapter);
		LogUtils.i("sortId======" + sortId);
		
		
		
		/**
		 * lv滚动监听
		 */
		mike_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtils.i("lv正在滚动");
				// Loads only when scrolling stops with the last adapter row on screen and no
				// request pending. With 15 rows loaded, stopping with position 14 visible requests
				// the next page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == adapter.getCount() - 1
						&& !isLoading) {
					LogUtils.i("加载更多。。。。");
					showOrHideBottom(true);
					getData();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		
		/**
		 * 音乐list条目点击事件
		 */
		mike_lv.setOnItemClickListener(listener);
		
		// First page; pageIndex is 1 here.
		getData();

	}

	/**
	 * 获取数据
	 */
	private void getData() {
		//初始化我的网络连接地址
		url = "";
		//初始化请求的参数params
		RequestParams params = new RequestParams();
		
		// The user id comes from the "login" preferences; -1 is sent when none is stored.
		params.put("user.id",sp.getInt("userId", -1));
		params.put("pageModel.pageSize", 15);
		params.put("pageModel.pageIndex", pageIndex);
		// flag 2 and 3 send sortId under "info" instead of "sortid"; flag 3 posts to the url the
		// host was opened with (a banner's target). Any other flag leaves url empty.
		if (flag == 1) {
			url = "http://api.audio-service.example/storynew/usergetProductBySortId";
			params.put("sortid", sortId);
		}

		if (flag == 2 || flag == 3) {
			url = flag == 3 ? activity.url : "http://api.audio-service.example/storynew/userfindProduct";
			params.put("info", sortId);
		}
		
		
		// Set before posting so scroll events during the request are ignored until a callback
		// clears it.
		isLoading = true;
		RequestTask task = new RequestTask(getActivity());
		task.post("ContentFragment-加载全部音乐", url, params);
		task.setListener(new OnRequestListener() {
			
			@Override
			public void OnSuccessClick(JSONObject response) {
				// Cleared first so a parse failure below still allows later loads.
				isLoading = false;

				try {
					// Advanced before parsing, so a response that then fails to parse still moves
					// on to the next page.
					pageIndex++;
					showOrHideBottom(false);
					MLog.i("ContentFragment-加载全部音乐: " + response.toString());
					
					if (flag == 2) {
						

						// Flag 2 uses strict getters: a missing key throws JSONException, which
						// ends the loop. Rows added before it stay in the lists, and the adapter
						// refresh for this response is skipped.
						JSONArray jsonArray = response.getJSONArray("jy");
						LogUtils.i("歌曲列表集合为" + jsonArray.length());
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject j = jsonArray.getJSONObject(i);
							String musicName = j.getString("musicName");
							String imgUrl = j.getString("imgUrl");
							int listenCount = j.getInt("listenCount");
							int addTop = j.getInt("addTop");
							String url = j.getString("url");
							Double opl = j.getDouble("OPL");
							int smllsmall_id = j.getInt("SmllSmall_ID");
							int smll_ID = j.getInt("Smll_ID");
							int musicId = j.getInt("id");
							String author = j.getString("author");
							Audi audi = null;
							// The group id is SmllSmall_ID when Smll_ID is 0, otherwise Smll_ID;
							// e.g. Smll_ID 0 and SmllSmall_ID 7 gives 7, Smll_ID 4 gives 4.
							if (smll_ID == 0) {
								audi = new Audi(musicName, imgUrl, listenCount,
										addTop, url, opl, musicId,
										smllsmall_id, author);
								audios.add(audi);
							} else {
								audi = new Audi(musicName, imgUrl, listenCount,
										addTop, url, opl, musicId, smll_ID,
										author);
								audios.add(audi);
							}

							LogUtils.i("ContentFragment  audios集合的长度为===="
									+ audios.size());

							// A row whose opl is zero is free and also goes to freeListener;
							// priced rows go only to audios.
							if (audi.opl != 0 && audi.opl != 0.00) {
							} else {
								freeListener.add(audi);
							}
						}
						LogUtils.i("freeListener集合的长度为===="
								+ freeListener.size());
					}

					// Flag 1 uses opt getters, so a missing key gives "" or 0 instead of throwing.
					// Its key names differ from flag 2, for example imghurl, addtop, productOPL
					// and productid.
					if (flag == 1) {
						JSONArray jsonArray = response.getJSONArray("jy");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject j = jsonArray.getJSONObject(i);
							String musicName = j.optString("musicName", "");
							String imgurl = j.optString("imghurl", "");
							int listenCount = j.optInt("listenCount", 0);
							int addTop = j.optInt("addtop", 0);
							String url = j.optString("url", "");
							Double opl = j.optDouble("productOPL", 0);
							int smllsmall_id = j.optInt("smll_id", 0);
							int musicId = j.optInt("productid", 0);
							String author = j.optString("author", "");
							Audi audi = new Audi(musicName, imgurl,
									listenCount, addTop, url, opl, musicId,
									smllsmall_id, author);
							audios.add(audi);

							if (audi.opl != 0 && audi.opl != 0.00) {
							} else {
								freeListener.add(audi);
							}
						}
						LogUtils.i("freeListener集合的长度为===="
								+ freeListener.size());
					}

					// Flag 3 reads musicList instead of jy. The first row of every page also sets
					// the host's title and top image, so each later page sets them again.
					if (flag == 3) {
						// 解析musicList列表
						JSONArray jsonArray = response
								.getJSONArray("musicList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject j = jsonArray.getJSONObject(i);
							if (i == 0) {
								String sortImgUrl = j.optString("smallsortUrl",
										"");
								String smallSortName = j.optString(
										"smallSortName", "");
								activity.tv_titlename.setText(smallSortName);
								activity.top_img_url = sortImgUrl;
								activity.initTopPhoto();
							}
							String musicName = j.optString("musicName", "");
							String imghurl = j.optString("imgUrl", "");
							int listenCount = j.optInt("listenCount", 0);
							int addTop = j.optInt("addTop", 0);
							String url = j.optString("url", "");
							Double opl = j.optDouble("productOPL", 0);
							int musicId = j.optInt("musicId", 0);
							String author = j.optString("author", "");
							int smllsmall_id = j.optInt("smll_id", 0);
							Audi audi = new Audi(musicName, imghurl,
									listenCount, addTop, url, opl, musicId,
									smllsmall_id, author);
							audios.add(audi);

							if (audi.opl != 0 && audi.opl != 0.00) {
							} else {
								freeListener.add(audi);
							}
						}
					}

					// One refresh after all rows of the page are appended.
					adapter.notifyDataSetChanged();
					
					LogUtils.i("adapter的大小为" + adapter.getCount());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void OnFailClick(int result, String msg) {
				// Clears isLoading and the footer without changing pageIndex, so the next scroll
				// to the end retries the same page.
				isLoading = false;
				showOrHideBottom(false);
			}
			
			@Override
			public void OnEndClick() {
				
			}
		});
		

	}

	/**
	 * 改变点击播放的position
	 * 
	 * @param audi
	 * @param audios
	 * @return
	 */
	private int changePositionNum(Audi audi, List<Audi> audios) {
		// Matches by identity (==), not equals. It returns the last matching index, or 0 when the
		// item is absent.
		int position = 0;
		for (int i = 0; i < audios.size(); i++) {
			if (audi == audios.get(i)) {
				position = i;
			}

		}
		return position;
	}

	/**
	 * 说明用户点击了播放,在此计录播放的次数
	 * 
	 * @param position
	 */
	private void addMusicCount(int position) {
		// 需要传id,和参数type
		RequestParams params = new RequestParams();
		// The position indexes freeListener, not audios. The response is received but not used.
		params.put("musicId", freeListener.get(position).musicId);
		params.put("type", 1);

		// 使用application里的请求实例
		MyApplication.ahc.post(
				"http://api.audio-service.example/storynew/adminaddListenMusic", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

					}

				});

	}
	

	/**
	 * listView点击监听
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// getItem reads audios, so position is the row's index among all loaded rows.
			Audi audi = (Audi) adapter.getItem(position);

			// Free rows open the player with the row's index in freeListener. For example, with
			// audios [A free, B priced, C free], tapping C (position 2) sends position 1.
			if (audi.opl == 0 || audi.opl == 0.00) {
				LogUtils.i("点击免费歌曲....");
				// 计录用户点击的歌曲在免费列表中的角标
				int MusicPosition = changePositionNum(audi, freeListener);
				Intent intent = new Intent(mContext, Activity_Play.class);

				// Flags 1, 2 and 3 map to player flags 21, 22 and 23. Any other flag adds no flag
				// or url extra.
				if (flag == 1) {
					intent.putExtra("flag", 21);
					intent.putExtra("url",
							"http://api.audio-service.example/storynew/usergetProductBySortId");
				} else if (flag == 2) {
					intent.putExtra("flag", 22);
					intent.putExtra("url",
							"http://api.audio-service.example/storynew/userfindProduct");

				} else if (flag == 3) {
					intent.putExtra("flag", 23);
					// Passes the field last set by getData; for flag 3 that is the host's banner
					// url.
					intent.putExtra("url", url);

				}
				intent.putExtra("sortId", sortId);
				intent.putExtra("position", MusicPosition);
				
				//是否点过播放
				intent.putExtra("isPlay", isPlay);
				intent.putExtra("musicname", audi.musicName);
				MLog.e("图片路径 "+audi.imgUrl);
				intent.putExtra("imgUrl", audi.imgUrl);
				startActivity(intent);
			} else {
				// Priced rows open the details screen, using the row's smllId as its sortId.
				Intent intent = new Intent(mContext,
						Activity_ListDetails.class);
				intent.putExtra("sortId", audi.smllId);
				intent.putExtra("zhuanji_Pic", audi.imgUrl);
				// Maps flag 1 to -1, 2 to -4 and 3 to -3; any other value is passed on unchanged.
				int detailFlag = flag;
				if (flag == 1) {

					detailFlag = -1;
				} else if (flag == 2) {
					detailFlag = -4;
				}

				else if (flag == 3) {
					detailFlag = -3;
				}
				intent.putExtra("flag", detailFlag);

				startActivity(intent);
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mbr is non-null only after registReceiver ran, so this balances the registration made in
		// onCreateView.
		if (mbr != null) {
			getActivity().unregisterReceiver(mbr);
		}

	}

	/**
	 * 显示或隐藏加载框
	 * 
	 * @param showBottom
	 */
	private void showOrHideBottom(boolean showBottom) {
		// The footer is shown when a scroll load starts and hidden in both request callbacks.
		if (showBottom)
			ll_bottom.setVisibility(View.VISIBLE);
		else
			ll_bottom.setVisibility(View.GONE);
	}

	
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while audios is still null.
			return audios == null ? 0 : audios.size();
		}

		@Override
		public Object getItem(int position) {
			return audios.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; clicks are resolved by position through getItem.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// Rows are inflated once and then reused; the holder stored in the tag avoids repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_content, null);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_musicname = (TextView) convertView
						.findViewById(R.id.tv_musicname);
				holder.tv_topnub = (TextView) convertView
						.findViewById(R.id.tv_topnub);
				holder.tv_heartnub = (TextView) convertView
						.findViewById(R.id.tv_heartnub);
				holder.im_musicname = (ImageView) convertView
						.findViewById(R.id.im_musicname);
				holder.ll_price = (LinearLayout) convertView
						.findViewById(R.id.ll_price);
				holder.iv_play_music = (ImageView) convertView
						.findViewById(R.id.iv_play_music);
				holder.iv_lock = (ImageView) convertView
						.findViewById(R.id.iv_lock);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Audi audio = audios.get(position);
			int hearnumb = audio.listenCount;
			int topnum = audio.addTop;
			holder.tv_musicname.setText(audio.musicName);
			holder.tv_topnub.setText(topnum + "");
			holder.tv_heartnub.setText(hearnumb + "");
			holder.tv_name.setText(audio.author);

			PicassoUtisl.setLoadPicture(mContext, audio.imgUrl,
					holder.im_musicname);

			// Priced rows show the price block and lock icon and hide the play icon. Free rows
			// only hide the price block.
			if (audio.opl != 0 && audio.opl != 0.00) {
				holder.ll_price.setVisibility(View.VISIBLE);
				holder.iv_play_music.setVisibility(View.GONE);
				holder.iv_lock.setVisibility(View.VISIBLE);
				// The price is the Double's string form, so opl 2 shows as "2.0".
				holder.tv_price.setText("" + audio.opl);
			} else {
				holder.ll_price.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * view复用
	 */
	class ViewHolder {
		/**
		 * Child views of one row, looked up once at inflation and reused through the row's tag.
		 */
		TextView tv_price;
		TextView tv_musicname;
		TextView tv_topnub;
		TextView tv_heartnub;
		ImageView im_musicname;
		LinearLayout ll_price;
		ImageView iv_play_music;
		ImageView iv_lock;
		TextView tv_name;
	}

	
	/**
	 * 广播接收者
	 */
	private class MyBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates isPlay from the "isplay" extra, defaulting to false when the extra is
			// absent.
			if (intent.getAction().equals("com.dalnetix.mzdd.STATE")) {
				isPlay = intent.getBooleanExtra("isplay", false);
			}
		}
	}
}
