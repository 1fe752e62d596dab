/*
 * Searches the server for audio by name and lists the matches. A tap on rl_searchs empties the
 * list and then, if the text field is not empty, shows a progress dialog and posts the trimmed
 * text to adminsearchMusic. The response's musicList array becomes Audi objects appended to the
 * audio list, which MyAdapter reads directly, so each change to that list is followed by
 * notifyDataSetChanged. Tapping a row hands the whole list to MyApplication.musicLists and opens
 * Activity_Play with that row's url and name.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.view.CustomProgressDialog;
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

public class Activity_SearchAudio extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout rl_backsearch;
	private ListView lv_searchaudio;
	private EditText ed_searcha;
	/**
	 * Backing list for MyAdapter; it is created in onCreate before initView and refilled in place
	 * by each search rather than replaced.
	 */
	private List<Audi> audio;
	private MyAdapter adapter;
	/**
	 * Created lazily by showProgressDialog and set back to null on dismissal, so each search
	 * normally builds a new dialog.
	 */
	private CustomProgressDialog pd = null;
	private DisplayImageOptions options;
	private RelativeLayout rl_searchs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acitivity_searchaudio);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		audio = new ArrayList<Audi>();
		initParams();
		initView();
		getData();
	}

	private void initParams() {

	}

	private void initView() {
		rl_backsearch = (RelativeLayout) findViewById(R.id.rl_backsearch);
		rl_backsearch.setOnClickListener(this);
		rl_searchs=(RelativeLayout) findViewById(R.id.rl_searchs);
		rl_searchs.setOnClickListener(this);
		ed_searcha = (EditText) findViewById(R.id.ed_searcha);
		lv_searchaudio = (ListView) findViewById(R.id.lv_searchaudio);
		adapter = new MyAdapter();
		lv_searchaudio.setAdapter(adapter);
		lv_searchaudio.setOnItemClickListener(this);
	}

	private void getData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_backsearch:
			finish();
			break;
		case R.id.rl_searchs:
			searchAudio();
			break;
		default:
			break;
		}
	}

	// 关闭键盘事件
	public void closekey() {
		// 关闭键盘
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void searchAudio() {
		closekey();
		// The list is cleared and the view refreshed before the input check, so an empty query
		// still wipes the previous results as well as showing the prompt.
		audio.clear();
		adapter.notifyDataSetChanged();
		RequestParams params = new RequestParams();
		if (ed_searcha.getText().toString().length() == 0) {
			// A duration of 0 is the value of Toast.LENGTH_SHORT.
			Toast.makeText(this, "请输入音频名", 0).show();
		} else {
			showProgressDialog();
			params.put("product.musicName", ed_searcha.getText().toString()
					.trim());
			MyApplication.ahc.post(
					"http://www.storyapp.example/storynew/adminsearchMusic", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// The dialog is closed before parsing, so a JSONException from a
							// missing musicList does not leave it showing; in that case the list
							// stays empty and no toast appears.
							dismissProgressDialog();
							try {
								JSONArray jsonArray = response
										.getJSONArray("musicList");
								// optString and optInt give an empty string or 0 for missing keys,
								// so a partial entry still becomes an Audi rather than stopping
								// the loop.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject j = jsonArray.getJSONObject(i);
									String author = j.optString("author");
									String price = j.optString("price");
									String age = j.optString("age");
									String imgUrl = j.optString("imgUrl");
									String musicName = j.optString("musicName");
									String createDate = j
											.optString("createDate");
									String url = j.optString("url");
									int downLoadCount = j.optInt("downLoadCount");
									int addTop = j.optInt("addTop");
									int shareCount = j.optInt("shareCount");
									int musicId = j.optInt("musicId");
									int listenCount = j.optInt("listenCount");
									// Arguments follow the Audi constructor's order, which differs
									// from the extraction order above: listenCount comes before
									// shareCount at the end.
									audio.add(new Audi(imgUrl, author, price,
											age, musicName, createDate, url,
											downLoadCount, addTop, musicId,
											listenCount,shareCount));
								}
								adapter.notifyDataSetChanged();
								// Only reached after an array was parsed, so an empty musicList
								// leads to the no-results toast.
								if (audio.size()==0) {
									Toast.makeText(Activity_SearchAudio.this, "没有查询结果", 0).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Both failure overloads are overridden because the handler reports a
						// failure through one or the other depending on whether the error body
						// parses as JSON; each closes the dialog and shows the same message.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							dismissProgressDialog();
							Toast.makeText(Activity_SearchAudio.this, "搜索失败", 0).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							dismissProgressDialog();
							Toast.makeText(Activity_SearchAudio.this, "搜索失败", 0).show();
						}
					});
		}
	}

	public void showProgressDialog() {
		if (pd == null) {
			pd = CustomProgressDialog.createDialog(this);
			pd.setMessage("搜索中...");
		}
		// A dialog cancelled by an outside touch is not set to null, so the next search reuses and
		// reshows it.
		pd.setCanceledOnTouchOutside(true);
		pd.show();
	}

	public void dismissProgressDialog() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// Rows are inflated once, and the MyHolder stored as the view's tag is reused for
			// recycled views, so only the data binding below runs on each call.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = View
						.inflate(Activity_SearchAudio.this,
								R.layout.item_music, null);
				holder.im_musicname = (ImageView) convertView
						.findViewById(R.id.im_musicname);
				holder.tv_heartnub = (TextView) convertView
						.findViewById(R.id.tv_heartnub);
				holder.tv_musicname = (TextView) convertView
						.findViewById(R.id.tv_musicname);
				holder.tv_topnub = (TextView) convertView
						.findViewById(R.id.tv_topnub);
				holder.tv_musicage = (TextView) convertView
						.findViewById(R.id.tv_musicage);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// The image address is the site base plus imgUrl with no separator added; the counters
			// are shown as text, listenCount in tv_heartnub and addTop in tv_topnub.
			ImageLoader.getInstance().displayImage(
					"http://www.storyapp.example/storynew" + audio.get(position).imgUrl,
					holder.im_musicname, options);
			holder.tv_topnub.setText(audio.get(position).addTop + "");
			holder.tv_musicname.setText(audio.get(position).musicName);
			holder.tv_musicage.setText(audio.get(position).age);
			holder.tv_heartnub.setText(audio.get(position).listenCount + "");

			return convertView;
		}

		class MyHolder {
			ImageView im_musicname;
			TextView tv_heartnub;
			TextView tv_musicname;
			TextView tv_musicage;
			TextView tv_topnub;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The same list object is assigned, not a copy, so a later search that clears audio also
		// empties MyApplication.musicLists.
		MyApplication.musicLists=audio;
		Intent intent = new Intent(this, Activity_Play.class);
		intent.putExtra("url", audio.get(position).url);
		intent.putExtra("flag", 8);
		intent.putExtra("musicname", audio.get(position).musicName);
		startActivity(intent);

	}
}
