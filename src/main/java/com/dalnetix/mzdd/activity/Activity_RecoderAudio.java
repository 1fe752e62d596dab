/*
 * Records audio in pausable segments, each written by a VoAAC recorder into its own
 * timestamp-named file, and joins the segments byte by byte into one file for preview or for
 * saving as a draft. A Handler on the UI thread drives a one-second tick that adds to currentTime
 * up to five minutes and, during preview, receives position updates from a polling thread. Each
 * pause adds the current segment path to list; a merge writes every listed file into file1,
 * deletes the parts and leaves file1 as the only entry, so later segments are appended after it.
 * Merged paths are indexed in shared preferences under local_recoder until saveToDrafts moves the
 * recording into the drafts database. Phone-call broadcasts stop playback and pause any active
 * recording.
 */
package com.dalnetix.mzdd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.bean.PersonProduction;
import com.dalnetix.mzdd.dao.PersonProductionDao;
import com.dalnetix.mzdd.new_activity.CaoGaoXiangActivity;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.MySeekBar;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.view.CustomProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lwx.linin.aac.VoAAC;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, touch and seek-bar listener interfaces itself; rl_back_ra, iv_play and the
 * seek bar are bound to these methods here, while the start and stop buttons get anonymous
 * listeners.
 */
public class Activity_RecoderAudio extends Activity implements
		OnClickListener, OnTouchListener, OnSeekBarChangeListener {
	private ImageView im_startandpause;
	private TextView tv_recoderTime;
	private ImageView btn_stop;
	/**
	 * True while a segment is recording; it picks pause versus start on the start button and tells
	 * the call receiver whether there is a recording to pause.
	 */
	private boolean isrecoder = false;

	int second = 0;
	int minute = 0;

	private final String SUFFIX = ".mp3";
	private RelativeLayout rl_back_ra;
	/**
	 * Set once the recording has been merged and saved; read by the replacement stop listener.
	 */
	private boolean hascomplete = false;
	private String length1 = null;
	/**
	 * Shows kaqiu while loading, for an empty URL and on failure, and caches the background image
	 * in memory and on disk.
	 */
	private DisplayImageOptions options;
	private ImageView iv_recoderBg;
	private TextView tv_totalTime;
	private ImageView iv_play;
	private MediaPlayer mediaPlayer;
	/**
	 * Latest merged file from getInputCollection; it is what preview plays and what is saved as
	 * the draft.
	 */
	private File file1;
	/**
	 * Five minutes in milliseconds: 1 * 60 * 5 * 1000 = 300000; it caps currentTime and is the
	 * seek bar's maximum while recording.
	 */
	private static final int MAX_LENGTH = 1 * 60 * 5 * 1000;
	private int partid = 0;
	/**
	 * Recorded milliseconds summed over all segments, raised by 1000 per tick; it is never reset,
	 * so resumed segments keep adding to it, and it sets the limits for stop (over 10000) and
	 * preview (at least 3000).
	 */
	private int currentTime = 0;
	/**
	 * Loop flag for the preview polling thread; clearing it ends that thread.
	 */
	private boolean running = false;
	private Thread listenThread;
	private MySeekBar recoderSeekBar;
	private ImageView btn_audition;
	private ImageView iv_upload;
	/**
	 * The name dialog opened by the stop button.
	 */
	private AlertDialog dialog;
	private int userId;
	private CustomProgressDialog pd;
	private boolean isUploading = false;
	private String imgUrl;
	private LinearLayout ll_allrecoder;
	private EditText ed_musictitle;
	/**
	 * Gates the tick: while true, a pending message 1 neither advances the time nor reschedules
	 * itself.
	 */
	private boolean isPause;

	int count = 0;

	/**
	 * Paths to concatenate in recording order; after a merge it holds only the merged file.
	 */
	private ArrayList<String> list;
	private File myRecAudioDir;
	/**
	 * Current segment file, set by start(); pause() reads its path, so pause() needs a prior
	 * start().
	 */
	private File myRecAudioFile;
	/**
	 * Passed to each new recorder in start().
	 */
	private int sampleRateInHz = 44100;

	private MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * Set when a call event arrives, cleared when the call state turns idle; checked in onResume.
	 */
	private boolean phoneFlag = false;

	private VoAAC voaac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);    //设置无标题
		setContentView(R.layout.actiivty_recoderaudio);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.kaqiu)
				.showImageForEmptyUri(R.drawable.kaqiu)
				.showImageOnFail(R.drawable.kaqiu).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		// Starts paused so that no tick advances currentTime before the first start().
		isPause = true;
		list = new ArrayList<String>();

		// 判断sd卡是否存在
		sdcardExit = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// Both branches create MZAUDIO if missing; segments and merged files all go into this one
		// directory.
		if (sdcardExit) {
			String dirPath = Environment.getExternalStorageDirectory()
					.getPath() + "/MZAUDIO";
			myRecAudioDir = new File(dirPath);
			if (!myRecAudioDir.exists()) {
				myRecAudioDir.mkdirs();
			}

		} else {
			String dirPath = Environment.getDataDirectory().getPath()
					+ "/MZAUDIO";
			myRecAudioDir = new File(dirPath);
			if (!myRecAudioDir.exists()) {
				myRecAudioDir.mkdirs();
			}
		}

		initParams();

		registerReceiver();
		initView();

		MyApplication app = ((MyApplication) getApplication());
		// The headphone tip appears only while the stored flag still reads "false", and the flag
		// is set right after, so it is shown once.
		if (SharedPreferencesUtils.getString(Activity_RecoderAudio.this,
				"isHasShowDialog", "false").equals("false")) {
			showTipDialog();
			SharedPreferencesUtils.putString(Activity_RecoderAudio.this,
					"isHasShowDialog", "true");
		}
		getData();
	}

	/**
	 * Lets MyBroadcastReceiver pause recording on calls; onDestroy unregisters it. The priority
	 * only matters for ordered broadcasts.
	 */
	private void registerReceiver() {
		myBroadcastReceiver = new MyBroadcastReceiver();
		// 动态注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PHONE_STATE");// 来电状态action

		intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");// 拨打电话action

		intentFilter.setPriority(1000);// 优先级

		registerReceiver(myBroadcastReceiver, intentFilter);// 注册监听
	}

	private void showTipDialog() {
		View view = View.inflate(Activity_RecoderAudio.this,
				R.layout.dialog_exit2, null);
		((TextView) view.findViewById(R.id.tv_title)).setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.tv_content)).setText("带上耳机录制出来的效果可能更佳");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Activity_RecoderAudio.this)
				.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
		builder.setView(view);
		builder.show();
	}

	/**
	 * Reads the login user id (-1 if absent) and, from the launching intent, partid (0 if absent)
	 * and the background image URL; partid and imgUrl are later stored with each draft.
	 */
	private void initParams() {
		SharedPreferences mSharedPreferences = getSharedPreferences("login",
				MODE_PRIVATE);
		mSharedPreferences.getBoolean("islogin", false);
		userId = mSharedPreferences.getInt("userId", -1);
		partid = getIntent().getIntExtra("partid", 0);
		imgUrl = getIntent().getStringExtra("imgUrl");
	}

	private void initView() {
		iv_recoderBg = (ImageView) findViewById(R.id.iv_recoder_bg);
		rl_back_ra = (RelativeLayout) findViewById(R.id.rl_back_ra);
		rl_back_ra.setOnClickListener(this);
		btn_stop = (ImageView) findViewById(R.id.im_stop);
		im_startandpause = (ImageView) findViewById(R.id.im_startandpause);
		recoderSeekBar = (MySeekBar) findViewById(R.id.seekbar_recoder);
		tv_recoderTime = (TextView) findViewById(R.id.tv_current_recoder_time);
		tv_totalTime = (TextView) findViewById(R.id.tv_total_time);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_play.setOnClickListener(this);
		recoderSeekBar.setOnSeekBarChangeListener(this);
		// The seek bar measures recorded milliseconds here; playback later switches its max to the
		// file duration, and the start button puts it back.
		recoderSeekBar.setMax(MAX_LENGTH);
		ImageLoader.getInstance().displayImage(imgUrl, iv_recoderBg, options);
		im_startandpause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Once 300000 ms are reached no new segment may start; the user has to stop and
				// save.
				if (currentTime >= MAX_LENGTH) {
					Toast.makeText(Activity_RecoderAudio.this,
							"已录制5分钟，请上传音频。", Toast.LENGTH_SHORT).show();
				} else if (isrecoder) {
						// Pausing ends the current segment file and adds it to list, but does not
						// merge.
						im_startandpause.setImageResource(R.drawable.recode);
						pause();

						isrecoder = false;

					} else {

						// Clears both the recording tick and playback progress messages, ends the
						// preview's polling thread, and puts the seek bar back on the recording
						// scale after playback changed its maximum.
						running = false;
						handler.removeCallbacksAndMessages(null);
						recoderSeekBar.setMax(MAX_LENGTH);
						tv_totalTime.setText("05:00");
						if (mediaPlayer != null) {
							mediaPlayer.release();
							mediaPlayer = null;
						}
						// A new segment begins in a fresh timestamp-named file; without mounted
						// storage start() only shows a toast, so the buttons keep their idle
						// state.
						start();
						if (!sdcardExit) {
							return;
						}

						im_startandpause
								.setImageResource(R.drawable.btn_sing_stop2);
						iv_play.setImageResource(R.drawable.shitingbf);
						isrecoder = true;

					}


			}
		});

		btn_stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Strictly more than 10000 ms: after exactly ten ticks the toast below still
				// appears, after eleven the dialog opens.
				if (currentTime > 10 * 1000) {
					final View view = View.inflate(getApplicationContext(),
							R.layout.alertdialog_record, null);
						// Recording is paused before the name dialog, so the timer does not run
						// while the user types.
						im_startandpause.setImageResource(R.drawable.recode);
						pause();
						isrecoder = false;
					AlertDialog.Builder dialoginput = new AlertDialog.Builder(
							Activity_RecoderAudio.this);
					dialoginput.setTitle("请输入音频名称")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											im_startandpause
													.setImageResource(R.drawable.icon_start_recoder);

											// A second pause does no harm: list skips a path
											// already present and recodeStop does nothing once the
											// recorder is null.
											pause();
											isrecoder = false;
											ed_musictitle = (EditText) view
													.findViewById(R.id.ed_musictitle2);

											// An empty name only shows a toast; the dialog still
											// closes, and the recording stays paused with nothing
											// merged.
											if (TextUtils.isEmpty(ed_musictitle.getText().toString().trim())) {
												Toast.makeText(
														getApplicationContext(),
														"音频名称为空，请重新输入",
														Toast.LENGTH_SHORT).show();
											} else {
												if (!TextUtils.isEmpty(ed_musictitle.getText())) {
													// Merging must come first because it creates file1,
													// whose path keys the name and which saveToDrafts
													// sizes and records.
													stop();
													hascomplete = true;
													SharedPreferencesUtils.putString(Activity_RecoderAudio.this,
															file1.getAbsolutePath()+"_"+"Name",
															ed_musictitle
																	.getText().toString());
													saveToDrafts(
															ed_musictitle
																	.getText().toString(),
															file1);
													startActivity(new Intent(Activity_RecoderAudio.this, CaoGaoXiangActivity.class));
													finish();
												}
												// Rebinds play to preview file1 directly and turns
												// the stop button into one that, once hascomplete is
												// set, stops the recorder and releases the player.
												iv_play.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(
															View v) {
														play();
													}
												});
												btn_stop.setImageResource(R.drawable.icon_upload);

												btn_stop.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(
															View v) {
														if (hascomplete) {
															recodeStop();
															if (mediaPlayer != null) {
																mediaPlayer.release();
															}

														} else {
															Toast.makeText(
																	Activity_RecoderAudio.this,
																	"请点击录制",
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}
												});
											}


										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Cancel leaves the recording paused; the start button
											// resumes it in a new segment.
											dialog.dismiss();

										}
									});
					dialoginput.setView(view);
					dialog = dialoginput.show();

				} else {
					Toast.makeText(Activity_RecoderAudio.this, "录音时间少于10秒，请继续录音", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 保存到草稿箱
	 * @param sharedname
	 * @param file
	 */
	private void saveToDrafts(String sharedname, File file) {
		// Size is a formatted string from getFileSize, for example 1536 bytes gives "1.50KB".
		String size = getFileSize(file);
		String musicName = sharedname;
		// An empty title returns before anything is stored.
		if (TextUtils.isEmpty(musicName.trim())) {
			Toast.makeText(Activity_RecoderAudio.this, "请输入标题", Toast.LENGTH_SHORT).show();
			return;
		}
		// Duration is the recorded time in mm:ss form, not a value measured from the file.
		String duration =toTime(currentTime);
		String ipdfPath = imgUrl;
		String fileLocation = file.getAbsolutePath();

		// The background image URL is stored as the draft's image path, together with partid from
		// the launching intent.
		PersonProduction personProduction = new PersonProduction(musicName, duration, ipdfPath, fileLocation, size, partid);
		PersonProductionDao dao = new PersonProductionDao(Activity_RecoderAudio.this);//将音乐的信息插入到草稿箱数据库
		dao.addProduct(personProduction);
		// Once the drafts database holds the recording, the preference entries written by the
		// merge and the name key are dropped, so the file is no longer indexed as a local
		// recording.
		SharedPreferencesUtils.getEdit(Activity_RecoderAudio.this).remove(file1.getAbsolutePath()).commit();
		SharedPreferencesUtils.getEdit(Activity_RecoderAudio.this).remove(file1.getAbsolutePath()+"_"+"Name").commit();
		SharedPreferencesUtils.getEdit(Activity_RecoderAudio.this).remove(file1.getAbsolutePath()+"_partid").commit();
		// Removal is a plain substring replace on the comma-joined index, so the surrounding
		// commas remain.
		String temp_01 = SharedPreferencesUtils.getString(Activity_RecoderAudio.this, "local_recoder", "null");
		if (temp_01 != null) {
			SharedPreferencesUtils.putString(Activity_RecoderAudio.this,
					"local_recoder",
					temp_01.replace(file1.getAbsolutePath(), ""));
			// 移除本地文件索引
		}
	}

	/** 设置控件的高度宽度相等 */
	private void setImageViewHeight() {
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = iv_recoderBg.getLayoutParams();
		params.height = width;
		iv_recoderBg.setLayoutParams(params);
	}

	@Override
	protected void onResume() {
		// Each path that sets phoneFlag first pauses an active recording, so isPause is true by
		// now and the posted tick does not restart the timer; below the limit it changes nothing,
		// at the limit it runs pause() again.
		if (phoneFlag == true) {//电话来了以后
			Log.d("phoneFlag", currentTime + "");
			handler.sendEmptyMessage(1);
			phoneFlag = false;
		}
		super.onResume();
	}


	private void getData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_ra:
			showExitDialog();
			break;
		// Preview needs at least 3000 ms: 0 and 2000 show toasts, 3000 goes on.
		case R.id.iv_play:
			if (currentTime == 0) {
				Toast.makeText(Activity_RecoderAudio.this, "亲，你还没开始录音呢！",
						Toast.LENGTH_SHORT).show();
			} else if (currentTime < 3000) {
				Toast.makeText(Activity_RecoderAudio.this, "录音时间太短",
						Toast.LENGTH_SHORT).show();
			} else {
				// Ends the current segment, merges all parts into a new file1 and plays that; a
				// later start records a new segment that the next merge appends.
				pause();
				isrecoder = false;
				stop();
				im_startandpause.setImageResource(R.drawable.recode);
				play();
				iv_play.setImageResource(R.drawable.btn_sing_stop2);
			}
			break;
		}
	}

	/**
	 * Confirming only calls finish(); nothing is merged or saved here, and onDestroy stops any
	 * recorder still running.
	 */
	private void showExitDialog() {
		View view = View.inflate(Activity_RecoderAudio.this,
				R.layout.dialog_exit2, null);
		((TextView) view.findViewById(R.id.tv_content)).setText("不保存节目就离开吗");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Activity_RecoderAudio.this)
				.setPositiveButton(getString(R.string.queren),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
				.setNegativeButton(getString(R.string.quxiao),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
		builder.setView(view);
		builder.show();
	}

	/**
	 * 上传录音
	 *
	 * */

	private void upLoad() {
		boolean netWorkConnected2 = UIUtils.isNetWorkConnected(this);
		if (!netWorkConnected2) {
			Toast.makeText(Activity_RecoderAudio.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
		} else if (isUploading == false) {
			showProgressDialog();
			isUploading = true;
			RequestParams params = new RequestParams();

			if (partid == 0) {
				params.put("part.id", 0);
			} else {
				params.put("part.id", partid);
			}
			params.put("partAndUser.user.id", userId);
			if ((ed_musictitle.getText().toString().length()) == 0) {
				Toast.makeText(Activity_RecoderAudio.this, "请输入标题", Toast.LENGTH_SHORT)
						.show();
				dialog.show();

			} else {
				params.put("partAndUser.title", ed_musictitle.getText()
						.toString());
				try {
					params.put("doc", file1);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				MyApplication.ahc
						.post("http://upload.example/storynew/adminuploadFile", params,
								new JsonHttpResponseHandler() {
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {
										super.onSuccess(statusCode, headers,
												response);
										try {
											String result = response
													.getString("result");
											if (result.equals("0")) {
												isUploading = false;
												dismissProgressDialog();
												Toast.makeText(
														Activity_RecoderAudio.this,
														"上传成功",
														Toast.LENGTH_SHORT)
														.show();
												SharedPreferencesUtils.getEdit(Activity_RecoderAudio.this).remove(file1.getAbsolutePath()).commit();
												SharedPreferencesUtils.getEdit(Activity_RecoderAudio.this).remove(file1.getAbsolutePath()+"_"+"Name").commit();
												SharedPreferencesUtils.getEdit(Activity_RecoderAudio.this).remove(file1.getAbsolutePath()+"_partid").commit();
												String temp_01 = SharedPreferencesUtils
														.getString(Activity_RecoderAudio.this,
																"local_recoder",
																"null");
												if (temp_01 != null) {
													SharedPreferencesUtils
															.putString(
																	Activity_RecoderAudio.this,
																	"local_recoder",
																	temp_01.replace(
																			file1.getAbsolutePath(),
																			""));
													// 移除本地文件索引
												}
												file1.delete();// 删除已经上传的草稿箱
												handler.sendEmptyMessageDelayed(3,1500);
											}
											if (result.equals("1")) {
												Toast.makeText(
														Activity_RecoderAudio.this,
														"文件不能为空",
														Toast.LENGTH_SHORT)
														.show();
											}
											if (result.equals("2")) {
												Toast.makeText(
														Activity_RecoderAudio.this,
														"上传失败",
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

								});
			}

		}

	}

	/**
	 * 播放录音
	 * */

	private void play() {
		// file1 stays null until the first merge.
		if (file1 == null) {
			Toast.makeText(this, "请先录制", Toast.LENGTH_SHORT).show();
		} else {
			openFile(file1);
		}
	}

	// 播放录音文件并定时发送播放进度
	private void openFile(File mmRecodeFile) {
		running = true;
		Uri uri = Uri.fromFile(mmRecodeFile);// 解析录音文件获取该文件的uri
		LogUtils.i("uri=======" + uri);
		// The old player is released before it is replaced, and interrupting the old poller makes
		// its sleep throw, which its empty catch turns into the end of that thread.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (listenThread != null) {
			listenThread.interrupt();
		}
		mediaPlayer = MediaPlayer.create(Activity_RecoderAudio.this, uri);
		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		mediaPlayer.start();// 播放

		// Completion only clears queued messages; the poller keeps posting positions until running
		// is cleared.
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						handler.removeCallbacksAndMessages(null);
					}
				});

		// Polls every 500 ms and posts the duration and position to the UI thread; it runs until
		// running is cleared when recording resumes or in onDestroy, or an exception ends the loop.
		listenThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (running) {
						int total = mediaPlayer.getDuration();
						LogUtils.i("RecoderAudio  duration====" + total);

						int current = mediaPlayer.getCurrentPosition();
						// arg1 carries the duration and arg2 the position, both in milliseconds,
						// read by case 2 of the handler.
						Message msg = handler.obtainMessage(2);
						msg.arg1 = total;
						msg.arg2 = current;
						handler.sendMessage(msg);

						Thread.sleep(500);
					}
				} catch (Exception e) {
				}
			}
		});
		listenThread.start();
	}

	/**
	 * 启动录音
	 * */

	private void start() {
		second = 0;
		minute = 0;
		if (!sdcardExit) {
			Toast.makeText(Activity_RecoderAudio.this, "请插入SD card",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			String time = getTime();
			// 得到录音文件的SD卡路径，文件名以当前时间作为文件名
			myRecAudioFile = new File(myRecAudioDir, time + SUFFIX);
			// The recorder is given this segment's path and the 44100 Hz rate before start(); the
			// file enters list only when pause() runs.
			voaac = new VoAAC(myRecAudioFile.getAbsolutePath());
			voaac.sampleRateInHz(sampleRateInHz);
			voaac.start();

			// The first tick is sent at once, and isPause is cleared below before the UI thread
			// can handle it, so from 0 the label shows 00:01 as recording starts.
			new Thread(new Runnable() {
				public void run() {
					handler.sendEmptyMessage(1);

				}
			}).start();

			isPause = false;
		}

	}


	/**
	 * Each segment path enters list once; removing all handler messages stops the tick and drops
	 * any pending progress or finish message.
	 */
	private void pause() {
		isPause = true;
		if (!list.contains(myRecAudioFile.getPath())) {
			list.add(myRecAudioFile.getPath());
		}
		LogUtils.i("RecoderAudio  list.size===" + list.size());
		recodeStop();
		handler.removeCallbacksAndMessages(null);

	}

	/**
	 * Merges with isAddLastRecord false, so the current segment is deleted only as a listed part,
	 * not a second time.
	 */
	private void stop() {
		getInputCollection(list, false);
	}

	/**
	 * Runs on the UI thread: 1 is the recording tick, 2 a playback progress update from the
	 * poller, 3 a delayed finish.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 录音计时
				// Worked case: at 299000 the tick makes it 300000 and reschedules; the next tick
				// fails this test and pauses.
				if (currentTime < MAX_LENGTH) {
					if (!isPause) {
						currentTime += 1000;
						recoderSeekBar.setProgress(currentTime);
						String strTime = toTime(currentTime);
						tv_recoderTime.setText(strTime);
						handler.sendEmptyMessageDelayed(1, 1000);
					}

				} else {
					im_startandpause.setImageResource(R.drawable.recode);
					pause();

					isrecoder = false;
				}

				break;
			case 2: // 播放进度更新
				int total = msg.arg1;
				int current = msg.arg2;
				// Playback rescales the seek bar to the file duration; the start button resets it
				// to MAX_LENGTH.
				recoderSeekBar.setMax(total);
				recoderSeekBar.setProgress(current);
				tv_recoderTime.setText(toTime(current));
				tv_totalTime.setText(toTime(total));
				// 根据实际播放进度改变进度条的当前进度
				break;
			case 3 : //完成返回
				finish();
				break ;
			}
		}
	};


	/**
	 * Drops milliseconds and zero-pads both parts: 65000 gives "01:05", 300000 gives "05:00";
	 * minutes are not wrapped, so 3600000 gives "60:00".
	 */
	public String toTime(int time) {

		int i = time / 1000;
		int minute = i / 60;
		int second = i % 60;
		String strtime = "";

		if (minute < 10) {
			strtime = "0";
		}
		strtime = strtime + minute + ":";

		if (second < 10) {
			strtime = strtime + "0";
		}
		strtime = strtime + second;
		return strtime;
	}

	/**
	 * True only when external storage reported MEDIA_MOUNTED in onCreate; start() refuses to
	 * record otherwise.
	 */
	private boolean sdcardExit;

	/**
	 * Second-resolution stamp used for file names; two names made in the same second collide,
	 * which getInputCollection resolves with a numeric suffix.
	 */
	private String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String time = formatter.format(curDate);
		return time;
	}

	/**
	 * Day stamp stored under each merged file's path.
	 */
	private String getDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String date = formatter.format(curDate);
		return date;
	}

	/**
	 * The recorder is cleared after stopping, so repeated calls do nothing.
	 */
	protected void recodeStop() {
		if (voaac != null) {
			voaac.stop();
			voaac = null;
		}
	}

	/*
	 * 合成录音文件
	 */
	public void getInputCollection(List list, boolean isAddLastRecord) {
		String time = getTime();
		LogUtils.i("RecondeAudio=== 合成list的长度" + list.size());
		file1 = new File(myRecAudioDir, time + SUFFIX);
		// If the plain name already exists, for example because a segment started in the same
		// second, the loop tries the name with _1, then _2, until a free name is found.
		for (int n = 1; file1.exists(); n++) {
			file1 = new File(myRecAudioDir, time + "_" + n + SUFFIX);
		}
		LogUtils.i("RecondeAudio===" + file1.toString());
		FileOutputStream fos = null;
		if (!file1.exists()) {
			try {
				file1.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			fos = new FileOutputStream(file1);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// 这里通过文件操作流来对文件进行合成
		for (int i = 0; i < list.size(); i++) {
			File f = new File((String) list.get(i));
			LogUtils.i("RecoderAudio=== list.get(i)" + (String) list.get(i));
			try {
				FileInputStream fis = new FileInputStream(f);
				byte[] buffer = new byte[1024];
				while (true) {
					int temp = fis.read(buffer);
					if (temp == -1) {
						break;
					}
					fos.write(buffer, 0, temp);
				}

				fos.flush();

				fis.close();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
		// Deletion runs whether or not copying succeeded and reads the field list, which is the
		// same list stop() passes in.
		deleteListRecord(isAddLastRecord);
		// 合成后的文件作为下一次合成的第一段，试听后继续录制的内容接在它后面
		list.clear();
		list.add(file1.getPath());
		// 把合成后的音频路径存进SharedPreferences
		String temp_01 = SharedPreferencesUtils.getString(
				Activity_RecoderAudio.this, "local_recoder", "null");
		// The index is a comma-joined list of paths with "null" meaning empty: the first merge
		// stores the path alone, later merges append a comma and the path.
		if (!temp_01.equals("null")) {
			temp_01 = temp_01 + "," + file1.getAbsolutePath();
		} else {
			temp_01 = file1.getAbsolutePath();
		}
		SharedPreferencesUtils.putString(Activity_RecoderAudio.this,
				"local_recoder", temp_01);
		// Two more keys hang off the path: the date under the path itself and partid under the
		// path plus "_partid".
		SharedPreferencesUtils.putString(Activity_RecoderAudio.this,
				file1.getAbsolutePath(), getDate());

		SharedPreferencesUtils.putString(Activity_RecoderAudio.this, file1.getAbsolutePath()+"_partid", ""+partid);
	}

	/*
	 * 删除录制音频的零散文件 ，不管值否合成成功
	 */
	private void deleteListRecord(boolean isAddLastRecord) {

		// Each listed file is deleted and its path removed from local_recoder, which also drops a
		// previous merged file that this merge replaces.
		for (int i = 0; i < list.size(); i++) {
			File f = new File(list.get(i));
			if (f.exists()) {
				f.delete();
			}
			// 试听时合成的旧文件也要移出本地录音索引
			SharedPreferencesUtils.putString(this, "local_recoder", SharedPreferencesUtils
					.getString(this, "local_recoder", "null").replace(list.get(i), ""));

		}
		// With true the current segment file is deleted as well; stop() passes false.
		if (isAddLastRecord) {
			myRecAudioFile.delete();
		}

	}

	/**
	 * Hides the keyboard and returns false, so the touch is not consumed.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		closekey();
		return false;
	}

	public void closekey() {
		// peekDecorView returns null before the window has a view, in which case there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the call receiver, ends the poller, drops pending tick, progress and finish
		// messages, then releases the player and stops the recorder.
		unregisterReceiver(myBroadcastReceiver);
		running = false;
		handler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		if (voaac != null) {
			voaac.stop();
			voaac = null;
		}
		super.onDestroy();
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
		// 尚未播放过录音时没有播放器可定位
		if (mediaPlayer == null) {
			return;
		}
		// The progress is in milliseconds of the played file, since playback sets the max to its
		// duration, and playback resumes from that point.
		int position = seekBar.getProgress();
		mediaPlayer.seekTo(position);
		mediaPlayer.start();

	}

	/**
	 * 显示进度条对话框
	 */
	public void showProgressDialog() {
		// The dialog is built once and reused until dismissProgressDialog clears pd, after which
		// the next call builds a new one.
		if (pd == null) {
			pd = CustomProgressDialog.createDialog(this);
			pd.setMessage("正在上传中...");
		}
		pd.setCanceledOnTouchOutside(true);

		pd.show();
	}

	/**
	 * 隐藏进度条对话框
	 */
	public void dismissProgressDialog() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	/**
	 * Binary units with two decimals from "#.00": 1536 bytes gives "1.50KB" and 0 bytes ".00BT"; a
	 * missing file gives "0BT" and a directory an empty string.
	 */
	private String getFileSize(File f) {
		String returnsize = null;
		if (f.exists() && f.isFile()) {
			long fileS = f.length();
			DecimalFormat df = new DecimalFormat("#.00");
			if (fileS < 1024) {
				returnsize = df.format((double) fileS) + "BT";
			} else if (fileS < 1048576) {
				returnsize = df.format((double) fileS / 1024) + "KB";
			} else if (fileS < 1073741824) {
				returnsize = df.format((double) fileS / 1048576) + "MB";
			} else {
				returnsize = df.format((double) fileS / 1073741824) + "GB";
			}
		} else if (f.exists() && f.isDirectory()) {
			returnsize = "";
		} else {
			returnsize = "0BT";
		}
		return returnsize;
	}

	/**
	 * Outgoing, ringing and off-hook calls all stop playback, pause an active recording and set
	 * phoneFlag; only the idle state clears it.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {// 广播接收者

		@Override
		public void onReceive(Context context, Intent intent) {
			// 去电监听
			if (intent.getAction().equals(
					"android.intent.action.NEW_OUTGOING_CALL")) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();// 停止播放声音
				}
				if(isrecoder){
					im_startandpause
							.setImageResource(R.drawable.recode);
					pause();
					isrecoder= false;
				}
				phoneFlag = true;
			} else {// 来电监听
				// PHONE_STATE intents are classified by asking TelephonyManager for the current
				// call state rather than by reading the intent's extras.
				TelephonyManager tm = (TelephonyManager) getApplicationContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.stop();// 停止播放声音
					}
					if(isrecoder){
						im_startandpause
								.setImageResource(R.drawable.recode);
						pause();
						isrecoder= false;
					}
					phoneFlag = true;
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					phoneFlag = false;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:

					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.stop();// 停止播放声音
					}
					if(isrecoder){
						im_startandpause
								.setImageResource(R.drawable.recode);
						pause();
						isrecoder= false;
					}
					phoneFlag = true;
					break;
				}
			}
		}

	}



}
