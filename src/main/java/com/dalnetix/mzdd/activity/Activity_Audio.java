/*
 * Runs one audio category screen: it reads the launching intent, builds a blurred header from a
 * photo, keeps four fragments in one container and switches them from a radio group, and drives a
 * bottom mini-player bar. Player state arrives as "com.dalnetix.mzdd.STATE" broadcasts, which
 * refresh the time labels, seek bar, track name, cover and play button. User actions go back out
 * as PAUSE, PAUSEPLAY and PLAYTO broadcasts. In onCreate, initParams must run before initView: it
 * sets titleName and flag, which initView reads, and through initTopPhoto it binds the two header
 * image views that the collapse listener toggles.
 */
package com.dalnetix.mzdd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.bean.MAudioInfo;
import com.dalnetix.mzdd.fragment.ContentFragment;
import com.dalnetix.mzdd.fragment.MoreRecommendation;
import com.dalnetix.mzdd.fragment.ZhuanjiDetailFragment;
import com.dalnetix.mzdd.fragment.ZhuanjiFragment;
import com.dalnetix.mzdd.interfaces.OnListenCountChanged;
import com.dalnetix.mzdd.utils.AppUtils;
import com.dalnetix.mzdd.utils.FastBlur;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.PicassoUtisl;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.view.WaistbandLayout;
import com.muzhi.camerasdk.LogUtils;
import com.squareup.picasso.Callback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Activity_Audio extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,SeekBar.OnSeekBarChangeListener,OnListenCountChanged{
	
	
	private TextView tv_listen_count;
	private RadioButton rb_xiangqing;
	private LinearLayout llMusic;
	public ImageView iv_audio_bg;
	public String titleName, top_img_url, url;
	public Bitmap top_mohu_bit;
	private ImageView iv_photo;
	private WaistbandLayout flTitle;
	private float titleH;
	/**
	 * Both heights are converted from dp to pixels once, when the class loads.
	 */
	private static final float TITLE_MAX_HEIGHT=AppUtils.dip2px(200f);
	private static final float TITLE_MIN_HEIGHT=AppUtils.dip2px(36f);
	public static final String NAME="name";
	public static final String TOP_IMG_URL="top_img_url";
	public static final String SORT_ID="sortId";
	public static final String FLAG="flag";
	/**
	 * Both come from intent extras and default to 0. A flag of 1 hides the details tab, and
	 * onItemClick maps flag to the flag extra it sends.
	 */
	public int sortId,flag=0;
	private MyBroadcastReceiver mbr;
	private ImageView im_playpicaudio,im_startaudio;
	private TextView tv_nameaudio,tv_time1audio,tv_time2audio;
	public TextView tv_titlename;
	private ImageView iv_back;
	private RadioGroup audio_rg;
	private SeekBar sb_audio;
	private String musicname;
	private int musictime;
	private ZhuanjiFragment zf;
	private ZhuanjiDetailFragment zjf;
	private ContentFragment cf;
	private MoreRecommendation mf;
	private FragmentTransaction transaction;
	/**
	 * Backs MyGVAdapter and onItemClick, where the clicked position indexes it. It is created
	 * empty in onCreate.
	 */
	private List<MAudio> audio;
	private int currentPosition;
	private boolean isplay=false;
	/**
	 * Holds the last cover URL loaded into the mini-player. Its start value differs from any real
	 * URL, so the first non-null URL from a broadcast triggers a load.
	 */
	private String imageurl="aa";
	private String imageurl1="aa";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio);
		// Created before initView so the adapter and item clicks never see a null list.
		audio= new ArrayList<MAudio>();
		initParams();
		initView();
		// Registered after the views exist, because onReceive writes into them straight away.
		mregisterReceiver();
	}

	private void initFragments() {
		// All four fragments are added to the same container in this one transaction.
		// fragmentShowOrHide, called with isInit true, reuses and commits it, so the adds and the
		// first visibility state land together.
		transaction = getSupportFragmentManager().beginTransaction();
		cf = new ContentFragment();
		zjf = new ZhuanjiDetailFragment();
		zf = new ZhuanjiFragment();
		mf = new MoreRecommendation();
		transaction.add(R.id.fl_fenlei,cf);
		transaction.add(R.id.fl_fenlei,zjf);
		transaction.add(R.id.fl_fenlei,zf);
		transaction.add(R.id.fl_fenlei,mf);
		fragmentShowOrHide(cf,zjf,zf,mf,true);
	}

	private void mregisterReceiver(){
		mbr = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalnetix.mzdd.STATE");
		// Only the STATE action passes this filter. The receiver is unregistered in onDestroy.
		registerReceiver(mbr, filter);
	}

	private void initView() {
		initFragments();
		im_playpicaudio = (ImageView) findViewById(R.id.im_playpicaudio);
		im_startaudio = (ImageView) findViewById(R.id.im_startaudio);
		im_startaudio.setOnClickListener(this);
		tv_time1audio = (TextView) findViewById(R.id.tv_time1audio);
		tv_time2audio = (TextView) findViewById(R.id.tv_time2audio);
		sb_audio = (SeekBar) findViewById(R.id.sb_audio);

		sb_audio.setOnSeekBarChangeListener(this);
		tv_nameaudio = (TextView) findViewById(R.id.tv_nameaudio);
		tv_titlename = (TextView) findViewById(R.id.tv_title);
		LogUtils.i("Activity_Audio titleName===="+titleName);
		tv_titlename.setText(titleName);
		LogUtils.i("Activity_Audio title"+tv_titlename.getText());
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		audio_rg=(RadioGroup)findViewById(R.id.audio_rg);
		rb_xiangqing=(RadioButton)findViewById(R.id.rb_xiangqing);
		tv_listen_count=(TextView)findViewById(R.id.tv_listen_count);
		llMusic = (LinearLayout)findViewById(R.id.ll_bottomaudio);
		llMusic.setOnClickListener(this);
		// With flag 1 the details tab is removed from the group.
		if(flag == 1){
			rb_xiangqing.setVisibility(View.GONE);
		}
		// The listener is attached before the first button is checked, so that check runs occl and
		// shows cf in a second transaction.
		audio_rg.setOnCheckedChangeListener(occl);
		((RadioButton)audio_rg.getChildAt(0)).setChecked(true);
		titleH = TITLE_MAX_HEIGHT;
		flTitle = (WaistbandLayout)findViewById(R.id.audio_rl_title);

		flTitle.init(230f,36f,3f);
		// Collapsing the header hides the photo and blurred background, and expanding shows them
		// again. Both views must already be bound by initTopPhoto.
		flTitle.setOnWaistbangListener(new WaistbandLayout.OnWaistbangListener() {
			@Override
			public void onMin() {
				iv_audio_bg.setVisibility(View.GONE);
				iv_photo.setVisibility(View.GONE);
			}
			@Override
			public void onMax() {
				iv_audio_bg.setVisibility(View.VISIBLE);
				iv_photo.setVisibility(View.VISIBLE);
			}
		});
	}

	public void initTopPhoto() {
		iv_photo = (ImageView) findViewById(R.id.iv_audio_photo);
		iv_audio_bg = (ImageView) findViewById(R.id.iv_audio_bg);
		// The load is asynchronous. On success the photo is read back from the view and the
		// background is blurred again from it.
		PicassoUtisl.setLoadPicture(getApplicationContext(), top_img_url, iv_photo, new Callback.EmptyCallback() {
			@Override
			public void onSuccess() {
				top_mohu_bit = AppUtils.getImageBitmap(iv_photo);
				UIUtils.blur(FastBlur.compressImage(top_mohu_bit), iv_audio_bg);
			}
		});
		// With no image URL, the bundled drawable is used, so the blurred background always has a
		// bitmap. With one, the loading picture is blurred until the image is in the view.
		if (!TextUtils.isEmpty(top_img_url)) {
			top_mohu_bit = AppUtils.getImageBitmap(iv_photo);
			MLog.e("图片的大小--- " + AppUtils.getBitmapSize(top_mohu_bit));
		}else{
			top_mohu_bit = BitmapFactory.decodeResource(getResources(), R.drawable.kaqiu);
		}
		Bitmap bitmap = FastBlur.compressImage(top_mohu_bit);
		UIUtils.blur(bitmap, iv_audio_bg);
		// For four fixed titles this then loads a local drawable over the photo.
		initTopPhoto2();
	}

	private void initTopPhoto2() {
		// -101 marks that no title matched, and in that case no drawable is loaded.
		int id=-101;
		if("故事".equals(titleName)){
			id=R.drawable.memu_story;
		}else if("国学".equals(titleName)){
			id=R.drawable.memu_chinese_studies;
		}else if("英语".equals(titleName)){
			id=R.drawable.memu_english;
		}else if("音乐".equals(titleName)){
			id=R.drawable.memu_music;
		}
		if(id!=-101)PicassoUtisl.onLoadPicture(getApplicationContext(), id, iv_photo);
	}

	private void initParams() {
		// Missing int extras fall back to 0, and missing string extras come back as null.
		sortId=getIntent().getIntExtra(SORT_ID , 0);
		flag=getIntent().getIntExtra(FLAG, 0);
		titleName=getIntent().getStringExtra(NAME);
		top_img_url=getIntent().getStringExtra(TOP_IMG_URL);
		url=getIntent().getStringExtra("url");
		initTopPhoto();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}

	private RadioGroup.OnCheckedChangeListener occl = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The tab is chosen by its position in the group, not by its id. For example, checking
			// the third child gives index 2, which shows zf and hides the other three.
			int index=group.indexOfChild(group.findViewById(checkedId));
			switch (index) {
			case 0:
				fragmentShowOrHide(cf, zjf, zf, mf,false);
				break;
			case 1:
				fragmentShowOrHide(zjf, cf, zf, mf,false);
				break;
			case 2:
				fragmentShowOrHide(zf, cf, zjf, mf,false);
				break;
			case 3:
				fragmentShowOrHide(mf, cf, zjf, zf,false);
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_bottomaudio:
			Intent playIntent = new Intent(Activity_Audio.this, Activity_Play.class);
			startActivity(playIntent);
			break;
		case R.id.im_startaudio:
			// isplay reflects the last STATE broadcast. The button image changes only when the
			// next STATE arrives, not on this click.
			if (isplay) {
				Intent intentpause = new Intent();
				intentpause.setAction("com.dalnetix.mzdd.PAUSE");
				sendBroadcast(intentpause);
			} else {
				Intent intentpause = new Intent();
				intentpause.setAction("com.dalnetix.mzdd.PAUSEPLAY");
				sendBroadcast(intentpause);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes audio, so the list must match what the adapter showed.
		Intent intent = new Intent(this, Activity_ListDetails.class);
		intent.putExtra("sortId", audio.get(position).sortId);
		intent.putExtra("title", audio.get(position).sortName);
		// flag 1 is passed on as 1, and flags 2 and 3 both become 4. Any other flag sends no flag
		// extra.
		if(flag == 1){
			intent.putExtra("flag", 1);
		} else if(flag == 2){
			intent.putExtra("flag", 4);
		}else if(flag == 3){
			intent.putExtra("flag", 4);
		}
		startActivity(intent);
	}

	/**
	 * Turns milliseconds into mm:ss. For example, 75500 gives 75 seconds, which is 1 minute and 15
	 * seconds, shown as "01:15". Minutes are not capped, so 3600000 shows "60:00".
	 */
	public String toTime(int time) {

		int secondSum = time / 1000;
		int minute = secondSum / 60;
		int second = secondSum % 60;

		String returnstr = "";

		if (minute < 10) {
			returnstr = "0";
		}
		returnstr += minute + ":";

		if (second < 10) {
			returnstr += "0";
		}

		returnstr += second;
		// Anything under one second, including negative input that would otherwise build "00:0-5"
		// from -5000, is forced to "00:00".
		if (time < 1000) {
			returnstr = "00:00";
		}
		return returnstr;

	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only this action, so the check always passes for this
			// registration.
			if (intent.getAction().equals("com.dalnetix.mzdd.STATE")) {

				isplay = intent.getBooleanExtra("isplay", false);

				currentPosition = intent.getIntExtra("currentPosition", 0);
				musictime = intent.getIntExtra("musictime", 0);
				musicname = intent.getStringExtra("musicname");
				imageurl1 = intent.getStringExtra("imageurl");
				tv_time1audio.setText(toTime(currentPosition));
				tv_time2audio.setText(toTime(musictime));
				// The max is set before the progress so the new position is not clamped to the
				// previous track's length.
				sb_audio.setMax(musictime);
				sb_audio.setProgress(currentPosition);
				tv_nameaudio.setText(musicname);
				imageurl1 = intent.getStringExtra("imageurl");
				// The cover is reloaded only when the URL changes. A null URL keeps the current
				// cover.
				if (imageurl1 != null && !imageurl1.equals(imageurl)) {
					PicassoUtisl.setLoadPicture(Activity_Audio.this, imageurl1,	im_playpicaudio);
					imageurl = imageurl1;
				}
				if (isplay) {
					im_startaudio.setImageResource(R.drawable.btn_sing_stop2);								
				} else {
					im_startaudio.setImageResource(R.drawable.btn_sing2);
				}
			}
		}
		

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The flag is always true, so every released drag sends the new position.
		boolean is_tuodong = true;
		if (is_tuodong) {
			int progress2 = seekBar.getProgress();
			Intent intent2 = new Intent();
			intent2.setAction("com.dalnetix.mzdd.PLAYTO");
			// The seek bar's max is musictime, so this position is in the same unit the player
			// reported.
			intent2.putExtra("currentPosition", progress2);
			sendBroadcast(intent2);
		}

	}
	@Override
	protected void onDestroy() {
		// Guards against onDestroy running before the receiver was created.
		if(mbr!=null){
			unregisterReceiver(mbr);
		}
		super.onDestroy();
	}
	 /**
	  * Caches a grid row's child views on its tag so recycled rows skip findViewById.
	  */
	 class MyHolder {

		ImageView im_gva;
		TextView tv_gvname;
	}

	class MyGVAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list shows as an empty grid.
			return audio==null ? 0: audio.size();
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
			if (convertView == null) {
				holder = new MyHolder();
				convertView = View.inflate(Activity_Audio.this,
						R.layout.item_gvaudio, null);
				holder.im_gva = (ImageView) convertView.findViewById(R.id.im_gva);
				holder.tv_gvname = (TextView) convertView.findViewById(R.id.tv_gvname);
				convertView.setTag(holder);
			}else{
				holder = (MyHolder) convertView.getTag();
			}
			// Recycled rows are refilled from the entry at their current position.
			PicassoUtisl.setLoadPicture(Activity_Audio.this, audio.get(position).imgUrl, holder.im_gva);
			holder.tv_gvname.setText(audio.get(position).sortName);
			return convertView;
		}
	}
	/**
	 * One category entry. sortId and sortName are passed on as the "sortId" and "title" extras,
	 * and imgUrl is the grid picture.
	 */
	class MAudio{
		int sortId;
		String imgUrl,sortName;
		public MAudio(int sortId, String imgUrl, String sortName) {
			this.sortId = sortId;
			this.imgUrl = imgUrl;
			this.sortName = sortName;
		}
	}
	/**
	 * Builds a new MAudioInfo on each call from the values read in initParams.
	 */
	public MAudioInfo getDatas() {
		return new MAudioInfo(sortId, flag, url, titleName);
	}
	@Override
	public void setListenCount(int listenCount) {
		// Counts below 10000 are shown as they are. Larger counts are shown in units of 10000 with
		// two decimals rounded half-up, so 123456 becomes 12.3456 and shows "12.35万".
		if (listenCount < 10000) {
			tv_listen_count.setText(listenCount + "");
		} else {
			double number = (double) listenCount / 10000;
			BigDecimal bd = new BigDecimal(number);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);// 保留两位小数
			tv_listen_count.setText(bd + "万");
		}
	}
	/**
	 * Shows one fragment and hides the other three, then commits. Only initFragments passes isInit
	 * true, to reuse its pending transaction. Every other call begins a new one.
	 */
	private void fragmentShowOrHide(Fragment showFragment,
			Fragment hideFragment1, Fragment hideFragment2,
			Fragment hideFragment3,boolean isInit) {
		if(!isInit){
			transaction = getSupportFragmentManager()
					.beginTransaction();
		}
		transaction.show(showFragment);
		transaction.hide(hideFragment1);
		transaction.hide(hideFragment2);
		transaction.hide(hideFragment3);
		transaction.commit();
	}
	
}
