/*
 * Shows the signed-in user's profile from values cached in UserPreference and lets the user edit
 * the nickname, address, birthday and avatar. Each edit goes from a dialog or picker to a save
 * method. That method posts the full profile (id, address, birthday, userName, plus a file for the
 * avatar) to one save endpoint, taking the unchanged fields from UserPreference. On a "0" result
 * the edited value is written locally, then getUserInfoById reloads the whole profile from the
 * server into UserPreference and redraws through updateUI. The year/month/day fields and the
 * isSaveData flag are shared between the date picker listener and saveDate.
 */
package com.dalnetix.mzdd.new_activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.request.OnRequestListener;
import com.dalnetix.mzdd.request.RequestTask;
import com.dalnetix.mzdd.utils.BitmapCutUtls;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.dalnetix.mzdd.utils.UserPreference;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 *
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener{
	private ImageView img_touxiang;
	private CameraSdkParameterInfo mCameraSdkParameterInfo;
	private TextView tvNiCheng,tvName,tvAddress,tvBirthday;
	/** 是否保存日期 */
	private boolean isSaveData = true;
	/**
	 * Last picked date in DatePicker form, with a 0-based month; seeded with today in onCreate and
	 * replaced on every date set, so the picker reopens on the previous pick rather than on the
	 * stored birthday.
	 */
	private int year;
	private int month;
	private int day;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalcenter);
		findViewById(R.id.line_back).setOnClickListener(this);
		findViewById(R.id.rela_me).setOnClickListener(this);
		findViewById(R.id.rela_nicheng).setOnClickListener(this);
		findViewById(R.id.rela_dizhi).setOnClickListener(this);
		findViewById(R.id.rela_shengri).setOnClickListener(this);
		findViewById(R.id.rela_qianbao).setOnClickListener(this);
		findViewById(R.id.rela_goumaijilu).setOnClickListener(this);
		
		img_touxiang=(ImageView) findViewById(R.id.img_touxiang);
		mCameraSdkParameterInfo = new CameraSdkParameterInfo();
		//用户信息
		tvName = (TextView) findViewById(R.id.text_name);
		tvNiCheng = (TextView) findViewById(R.id.text_username);
		tvAddress = (TextView) findViewById(R.id.text_address);
		tvBirthday = (TextView) findViewById(R.id.text_birthday);
		//当前时间
		Calendar mycalendar=Calendar.getInstance(Locale.CHINA);
		Date mydate=new Date(); //获取当前系统时间.
		mycalendar.setTime(mydate);
		// Calendar.MONTH is 0-based, which is what DatePickerDialog expects, so no adjustment is
		// made here.
		year=mycalendar.get(Calendar.YEAR); //获取Calendar对象中的年
		month=mycalendar.get(Calendar.MONTH);//获取Calendar对象中的月
		day=mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天
		
		// Fills the views only from values already cached in UserPreference; opening the screen
		// makes no server call.
		updateUI();
	}
	
	/**
	 * When userName is empty the name field is used instead, and the name and nickname views
	 * always get the same value.
	 */
	private void updateUI(){
		//用户姓名和昵称
		if(TextUtils.isEmpty(UserPreference.getInstance().getUserName())){
			tvName.setText(UserPreference.getInstance().getName());
			tvNiCheng.setText(UserPreference.getInstance().getName());
		}else{
			tvName.setText(UserPreference.getInstance().getUserName());
			tvNiCheng.setText(UserPreference.getInstance().getUserName());
		}
		tvAddress.setText(UserPreference.getInstance().getAddress());
		tvBirthday.setText(UserPreference.getInstance().getBirthDay());//生日
		//头像
		PicassoUtisl.setLoadPicture(getApplicationContext(), UserPreference.getInstance().getImgUrl(), img_touxiang);
	}
	
	/**
	 * 选择头像
	 */
	private void SelectPic() {
		// Opens the camera SDK's picker by class name, limited to one image, with any earlier
		// selection cleared because the parameter object is reused; request code 200 links the
		// result to onActivityResult.
		Intent intent = new Intent();
		intent.setClassName(mContext, "com.muzhi.camerasdk.PhotoPickActivity");
		Bundle b = new Bundle();
		mCameraSdkParameterInfo.setMax_image(1);
		if (null != mCameraSdkParameterInfo.image_list)
			mCameraSdkParameterInfo.image_list.clear();
		b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
		intent.putExtras(b);
		startActivityForResult(intent, 200);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results for request 200 that carry data are handled. The returned parameter object
		// replaces the stored one, so the next SelectPic reuses it. The first selected path is
		// shown at once as a bitmap, then BitmapCutUtls.ForPicList supplies the path of the file
		// that saveHead uploads.
		if (requestCode == 200 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle == null)
				return;
			mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
			ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
			String addPic = list.get(0);
			Bitmap mPutPicBitmap = BitmapCutUtls.ViewsetBitmap(addPic);
			img_touxiang.setImageBitmap(mPutPicBitmap);
			List<String> picList = BitmapCutUtls.ForPicList(list);
			// The avatar is shown locally before the upload, so if the upload fails the screen
			// keeps this bitmap and nothing redraws it.
			File file1 = new File(picList.get(0));
			saveHead(file1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.rela_me:// 头像
			SelectPic();
			break;
		case R.id.rela_nicheng:// 昵称
			showNiCheng();
			break;
		case R.id.rela_dizhi:// 地址
			showAddress();
			break;
		case R.id.rela_shengri:// 生日
			showShengRi();
			break;
		case R.id.rela_qianbao:// 钱包
			// Wallet and purchase records only show a toast; no screen is opened.
			Toast.makeText(mContext, "功能开发中", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rela_goumaijilu:// 购买记录
			Toast.makeText(mContext, "功能开发中", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置昵称--弹出框
	 */
	private void showNiCheng() {
		// The positive button trims the input; blank input only shows a toast, and the dialog
		// closes without saving.
		final EditText editText = new EditText(getApplicationContext());
		editText.setTextColor(getResources().getColor(R.color.black));
		new AlertDialog.Builder(this).setTitle("请输入昵称") .setIcon(android.R.drawable.ic_dialog_info) 
		.setView(editText)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int which) { 
				String name = editText.getText().toString().trim();
				if(TextUtils.isEmpty(name)){
					showToast("请输入昵称!");
				}else{
					saveNicheng(name);
				}
				}
		}) 
		.setNegativeButton("取消", null) 
		.show();
	}
	
	/**
	 * 保存昵称
	 */
	private void saveNicheng(final String name){
		// Sends the new nickname with the cached address and birthday, so the other profile fields
		// are posted unchanged. On result "0" the nickname is stored locally, then getUserInfoById
		// overwrites all cached fields with the server's copy; any other result, or a response
		// without "result", is only logged.
		showProgressDialog("正在保存...");
		RequestParams params = new RequestParams();
		params.put("user.id", UserPreference.getInstance().getUserID());//userId
		params.put("user.address", UserPreference.getInstance().getAddress());//地址
		params.put("user.birthDay", UserPreference.getInstance().getBirthDay());//生日
		params.put("user.userName", name);//昵称
		MyApplication.ahc.post("http://app-server.example/storynew/adminsavaUserInfo", params, new JsonHttpResponseHandler(){
			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dismissProgressDialog();
				try {
					String result = response.getString("result");
					MLog.e("保存昵称:"+result);
					if(result.equals("0")){
						Toast.makeText(PersonalCenterActivity.this,R.string.allbaocunchenggong, Toast.LENGTH_SHORT).show();
						UserPreference.getInstance().setUserName(name);
						getUserInfoById();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}
	
	/**
	 * 弹出框--输入地址
	 */
	private void showAddress(){
		// Same flow as the nickname dialog, but the trimmed text goes to saveAddress.
		final EditText editText = new EditText(getApplicationContext());
		editText.setTextColor(getResources().getColor(R.color.black));
		new AlertDialog.Builder(this).setTitle("请输入地址") .setIcon(android.R.drawable.ic_dialog_info) 
		.setView(editText)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int which) { 
				String name = editText.getText().toString().trim();
				if(TextUtils.isEmpty(name)){
					showToast("请输入地址");
				}else{
					saveAddress(name);
				}
				}
		}) 
		.setNegativeButton("取消", null) 
		.show();
	}
	
	/**
	 * 保存地址
	 */
	private void saveAddress(final String address){
		// Same request as saveNicheng, with the address as the edited field and the cached
		// userName sent as user.userName.
		showProgressDialog("正在保存...");
		RequestParams params = new RequestParams();
		params.put("user.id", UserPreference.getInstance().getUserID());//userId
		params.put("user.address", address);//地址
		params.put("user.birthDay", UserPreference.getInstance().getBirthDay());//生日
		params.put("user.userName", UserPreference.getInstance().getUserName());//昵称
		MyApplication.ahc.post("http://app-server.example/storynew/adminsavaUserInfo", params, new JsonHttpResponseHandler(){
			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dismissProgressDialog();
				try {
					String result = response.getString("result");
					MLog.e("保存地址:"+result);
					if(result.equals("0")){
						Toast.makeText(PersonalCenterActivity.this,R.string.allbaocunchenggong, Toast.LENGTH_SHORT).show();
						UserPreference.getInstance().setAddress(address);
						getUserInfoById();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}
	
	/**
	 * 修改生日
	 */
	private void showShengRi(){
		// Opens on the year/month/day fields, so it shows today the first time and the last picked
		// date after that.
		DatePickerDialog dpd = new DatePickerDialog(PersonalCenterActivity.this, Datelistener,
						year, month, day);
		dpd.show();
	}
	
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		/** params：view：该事件关联的组件 params：myyear：当前选择的年 params：monthOfYear：当前选择的月
		 * params：dayOfMonth：当前选择的日 */
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,int dayOfMonth) {
			// The picked values are kept even while a save is running; only the request is skipped
			// when isSaveData is false.
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			// The month is shifted by one and nothing is zero-padded: monthOfYear 0 and dayOfMonth
			// 5 give the segments "1" and "5", so the string ends in "-1-5".
			if (isSaveData) {
				// DatePicker 的月份从 0 开始
				saveDate(year + "-" + (month + 1) + "-" + day);
			}
		}
	};

	/**
	 * 保存日期
	 * @param data 日期
	 */
	private void saveDate(final String data) {
		// Blocks further birthday saves until a handler below sets the flag back. Success, the
		// JSONArray failure overload and onFinish each reset it, so saving is enabled again once
		// the request ends.
		isSaveData = false;
		MLog.e("日期：" + data);
		showProgressDialog("正在保存...");
		RequestParams params = new RequestParams();
		params.put("user.id", UserPreference.getInstance().getUserID());// userId
		params.put("user.address", UserPreference.getInstance().getAddress());// 地址
		params.put("user.birthDay", data);// 生日
		params.put("user.userName", UserPreference.getInstance().getUserName());// 昵称
		MyApplication.ahc.post("http://app-server.example/storynew/adminsavaUserInfo", params,new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dismissProgressDialog();
						isSaveData = true;
						try {
							String result = response.getString("result");
							MLog.e("保存生日:" + result);
							if (result.equals("0")) {
								Toast.makeText(PersonalCenterActivity.this,R.string.allbaocunchenggong, Toast.LENGTH_SHORT).show();
								// Stores the string exactly as sent, before the profile reload
								// replaces it with the server's birthDay value.
								UserPreference.getInstance().setBirthDay(data);
								getUserInfoById();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}; 

	@Override
	public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, org.json.JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		isSaveData = true;
	}

	@Override
	public void onFinish() {
		super.onFinish();
		dismissProgressDialog();
		isSaveData = true;
	}
		});
	}
	
	/**
	 * 更换头像
	 * @param file 头像
	 */
	private void saveHead(File file){
		// Posts the cached profile fields with the picked image as the multipart field "doc". If
		// the file is not found the exception is only logged and the request still goes out
		// without an image. No local field is set here; on result "0" the new avatar URL arrives
		// through getUserInfoById.
		showProgressDialog("正在保存...");
		RequestParams params = new RequestParams();
		params.put("user.id", UserPreference.getInstance().getUserID());//userId
		params.put("user.address", UserPreference.getInstance().getAddress());//地址
		params.put("user.birthDay", UserPreference.getInstance().getBirthDay());//生日
		params.put("user.userName", UserPreference.getInstance().getUserName());//昵称
		try {  
			params.put("doc", file);//图片
		} catch(FileNotFoundException e1) {
			e1.printStackTrace();
		}
		MyApplication.ahc.post("http://app-server.example/storynew/adminsavaUserInfo", params, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dismissProgressDialog();
				// Resetting isSaveData here also re-enables birthday saves if one was blocked.
				isSaveData = true;
				try {
					String result = response.getString("result");
					MLog.e("图片:" + result);
					if (result.equals("0")) {
						getUserInfoById();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}; 
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, org.json.JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				isSaveData = true;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfoById(){
		// Fetches the profile by user id. On success it copies every field into UserPreference
		// using optString with an empty default, so a key missing from the response clears the
		// cached value, and then updateUI redraws. The failure and end callbacks do nothing,
		// leaving the cache and the views as they were.
		RequestParams params1 = new RequestParams();
		params1.put("userId", UserPreference.getInstance().getUserID());
		RequestTask task1 = new RequestTask(PersonalCenterActivity.this,false);
		task1.post("用户基本信息：", "http://app-server.example/storynew/admingetUserInfoById", params1);
		task1.setListener(new OnRequestListener() {
			@Override
			public void OnSuccessClick(JSONObject response) {
				UserPreference.getInstance().setImgUrl(response.optString("imgUrl", ""));// 头像
				UserPreference.getInstance().setImgThree(response.optString("imgThree", ""));// 图片3
				UserPreference.getInstance().setAddress(response.optString("address", ""));// 地址
				UserPreference.getInstance().setName(response.optString("name", ""));// 姓名
				UserPreference.getInstance().setUserName(response.optString("userName", ""));// 用户名
				UserPreference.getInstance().setBirthDay(response.optString("birthDay", ""));// 生日
				UserPreference.getInstance().setImgOne(response.optString("imgOne", ""));// 图片1
				UserPreference.getInstance().setImgTwo(response.optString("imgTwo", ""));// 图片2
				UserPreference.getInstance().setScore(response.optString("score", ""));
				updateUI();
			}
			
			@Override
			public void OnFailClick(int result, String msg) {}
			@Override
			public void OnEndClick() {}
		});
	}
	
}
