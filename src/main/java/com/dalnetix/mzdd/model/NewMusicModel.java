/*
 * Loads the music home screen's data by firing four separate requests as soon as it is
 * constructed: initial show data with its four-item content, top banners, advertisement images and
 * bottom banners. Each of these requests disables caching, parses its own JSON array into beans
 * and hands the result to the matching OnNewMusicListener method. Request failures and JSON errors
 * are only logged or ignored, so the listener is simply never called for that piece of data.
 */
package com.dalnetix.mzdd.model;

import android.app.Activity;

import com.dalnetix.mzdd.bean.CampaignBean;
import com.dalnetix.mzdd.bean.DemoBeanaaa;
import com.dalnetix.mzdd.bean.FourBean;
import com.dalnetix.mzdd.bean.MusicAdvertBean;
import com.dalnetix.mzdd.bean.MusicBannerBean;
import com.dalnetix.mzdd.listener.OnNewMusicListener;
import com.dalnetix.mzdd.request.OnRequestListener;
import com.dalnetix.mzdd.request.RequestTask;
import com.dalnetix.mzdd.utils.GsonUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐首页的各种轮播图片、四项内容数据加载
 * 
 */
public class NewMusicModel {

	private Activity mContext;
	private OnNewMusicListener listener;

	public NewMusicModel(Activity context, OnNewMusicListener listener) {
		super();
		this.listener = listener;
		mContext = context;
		// The listener is assigned above before these calls because every response callback uses
		// it; constructing the model is enough to issue all four requests.
		getDataForNet();
		getBannerTop();
		getAdvertisement();
		getBannerBot();
	}
	
	/**
	 * 获取初始数据及四项内容
	 */
	private void getDataForNet() {
		RequestTask task = new RequestTask(mContext);
		task.setCache(false);
		String URL = "http://www.storyapp.example/storynew/admingetAppShow";
		RequestParams params = new RequestParams();
		task.setListener(new OnRequestListener() {

			@Override
			public void OnSuccessClick(JSONObject json) {
				MLog.showLogCompletion(json.toString());
				// The whole response is also mapped to DemoBeanaaa with Gson and passed on before
				// fourList is parsed, so setInitData is called even when fourList is missing or
				// malformed.
				DemoBeanaaa demoBean = GsonUtils.json2Bean(json.toString(), DemoBeanaaa.class);
				listener.setInitData(demoBean);
				try {
					// fourList is an array of arrays; each inner array becomes one FourBean, so a
					// response holding three inner arrays yields a three-element list.
					JSONArray jsonArray = json.getJSONArray("fourList");
					ArrayList<FourBean> list = new ArrayList<FourBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONArray jsonArray2 = jsonArray.getJSONArray(i);

						list.add(new FourBean(jsonArray2));

					}

					listener.getFourList(list);
				} catch (JSONException e) {
					// On a JSONException getFourList is not called at all.
					e.printStackTrace();
				}				
			}

			@Override
			public void OnEndClick() {

			}

			// Server failures are dropped here, so the listener gets no call for the initial data.
			@Override
			public void OnFailClick(int requestCode, String msg) {

			}
		});
		task.post("音乐fragment初始数据", URL, params);
	}

	/**
	 * 上部轮播图（新）
	 */
	private void getBannerTop() {
		// The list is created for each call and cleared on success, so the listener gets a
		// separate list object from each getBannerTop call.
		final ArrayList<MusicBannerBean> bannerBeans = new ArrayList<MusicBannerBean>();
		RequestTask task = new RequestTask(mContext, false);
		task.setCache(false);
		String URL = "http://www.storyapp.example/storynew/admingetBanner";
		RequestParams params = new RequestParams();
		task.setListener(new OnRequestListener() {

			@Override
			public void OnSuccessClick(JSONObject json) {
				try {
					bannerBeans.clear();
					JSONArray jsonArray = json.getJSONArray("bannerList");
					for (int i = 0; i < jsonArray.length(); i++) {
						// optJSONObject yields null for an entry that is not a JSON object, and
						// that null is passed straight to the MusicBannerBean constructor.
						bannerBeans.add(new MusicBannerBean(jsonArray.optJSONObject(i)));
					}
					listener.setBannerTop(bannerBeans);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnEndClick() {

			}

			@Override
			public void OnFailClick(int requestCode, String msg) {

			}
		});
		task.post("音乐fragment顶部轮播图数据", URL, params);
	}
	
	/**
	 * 下部轮播图（新）
	 */
	private void getBannerBot() {
		final ArrayList<CampaignBean> bannerBeans = new ArrayList<CampaignBean>();
		RequestTask task = new RequestTask(mContext, false);
		task.setCache(false);
		String URL = "http://www.storyapp.example/storynew/admingetmusicBySortId";
		RequestParams params = new RequestParams();
		// Bottom banners are requested for a fixed sortId, sent as a string.
		params.put("sortId", "7");
		task.setListener(new OnRequestListener() {

			@Override
			public void OnSuccessClick(JSONObject json) {
				try {
					bannerBeans.clear();
					// Bottom banner entries come from the partList array and each becomes a
					// CampaignBean.
					JSONArray jsonArray = json.getJSONArray("partList");
					for (int i = 0; i < jsonArray.length(); i++) {
						bannerBeans.add(new CampaignBean(jsonArray.optJSONObject(i)));
					}
					listener.setBannerBot(bannerBeans);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnEndClick() {

			}

			@Override
			public void OnFailClick(int requestCode, String msg) {

			}
		});
		task.post("音乐fragment底部轮播图数据", URL, params);
	}

	/**
	 * 广告图
	 */
	private void getAdvertisement() {
		RequestTask task = new RequestTask(mContext, false);
		final ArrayList<MusicAdvertBean> advertBeans = new ArrayList<MusicAdvertBean>();
		task.setCache(false);
		String URL = "http://www.storyapp.example/storynew/adminqqgetDownBanner";
		RequestParams params = new RequestParams();
		task.setListener(new OnRequestListener() {

			@Override
			public void OnSuccessClick(JSONObject json) {
				advertBeans.clear();
				try {
					// Advertisement entries are read from a bannerList array, the same key the top
					// banners use, but from a different endpoint.
					JSONArray jsonArray = json.getJSONArray("bannerList");
					for (int i = 0; i < jsonArray.length(); i++) {
						advertBeans.add(new MusicAdvertBean(jsonArray.optJSONObject(i)));
					}
					listener.setAdvertisement(advertBeans);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnEndClick() {

			}

			@Override
			public void OnFailClick(int requestCode, String msg) {

			}
		});
		task.post("音乐fragment广告图数据", URL, params);
	}

	/**
	 * 轮播图（旧）
	 */
	private void admingetAppShow() {
		RequestTask task = new RequestTask(mContext);
		final ArrayList<MusicAdvertBean> advertBeans = new ArrayList<MusicAdvertBean>();
		task.setCache(false);
		String URL = "http://www.storyapp.example/storynew/adminqqgetDownBanner";
		RequestParams params = new RequestParams();
		task.setListener(new OnRequestListener() {

			@Override
			public void OnSuccessClick(JSONObject json) {
				advertBeans.clear();
				try {
					JSONArray jsonArray = json.getJSONArray("bannerList");
					for (int i = 0; i < jsonArray.length(); i++) {
						advertBeans.add(new MusicAdvertBean(jsonArray.optJSONObject(i)));
					}
					listener.setAdvertisement(advertBeans);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnEndClick() {

			}

			@Override
			public void OnFailClick(int requestCode, String msg) {

			}
		});
		task.post("音乐fragment轮播图数据", URL, params);
	}
}
