/*
 * Loads paged lists of More items for the hot, all and recommended tabs. Each load posts sortId, a
 * page size of 10 and a page index to a server endpoint, then parses the response's "list" array.
 * Each tab keeps its own list field, created once in the constructor and never cleared, so every
 * successful page is appended and the listener receives the whole accumulated list along with the
 * page index plus one. Any failure reports false, null and index 0, and a request failure may also
 * show a toast through getToastMsg.
 */
package com.dalnetix.mzdd.model;

import android.app.Activity;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.bean.More;
import com.dalnetix.mzdd.listener.OnMoreMusicListener;
import com.dalnetix.mzdd.request.OnRequestListener;
import com.dalnetix.mzdd.request.RequestTask;
import com.dalnetix.mzdd.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多界面数据加载
 * 
 */
public class MoreMusicModel {

	private OnMoreMusicListener listener;
	private Activity context;

	/**
	 * Accumulated results for each tab, shared across calls of the matching getData method, so
	 * reloading from the first page keeps the earlier items for as long as this model instance
	 * lives.
	 */
	private ArrayList<More> listHot;
	private ArrayList<More> listAll;
	private ArrayList<More> listRecomand;

	public MoreMusicModel(Activity context, OnMoreMusicListener listener) {
		this.context = context;
		this.listener = listener;

		listHot = new ArrayList<More>();
		listAll = new ArrayList<More>();
		listRecomand = new ArrayList<More>();
	}

	/**
	 * 最热
	 */
	public void getDataHot(int sortid, final int mHotIndex) {
		RequestTask task = new RequestTask(context);
		String URL = "http://www.storyapp.example/storynew/usergetShowByhotState";
		RequestParams params = new RequestParams();
		params.put("sortId", sortid);
		params.put("pageModel.pageSize", 10);
		params.put("pageModel.pageIndex", mHotIndex);
		task.post("加载最热", URL, params);
		task.setListener(new OnRequestListener() {

			@Override
			public void OnSuccessClick(JSONObject json) {
				// If "list" is missing or malformed, the listener is told the load failed.
				try {
					JSONArray jsonArray = json.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						// Items parsed before a JSONException stay in listHot even though the
						// listener is then told the load failed.
						listHot.add(new More(jsonArray.getJSONObject(i)));
					}
					// Example: called with index 1 and receiving 10 items, the listener gets a
					// 10-item list and index 2; a following call with 2 grows the same list to 20
					// items and reports 3.
					listener.OnLoadHot(true, listHot, mHotIndex + 1);
				} catch (JSONException e) {
					e.printStackTrace();
					listener.OnLoadHot(false, null, 0);
				}
			}

			@Override
			public void OnFailClick(int requestCode, String msg) {
				getToastMsg(requestCode, msg);
				listener.OnLoadHot(false, null, 0);
			}

			@Override
			public void OnEndClick() {

			}
		});
	}

	/**
	 * 加载全部
	 */
	public void getDataAll(int sortid, final int mAllIndex) {
		RequestTask task = new RequestTask(context);
		String URL = "http://www.storyapp.example/storynew/usergetShowByType";
		RequestParams params = new RequestParams();
		params.put("sortId", sortid);
		params.put("pageModel.pageSize", 10);
		params.put("pageModel.pageIndex", mAllIndex);
		task.post("加载全部", URL, params);
		task.setListener(new OnRequestListener() {

			@Override
			public void OnSuccessClick(JSONObject json) {
				try {
					JSONArray jsonArray = json.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						listAll.add(new More(jsonArray.getJSONObject(i)));
					}
					listener.OnLoadAll(true, listAll, mAllIndex + 1);
				} catch (JSONException e) {
					e.printStackTrace();
					listener.OnLoadAll(false, null, 0);
				}
			}

			@Override
			public void OnFailClick(int requestCode, String msg) {
				getToastMsg(requestCode, msg);
				listener.OnLoadAll(false, null, 0);
			}

			@Override
			public void OnEndClick() {

			}
		});
	}

	/**
	 * 加载推荐
	 */
	public void getDataRecommand(int sortid, final int mRecommandIndex) {
		RequestTask task = new RequestTask(context);
		String URL = "http://www.storyapp.example/storynew/usergetShowByrecommendState";
		RequestParams params = new RequestParams();
		params.put("sortId", sortid);
		params.put("pageModel.pageSize", 10);
		params.put("pageModel.pageIndex", mRecommandIndex);
		task.post("加载推荐", URL, params);
		task.setListener(new OnRequestListener() {

			@Override
			public void OnSuccessClick(JSONObject json) {
				try {
					JSONArray jsonArray = json.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						listRecomand.add(new More(jsonArray.getJSONObject(i)));
					}
					listener.OnLoadRecommand(true, listRecomand, mRecommandIndex + 1);
				} catch (JSONException e) {
					e.printStackTrace();
					listener.OnLoadRecommand(false, null, 0);
				}
			}

			@Override
			public void OnFailClick(int requestCode, String msg) {
				getToastMsg(requestCode, msg);
				listener.OnLoadRecommand(false, null, 0);
			}

			@Override
			public void OnEndClick() {

			}
		});
	}

	/**
	 * 失败原因
	 * 
	 * @param requestCode
	 *            失败code
	 * @param msg
	 *            服务器返回值
	 */
	private void getToastMsg(final int requestCode, final String msg) {
		// Code -99 shows nothing, 3 shows the more_load_data string resource, 2 shows the server's
		// own message, and any other code shows nothing.
		switch (requestCode) {
		case -99:
			break;
		case 3:
			ToastUtils.showToast(MyApplication.getInstance().getResources().getString(R.string.more_load_data));
			break;
		case 2:
			ToastUtils.showToast(msg);
			break;
		}
	}
}
