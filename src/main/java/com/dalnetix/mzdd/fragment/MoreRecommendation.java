/*
 * Shows a paged grid of items for the sortId taken from the host Activity_Audio, requesting 10 per
 * page and appending each page to the same list. AutoLoadListener asks for the next page when the
 * grid is scrolled to the bottom. isLoading stops a second request from starting while one is
 * pending. A "no content" text replaces the grid until the first non-empty page arrives. Tapping
 * an item opens Activity_Audio or Activity_ListDetails, depending on its isClass value.
 */
package com.dalnetix.mzdd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Audio;
import com.dalnetix.mzdd.activity.Activity_ListDetails;
import com.dalnetix.mzdd.adapter.MyGridAdapter;
import com.dalnetix.mzdd.listener.AutoLoadListener;
import com.dalnetix.mzdd.request.OnRequestListener;
import com.dalnetix.mzdd.request.RequestTask;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreRecommendation extends Fragment {


	private GridView myGridView;
	private MyGridAdapter myGridAdapter;
	private ArrayList<GridItem> lists;
	private boolean isLoading = false;
	/**
	 * Starts at 1 and is increased only after a response with result "0", so a failed page is
	 * requested again on the next scroll.
	 */
	private int pageIdex = 1;
	private Activity_Audio mActivity;
	private int sortId;
	private int flag;
	private TextView tvNo;
	private LinearLayout ll_bottom;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an Activity_Audio, otherwise this cast throws ClassCastException.
		mActivity = (Activity_Audio) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_zhuanji, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initParams();
		initView(view);
		LogUtils.i("onViewCreated");
	}


	// 获取主界面传过来的参数
	private void initParams() {
		// Read once from the host's public fields when the view is created.
		sortId = mActivity.sortId;
		flag = mActivity.flag;
	}


	private void initView(View view) {
		
		// The adapter keeps this same list, so new pages are appended to it and the adapter is
		// notified.
		lists = new ArrayList<MoreRecommendation.GridItem>();
		myGridView = (GridView)view.findViewById(R.id.mike_gv_audio);
		ll_bottom = (LinearLayout)view.findViewById(R.id.ll_bottom);
		myGridAdapter = new MyGridAdapter(getActivity());
		myGridAdapter.setLists(lists);
		myGridView.setAdapter(myGridAdapter);
		myGridView.setOnItemClickListener(oicl);
		
		//添加滚动到底端加载更多
		AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack(){
			@Override
			public void execute() {
				// isLoading is set in getData and cleared in OnEndClick, so scrolling to the
				// bottom during a request is ignored.
				if (!isLoading) {
					getData();
				}
			}
		};
		myGridView.setOnScrollListener(new AutoLoadListener(callBack));
		tvNo = (TextView)view.findViewById(R.id.tv_no_content);
		// Starts in the empty state; the grid is shown only once lists holds an item.
		tvNo.setVisibility(View.VISIBLE);
		myGridView.setVisibility(View.GONE);
		getData();
	}

	private void getData(){
		RequestParams r = new RequestParams();
		r.put("smallSortId", sortId);
		r.put("pageModel.pageSize", 10);
		r.put("pageModel.pageIndex", pageIdex);
		String url = "http://www.story-app.example/storynew/useraboutClass";
		// Set before posting so that scroll callbacks already see a request in progress.
		isLoading = true;
		RequestTask task = new RequestTask(getActivity());
		task.post("MoreRecommendation-相关", url, r);
		task.setListener(new OnRequestListener() {
			
			@Override
			public void OnSuccessClick(JSONObject response) {
				// Only result "0" adds items; other results add nothing here.
				if(response.optString("result").equals("0")){
					JSONArray jsonArray =  response.optJSONArray("list");
					// A JSONException in one entry skips only that entry. isfree is read only when
					// isClass is "0", and otherwise stays false.
					for (int i = 0; i < jsonArray.length(); i++) {
						boolean isFree = false;
						try {
							JSONObject j = jsonArray.getJSONObject(i);
							String imgUrl = j.getString("imgUrl");
							int id = j.getInt("id");
							String isZhubo = j.getString("isClass");
							String sortName = j.getString("sortName");
							
							if(isZhubo.equals("0")){
								isFree = j.getBoolean("isfree");
							}
							lists.add(new GridItem(sortName,imgUrl,isZhubo,id,isFree));
							
							myGridAdapter.setLists(lists);
							myGridAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// For example, after the first successful page pageIdex becomes 2, so the next
					// request asks for items 11 to 20.
					pageIdex++;
					if (!lists.isEmpty()) {
						tvNo.setVisibility(View.GONE);
						myGridView.setVisibility(View.VISIBLE);
					}
				}
			}
			
			@Override
			public void OnFailClick(int result, String msg) {
				getToastMsg(result, msg);
			}
			
			@Override
			public void OnEndClick() {
				isLoading = false;
			}
		});
	}
	
	/**
	 * 显示或者隐藏底部布局
	 */
	private void showBottom(boolean isBottomShow) {
		if (isBottomShow) {
			ll_bottom.setVisibility(View.VISIBLE);
		} else {
			ll_bottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Result 3 shows the fixed "more load data" string, result 2 shows the server's message, and
	 * any other result shows nothing.
	 */
	private void getToastMsg(int result ,String msg){
		switch (result) {
		case 3:
			ToastUtils.showToast(MyApplication.getInstance().getResources().getString(R.string.more_load_data));
			break;
		case 2:
			ToastUtils.showToast(msg);
			break;
		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Looks up the tapped item by its grid position in the adapter.
			GridItem item = (GridItem) myGridAdapter.getItem(position);
			
			String isZhubo = item.isZhubo;
			Intent intent = null;
			// "1" opens Activity_Audio with flag 2 and the item's id as sortId. Any other value,
			// including "0", opens the detail list with flag 1.
			if(isZhubo.equals("1")){
				//主播
				intent = new Intent(getActivity(),Activity_Audio.class);
				intent.putExtra("sortId", item.id);
				intent.putExtra("name", item.sortName);
				intent.putExtra("top_img_url", item.imgUrl);
				intent.putExtra("flag", 2);
			}else{
				//单集
				intent = new Intent(getActivity(),Activity_ListDetails.class);
				intent.putExtra("flag", 1);
				intent.putExtra("sortId", item.id);
				intent.putExtra("title", item.sortName);
				intent.putExtra("zhuanji_Pic", item.imgUrl);
			}
			getActivity().startActivity(intent);
			
		}
	};

	/**
	 * Holds one grid entry; isZhubo keeps the raw isClass string from the response.
	 */
	public class GridItem {
		public String imgUrl;
		public String sortName;
		public String isZhubo;
		public int id;
		public boolean isFree;

		public GridItem() {
		}

		public GridItem(String sortName, String imgUrl,String isZhubo,int id, boolean isFree) {
			this.imgUrl = imgUrl;
			this.sortName = sortName;
			this.isZhubo = isZhubo;
			this.id = id;
			this.isFree = isFree;
		}
	}
}
