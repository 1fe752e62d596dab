/*
 * Shows the logged-in user's profile (user name, score, avatar and three more images) and a menu
 * of rows that open other screens. The profile comes from a POST carrying the userId stored in the
 * "login" preferences. The saved copy of the last response is used instead when it was saved less
 * than a second ago or when the request fails. A receiver for the "com.dalnetix.persondatachange"
 * action reloads the profile; it is registered in onCreateView and unregistered in onDestroyView.
 * Settings is opened with request code 2, and an OK result from it finishes the host activity.
 */
package com.dalnetix.mzdd.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_ChangePD;
import com.dalnetix.mzdd.activity.Activity_LastPlay;
import com.dalnetix.mzdd.activity.Activity_MyCollect;
import com.dalnetix.mzdd.new_activity.DonwnSingActivity;
import com.dalnetix.mzdd.activity.Activity_MyFriends;
import com.dalnetix.mzdd.activity.Activity_MyUpLoad;
import com.dalnetix.mzdd.activity.Activity_PersonData;
import com.dalnetix.mzdd.activity.Activity_Setting;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.utils.ShareSDKUtils;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONObject;

public class MeFragment extends BaseFragment implements View.OnClickListener{

	private ImageView im_headper;
	private TextView tv_userName;
	private DisplayImageOptions options;
	/**
	 * The last loaded profile values, written by both getadata paths and later passed to the
	 * person-data screen; they stay null until a load succeeds.
	 */
	private String imgUrl,imgThree,address,name,userName,birthDay,imgOne,imgTwo;
	private RelativeLayout rl_changepd,rl_share,rl_myfriends,rl_connect,rl_lastplay,rl_myupload,rl_mydownload,rl_persondata, rl_setting;
	private ImageView im_per1,im_per2,im_per3;
	/**
	 * userId is -1 when the "login" preferences hold no id, and it is sent to the server
	 * unchanged.
	 */
	private int userId,score;
	

	private TextView tv_score;
	/**
	 * Non-null only between registBroadCast and onDestroyView.
	 */
	private MyBroadCast receiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.fragment_me, null);
		SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		// Stub, empty-URI and failure images all use the launcher icon, and loaded bitmaps are
		// cached in memory and on disk; a corner radius of 0 gives square images.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
		.build();
		// userId must be read before getadata so that the request carries it.
		userId = sp.getInt("userId", -1);
		registBroadCast();
		// initView has to run before getadata, because both the network and cache paths write
		// straight into tv_score, tv_userName and the image views.
		initView(view);
		getadata();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check and reset mean a second call does nothing instead of unregistering twice.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void registBroadCast() {
		receiver = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalnetix.persondatachange");
		getActivity().registerReceiver(receiver, filter);
	}
	
	/**
	 * Chooses between the cache and the network. For example, if the cache time is 1000000 and the
	 * current time is 1000500, the difference of 500 is under 1000 and the cache is used. The "0"
	 * default, meaning nothing has been saved yet, always takes the network path.
	 */
	private void getadata() {
		String cacheTime2 = SharedPreferencesUtils.getString(mContext, "MeFragment_Cache_Time","0");
		
		if((System.currentTimeMillis() - Long.valueOf(cacheTime2) < 1000L) && !cacheTime2.equals("0")){
			//缓存时间小于1秒
			getDataFromCache();			
		}else{
			//超时，需要新请求
			
			RequestParams p = new RequestParams();
			p.put("userId",userId);
			// The request is asynchronous; the handler's callbacks update the views themselves.
			MyApplication.ahc.post("http://www.story-app.example/storynew/admingetUserInfoById", p, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,final JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					System.out.println("dev==response="+response.toString());
					try{
						// optString gives "" and optInt gives 0 for missing keys, so a missing
						// field shows as blank or 0. A missing image path leaves only the base
						// prefix as its URL.
						imgUrl = response.optString("imgUrl");
						imgThree = response.optString("imgThree");
						address = response.optString("address");
						name = response.optString("name");
						userName = response.optString("userName");
						birthDay = response.optString("birthDay");
						imgOne = response.optString("imgOne");
						imgTwo = response.optString("imgTwo");
						score = response.optInt("score");
						tv_score.setText(score+"");
						tv_userName.setText(userName);
						ImageLoader.getInstance().displayImage("http://www.story-app.example/storynew" + imgUrl, im_headper, options);
						ImageLoader.getInstance().displayImage("http://www.story-app.example/storynew" + imgOne, im_per1, options);
						ImageLoader.getInstance().displayImage("http://www.story-app.example/storynew" + imgTwo, im_per2, options);
						ImageLoader.getInstance().displayImage("http://www.story-app.example/storynew" + imgThree, im_per3, options);
						//保存缓存时间
						SharedPreferencesUtils.putString(mContext, "MeFragment_Cache_Time", Long.toString(System.currentTimeMillis()));
						SharedPreferencesUtils.putString(mContext, "MeFragment_response", response.toString());
					}catch(Exception e){
						e.printStackTrace();
					}									
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse) {
					// A failed request falls back to the last saved response.
					getDataFromCache();
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}				
			});
	}
		
	}

	/**
	 * Parses the saved response with the same field mapping as the success path. If nothing has
	 * been saved, parsing the "" default throws, the exception is printed, and the fields and
	 * views keep their previous values.
	 */
	private void getDataFromCache() {
		try{
			JSONObject response = new JSONObject(SharedPreferencesUtils.getString(mContext, "MeFragment_response", ""));
			imgUrl = response.optString("imgUrl");
			imgThree = response.optString("imgThree");
			address = response.optString("address");
			name = response.optString("name");
			userName = response.optString("userName");
			birthDay = response.optString("birthDay");
			imgOne = response.optString("imgOne");
			imgTwo = response.optString("imgTwo");
			score = response.optInt("score");
			tv_score.setText(score+"");
			tv_userName.setText(userName);
			ImageLoader.getInstance().displayImage("http://www.story-app.example/storynew" + imgUrl, im_headper, options);
			ImageLoader.getInstance().displayImage("http://www.story-app.example/storynew" + imgOne, im_per1, options);
			ImageLoader.getInstance().displayImage("http://www.story-app.example/storynew" + imgTwo, im_per2, options);
			ImageLoader.getInstance().displayImage("http://www.story-app.example/storynew" + imgThree, im_per3, options);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Binds the views and routes all nine menu rows to this fragment's onClick.
	 */
	private void initView(View v) {
		//我的头像
		im_headper = (ImageView) v.findViewById(R.id.im_headper);
		tv_userName = (TextView)v.findViewById(R.id.tv_username);
		//子布局
		rl_changepd = (RelativeLayout) v.findViewById(R.id.rl_changepd);
		rl_myfriends = (RelativeLayout) v.findViewById(R.id.rl_myfriends);
		rl_connect = (RelativeLayout) v.findViewById(R.id.rl_connect);
		rl_lastplay = (RelativeLayout)v.findViewById(R.id.rl_lastplay);
		rl_myupload = (RelativeLayout)v.findViewById(R.id.rl_myupload);
		rl_mydownload = (RelativeLayout)v.findViewById(R.id.rl_mydownload);
		rl_persondata = (RelativeLayout)v.findViewById(R.id.rl_persondata);
		rl_share = (RelativeLayout)v.findViewById(R.id.rl_share5u56);
		rl_setting = (RelativeLayout) v.findViewById(R.id.rl_setting);
		rl_share.setOnClickListener(this);
		rl_mydownload.setOnClickListener(this);
		rl_myupload.setOnClickListener(this);
		rl_lastplay.setOnClickListener(this);
		rl_connect.setOnClickListener(this);
		rl_myfriends.setOnClickListener(this);
		rl_changepd.setOnClickListener(this);
		rl_persondata.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		im_per1 = (ImageView) v.findViewById(R.id.im_per1);
		im_per2 = (ImageView) v.findViewById(R.id.im_per2);
		im_per3 = (ImageView) v.findViewById(R.id.im_per3);
		tv_score = (TextView) v.findViewById(R.id.tv_score);


	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked row's id. Most rows first check connectivity and show a toast
		// instead of navigating when there is no network.
		switch (v.getId()) {
		case R.id.rl_setting:
			Intent intent_setting = new Intent(mContext, Activity_Setting.class);
			// The settings screen gets its texts from MainUI's static fields. Request code 2 is
			// the one matched in onActivityResult.
			intent_setting.putExtra("netInfo", MainUI.netInfo);
			intent_setting.putExtra("aboutUs", MainUI.aboutUs);
			intent_setting.putExtra("help", MainUI.help);
			intent_setting.putExtra("operationGuide", MainUI.operationGuide);
			startActivityForResult(intent_setting, 2);
			break;
		case R.id.rl_persondata:
			boolean netWorkConnected4 = UIUtils.isNetWorkConnected(mContext);
			if(!netWorkConnected4){
				Toast.makeText(mContext, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else{
				// The extras are the fields from the last load, so they are null if no profile has
				// loaded yet.
				Intent intent_persondata = new Intent(getActivity(), Activity_PersonData.class);
				intent_persondata.putExtra("imgUrl", imgUrl);
				intent_persondata.putExtra("imgThree", imgThree);
				intent_persondata.putExtra("address", address);
				intent_persondata.putExtra("userName", userName);
				intent_persondata.putExtra("birthDay", birthDay);
				System.out.println("dev--birthDay-"+birthDay);
				intent_persondata.putExtra("imgOne", imgOne);
				intent_persondata.putExtra("imgTwo", imgTwo);
				intent_persondata.putExtra("name", name);
				startActivity(intent_persondata);
			}
			break;
		case R.id.rl_mydownload:
			Intent intent1 = new Intent(getActivity(),DonwnSingActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_myupload:
			Intent intent_upload = new Intent(getActivity(),Activity_MyUpLoad.class);
			startActivity(intent_upload);
			break;
		case R.id.rl_lastplay:
			Intent intent_lastplay = new Intent(getActivity(),Activity_LastPlay.class);
			startActivity(intent_lastplay);
			break;
		case R.id.rl_connect:
			boolean netWorkConnected = UIUtils.isNetWorkConnected(mContext);
			if(!netWorkConnected){
				Toast.makeText(mContext, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent_connect = new Intent(getActivity(),Activity_MyCollect.class);
				startActivity(intent_connect);
			}
			
			break;
		case R.id.rl_myfriends:
			boolean netWorkConnected2 = UIUtils.isNetWorkConnected(mContext);
			if(!netWorkConnected2){
				Toast.makeText(mContext, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent_myfriends = new Intent(getActivity(),Activity_MyFriends.class);
				startActivity(intent_myfriends);
			}
			
			break;
		case R.id.rl_changepd:
			boolean netWorkConnected3 = UIUtils.isNetWorkConnected(mContext);
			if(!netWorkConnected3){
				Toast.makeText(mContext, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent_changepd = new Intent(getActivity(),Activity_ChangePD.class);
				startActivity(intent_changepd);
			}			
			
			break;
		case R.id.rl_share5u56:
			boolean netWorkConnected5 = UIUtils.isNetWorkConnected(mContext);
			if(!netWorkConnected5){
				Toast.makeText(mContext, "请检查网络状态", Toast.LENGTH_SHORT).show();
			}else{
				// 将分享内容写入到本地
				ExecutorService shareExecutor = Executors.newFixedThreadPool(1);
				shareExecutor.execute(new Runnable(){
					@Override
					public void run() {
						ShareSDKUtils.writeToLocal(mContext, null);						
					}
				});
				shareExecutor.shutdown();
				ShareSDKUtils.showShare(getActivity(), null, null, null, 0,userId,false);
			}
			
			break;

		default:
			break;
		}

	}

	


	
	//从设置页退出登录后结束当前界面
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands a "finishMain" extra back through the host's own result before finishing it, so
		// whatever started the host can act on it.
		if(requestCode == 2 && resultCode == Activity.RESULT_OK){
			Intent intent2 = new Intent();
			intent2.putExtra("finishMain", "finishMain");
			getActivity().setResult(Activity.RESULT_OK,intent2);
			getActivity().finish();
		}		
	}
	
	/**
	 * Reloads the profile on the person-data-change action. The reload goes through getadata, so a
	 * broadcast arriving within a second of the last save is served from the cache.
	 */
	class MyBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.dalnetix.persondatachange")){
				getadata();
			}
		}
		
	}
}
