/*
 * Edits the logged-in user's profile: nickname, address, birthday and head picture. Initial values
 * come from SharedPreferences and Intent extras. A new head picture is picked from the gallery, or
 * shot with the camera and then cropped. Either way it is written to a fixed file, and the save
 * posts the text fields together with that file as a multipart form. The static key field decides
 * which of four image files a crop writes to. It is shared between the click handlers, the static
 * intent builders and onActivityResult, so it must be set before a picker is launched. On a
 * successful save a broadcast is sent and the screen closes.
 */
package com.dalnetix.mzdd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.view.CustomProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_PersonData extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	private String userName;
	private String passWord;
	private int userId;
	private int year;
	private int month;
	private int day;
	private ImageView im_head_person;
	private View view;
	private RelativeLayout rl_back_peison;
	private String imgUrl = null;
	private String imgOne = null;
	private String imgTwo = null;
	private String imgThree = null;
	private String address = null;
	private String birthDay = null;
	private String name = null;
	private EditText ed_address;
	private EditText ed_nickname;
	private RelativeLayout rl_save;
	private DisplayImageOptions options;
	private LinearLayout ll_personall;
	private TextView tv_selectdata;
	private TextView tv_clickup;
	private String birthday;
	private File mCurrentPhotoFile;
	/**
	 * Request codes for startActivityForResult. The camera result chains into a crop that reports
	 * back under PHOTO_PICKED_WITH_DATA, so both picture routes end in the same branch.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Static so that the static intent builders can reach them. They are assigned in onCreate, so
	 * those builders must not be called before an instance has been created.
	 */
	private static File PHOTO_DIR;
	private static File mFile;
	private static File file1;
	private static File file2;
	private static File file3;
	private CustomProgressDialog pd = null;
	/**
	 * Selects the crop output: 0 means mFile, 1 to 3 mean file1 to file3, and -1 adds no output
	 * extra.
	 */
	private static int key = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_persondata);
		// The launcher icon stands in while loading, for an empty URI and on failure. Memory and
		// disc caching are on, and a corner radius of 0 keeps the image square.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		// The same layout is built under external storage when it is mounted and under the data
		// directory otherwise. mzhead holds the crop targets, and DCIM/Camera receives raw camera
		// shots.
		boolean sdcardExit = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardExit) {// 是否有SD卡
			// 创建在sd卡中创建文件夹
			// 获取sd地址
			String videopath = Environment.getExternalStorageDirectory()
					.toString() + "/mzhead/";
			PHOTO_DIR = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera");
			File outf = new File(videopath);
			if (outf.exists()) {

			} else {
				outf.mkdirs();
			}
			// These names are fixed, so each new crop overwrites the previous picture for the same
			// key.
			mFile = new File(videopath, "mzheadpic.jpg");
			file1 = new File(videopath, "mzheadpic1.jpg");
			file2 = new File(videopath, "mzheadpic2.jpg");
			file3 = new File(videopath, "mzheadpic3.jpg");
		} else {// 如果不存在SD卡，使用系统内存
				// 获取系统内存地址
			String videopath = Environment.getDataDirectory().toString()
					+ "/mzhead/";
			PHOTO_DIR = new File(Environment.getDataDirectory()
					+ "/DCIM/Camera");
			File outf = new File(videopath);
			if (outf.exists()) {

			} else {
				outf.mkdirs();
			}
			mFile = new File(videopath, "mzheadpic.jpg");
			file1 = new File(videopath, "mzheadpic1.jpg");
			file2 = new File(videopath, "mzheadpic2.jpg");
			file3 = new File(videopath, "mzheadpic3.jpg");
		}
		initParams();
		initView();
		getData();
	}

	private void getData() {
	}

	/**
	 * The islogin value is read but discarded. userName is taken from preferences and then
	 * replaced by the Intent extra, which leaves it null when the caller omits that extra.
	 */
	private void initParams() {
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		sp.getBoolean("islogin", false);
		userName = sp.getString("userName", "");
		passWord = sp.getString("passWord", "");
		userId = sp.getInt("userId", -1);
		imgUrl = getIntent().getStringExtra("imgUrl");
		imgThree = getIntent().getStringExtra("imgThree");
		address = getIntent().getStringExtra("address");
		userName = getIntent().getStringExtra("userName");
		birthDay = getIntent().getStringExtra("birthDay");
		imgOne = getIntent().getStringExtra("imgOne");
		imgTwo = getIntent().getStringExtra("imgTwo");
		name = getIntent().getStringExtra("name");
	}

	private void initView() {
		rl_back_peison = (RelativeLayout) findViewById(R.id.rl_back_peison);
		rl_back_peison.setOnClickListener(this);
		tv_selectdata = (TextView) findViewById(R.id.tv_selectdata);
		tv_clickup = (TextView) findViewById(R.id.tv_clickup);
		tv_clickup.setOnClickListener(this);
		tv_selectdata.setOnClickListener(this);
		if (birthDay == null || birthDay.length() == 0) {
			tv_selectdata.setText("选择生日");
		} else {
			tv_selectdata.setText(birthDay);
		}

		// The date picker opens on today's date unless a date was already chosen in this screen.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH);
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
		im_head_person = (ImageView) findViewById(R.id.im_head_person);
		// The avatar is loaded from the server only when all four image extras are present. Only
		// imgUrl is used, appended directly to the base address.
		if ((imgUrl != null) && (imgOne != null) && (imgTwo != null)
				&& (imgThree != null)) {
			ImageLoader.getInstance().displayImage(
					"http://www.server.example/storynew" + imgUrl, im_head_person,
					options);
		}
		im_head_person.setOnClickListener(this);
		rl_save = (RelativeLayout) findViewById(R.id.rl_save);
		rl_save.setOnClickListener(this);
		ed_address = (EditText) findViewById(R.id.ed_address);
		if (address != null) {
			ed_address.setText(address);
		}
		ed_nickname = (EditText) findViewById(R.id.ed_nickname);
		if (userName != null) {
			ed_nickname.setText(userName);
		}
		ll_personall = (LinearLayout) findViewById(R.id.ll_personall);
		ll_personall.setOnTouchListener(this);

	}

	/**
	 * 显示进度条
	 */
	public void showProgressDialog() {
		// The dialog is created lazily and reused while it is showing. dismissProgressDialog sets
		// pd back to null, so the next call builds a fresh one.
		if (pd == null) {
			pd = CustomProgressDialog.createDialog(this);
			pd.setMessage("上传中...");
		}
		pd.setCanceledOnTouchOutside(true);
		pd.show();
	}

	/**
	 * Sends the whole profile in a single request. The field names follow the user.* form keys the
	 * endpoint reads, and the picture always comes from mFile, whether or not it has been
	 * replaced.
	 */
	private void upData() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("user.id", userId);
		params.put("user.address", ed_address.getText().toString());
		// birthday is set only by the date picker, so it stays null when the user keeps the
		// birthday passed in as birthDay.
		params.put("user.birthDay", birthday);
		params.put("user.userName", ed_nickname.getText().toString());
		// params.put for a File throws when the file does not exist. In that case the stack trace
		// is printed and the request goes out without the doc part.
		try {
			// 上传文件路径
			params.put("doc", mFile);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}
		// Runs asynchronously through the shared client in MyApplication. The callbacks below
		// report back later and must dismiss the dialog themselves.
		MyApplication.ahc.post("http://www.server.example/storynew"
				+ "/adminsavaUserInfo", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dismissProgressDialog();
				try {
					String resultCode = response.getString("result");
					// The body must hold a result string. Only "0" counts as saved; any other
					// value leaves the screen open with the dialog already dismissed.
					if (resultCode.equals("0")) {
						Toast.makeText(Activity_PersonData.this,
								R.string.allbaocunchenggong, 0).show();
						Intent intent = new Intent();
						// Announces the change so other screens can refresh before this one
						// finishes.
						intent.setAction("com.dalnetix.persondatachange");
						sendBroadcast(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Both failure overloads are overridden because the library calls the JSON one or
				// the string one depending on what the server sent back.
				saveFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				saveFailed();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_peison:
			finish();
			break;
		// The avatar and the upload text both select slot 0, so the picked image goes into mFile.
		case R.id.im_head_person:
			// 个人信息头像
			key = 0;
			showPhotoDialog();
			break;
		case R.id.tv_clickup:
			// 点击上传按钮
			key = 0;
			showPhotoDialog();
			break;
		case R.id.tv_selectdata:
			// 显示选择日期的弹窗
			showDataDialog();
			break;
		case R.id.rl_save:
			upData();
			break;
		}
	}

	/**
	 * Uploads a single picture file, where k is sent as user.type. Only success is handled, and it
	 * just closes the dialog.
	 */
	public void upPic(int k, File f) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("user.id", userId);
		params.put("user.type", k);
		try {
			params.put("doc", f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		MyApplication.ahc.post("http://www.server.example/storynew"
				+ "/adminuploadUserPhoto", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * monthOfYear is zero-based. Picking year y, monthOfYear 2, day 5 stores "y-3-5", with no zero
	 * padding.
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}

		private void updateDate() {
			birthday = year + "-" + (month + 1) + "-" + day;
			tv_selectdata.setText(year + "-" + (month + 1) + "-" + day);
		}
	};

	private void showDataDialog() {
		// Opens on the year, month and day fields, which hold today or the last date picked.
		DatePickerDialog dpd = new DatePickerDialog(Activity_PersonData.this,
				Datelistener, year, month, day);
		dpd.show();
	}

	/**
	 * Inflates a two-choice dialog and relabels its buttons as local upload and camera upload.
	 * Each choice dismisses the dialog after launching its picker.
	 */
	private void showPhotoDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		view = View.inflate(this, R.layout.dialog_accompany, null);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		RelativeLayout rl_local = (RelativeLayout) view
				.findViewById(R.id.rl_localaccompany);
		TextView tvtitle = (TextView) view.findViewById(R.id.tv_sure);
		tvtitle.setText("本地上传");
		TextView tvcontent = (TextView) view.findViewById(R.id.tv_cancel);
		tvcontent.setText("拍摄上传");
		RelativeLayout rl_sure = (RelativeLayout) view
				.findViewById(R.id.rl_seachaccompany);
		rl_local.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doPickPhotoFromGallery();
				dialog.dismiss();
			}
		});
		rl_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doTakePhoto();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 从相册选取图片
	 * 
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (android.content.ActivityNotFoundException e) {
			Toast.makeText(this, " ", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the gallery to crop to a 1:1 square of 299 by 299 pixels. It writes the result to the
	 * file for the current key and also asks for the bitmap in the returned data.
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 299);
		intent.putExtra("outputY", 299);
		if (key == 0) {
			intent.putExtra("output", Uri.fromFile(mFile));
		}
		if (key == 1) {
			intent.putExtra("output", Uri.fromFile(file1));
		}
		if (key == 2) {
			intent.putExtra("output", Uri.fromFile(file2));
		}
		if (key == 3) {
			intent.putExtra("output", Uri.fromFile(file3));
		}
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * The shot goes to a new timestamped file under DCIM/Camera. mCurrentPhotoFile keeps that file
	 * so onActivityResult can pass it to the crop step.
	 */
	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		}
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, giving names such as IMG_ followed by date and time
		// digits, plus .jpg. Two shots within the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so cancelled pickers and crops are ignored.
		if (resultCode == -1)
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: {
				Bitmap bitmap = data != null ? (Bitmap) data
						.getParcelableExtra("data") : null;
				// The view is refreshed by decoding the file the crop wrote for key 0. The
				// returned bitmap is not used for this.
				if (key == 0) {
					im_head_person.setImageBitmap(BitmapFactory
							.decodeFile(mFile.getAbsolutePath().toString()));
				}
				break;
			}
			case CAMERA_WITH_DATA: {
				// The raw camera image goes on to the crop step, and the cropped result comes back
				// through the branch above.
				doCropPhoto(mCurrentPhotoFile);
				break;
			}
			}
	}

	/**
	 * Catching Exception also turns a failure of Uri.fromFile or of the crop launch into an empty
	 * toast.
	 */
	protected void doCropPhoto(File f) {
		try {
			// Launch gallery to crop the photo
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses the same crop settings and the same key-to-file mapping as the gallery pick intent, so
	 * both routes produce identical output.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 299);
		intent.putExtra("outputY", 299);
		if (key == 0) {
			intent.putExtra("output", Uri.fromFile(mFile));
		}
		if (key == 1) {
			intent.putExtra("output", Uri.fromFile(file1));
		}
		if (key == 2) {
			intent.putExtra("output", Uri.fromFile(file2));
		}
		if (key == 3) {
			intent.putExtra("output", Uri.fromFile(file3));
		}
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Hides the keyboard on any touch of the root layout. Returning false lets the touch continue
	 * to child views.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		closekey();
		return false;
	}

	public void closekey() {
		// 隐藏键盘
		View view = this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** A save the server didn't answer: the spinner goes and the user is told. */
	private void saveFailed() {
		dismissProgressDialog();
		Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 关闭progress弹窗
	 */
	public void dismissProgressDialog() {
		// Safe to call repeatedly: after the first dismiss, pd is null and later calls do nothing.
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}
}
