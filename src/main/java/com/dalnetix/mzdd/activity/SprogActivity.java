/*
 * Guide screen that downloads a list of image URLs and shows them as pages in a ViewPager.
 * onCreate reads the "type" extra and calls getSprogPhoto. That method POSTs language and type
 * with caching enabled, fills listUrl from the response's "list" array, and then calls show to
 * build one ImageView per URL and attach a GuideAdapter.
 */
package com.dalnetix.mzdd.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.GuideAdapter;
import com.dalnetix.mzdd.request.OnRequestListener;
import com.dalnetix.mzdd.request.RequestTask;
import com.dalnetix.mzdd.utils.AppUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SprogActivity extends BaseActivity {

	private ViewPager viewPager;
	private GuideAdapter guideAdapter;
	private int type;
	private ArrayList<String> listUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		viewPager = (ViewPager)findViewById(R.id.guide_vp);
		// Defaults to 0 when the Intent has no "type" extra, and is sent unchanged as a request
		// parameter.
		type = getIntent().getIntExtra("type", 0);
		getSprogPhoto();
	}

	/**
	 * 获取新手入门联网getSprogPhoto()
	 */
	private void getSprogPhoto(){
		// Clearing an existing list keeps a repeated call from appending the same URLs twice.
		if (listUrl == null) {
			listUrl = new ArrayList<>();
		}else {
			listUrl.clear();
		}
		int language = 0;
		// Language code 0 is sent when AppUtils.isChinese() is true, and 1 otherwise.
		if (AppUtils.isChinese()) {
			language = 0;
		}else {
			language = 1;
		}
		RequestTask task = new RequestTask(mContext);
		RequestParams params = new RequestParams();
		params.put("language",language);
		params.put("type",type);
		task.setCache(true);
		task.setListener(new OnRequestListener() {
			@Override
			public void OnSuccessClick(JSONObject response) {
				try {
					MLog.e("==================="+response.toString());
					JSONArray jsonArray = response.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						// optString without a default gives an empty string for entries lacking
						// "url", and that entry still becomes a page.
						listUrl.add(jsonArray.getJSONObject(i).optString("url"));
					}
					show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnFailClick(int result, String msg) {

			}

			@Override
			public void OnEndClick() {

			}
		});
		task.post("获取新手入门图片", "http://www.story-server.example/storynew/adminallAppPhoto",params);
	}

	/**
	 * 展示
	 */
	private void show(){
		// With no URLs, the pager is left without an adapter and shows nothing.
		if (listUrl.size() == 0) {
			return;
		}
		ArrayList<View> views = new ArrayList<>();
		for (int i = 0; i < listUrl.size(); i++) {
			// Each page is a plain ImageView created with the application context, with its image
			// loaded from the matching URL through PicassoUtisl.
			ImageView imageView = new ImageView(getApplicationContext());
			PicassoUtisl.setLoadPicture(getApplicationContext(), listUrl.get(i), imageView);
			views.add(imageView);
		}
		guideAdapter = new GuideAdapter(views);
		viewPager.setAdapter(guideAdapter);
	}
}
