/*
 * Runs a background player that takes every command as a broadcast: start, next, previous, pause,
 * resume, seek, mode change and sleep timer. The integer flag that arrives with START_MUSIC
 * decides which list position indexes. That list is musicList from the device media loader, music1
 * or queryAllDownMusic from the local database, or audio, which getData fills from an HTTP post
 * whose JSON it parses. Every track goes through play(), which resets and prepares the one shared
 * MediaPlayer, saves the track name and kicks off a 500 ms loop that broadcasts the player state.
 * When a track completes, the completion listener picks the next position from currentMode and
 * flag, and optional counters pause playback after a set number of tracks or a set time. A
 * Visualizer on the player's session reduces waveform samples to three byte values and hands them
 * to the application when they change enough.
 */
package com.dalnetix.mzdd.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.db.MyDataBaseHelp;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.MusicAgreement;
import com.dalnetix.mzdd.utils.MusicLoader;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.StringUtil;
import com.dalnetix.mzdd.utils.UserPreference;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicService extends Service {
	/**
	 * The single player for the whole service. initMediaPlayer creates it, each play() call reuses
	 * it through reset(), and onDestroy releases it and sets it to null.
	 */
	private MediaPlayer mediaPlayer;
	private MyApplication application;
	private MusicAgreement musicAgreement;
	private AudioManager mAudioManager;
	private MyBroadcastReceiver mbr;
	/**
	 * Byte output of musicAgreement.fft(64). Only indices 1, 5 and 10 are read.
	 */
	private byte[] ffts;
	/**
	 * Track list filled by getData for the network flags. Each START_MUSIC clears it first, so a
	 * stale list never mixes with a new one.
	 */
	private List<Audi> audio;
	/**
	 * Request endpoint taken from the START_MUSIC "url" extra. Flag 8 appends it to the server
	 * prefix and plays it directly, and flag 99 overwrites it with a fixed endpoint.
	 */
	private String url;
	/**
	 * Passed as the default when the extra is read, so a START_MUSIC without "userId" keeps the
	 * previous value. Only the flag 99 request sends it.
	 */
	private int userId;
	/**
	 * position indexes whichever list flag selects, and currentPosition is the seek target in
	 * milliseconds that onPrepared applies. number is the waveform multiplier derived from the
	 * volume. currentMode holds one of the MODE_ constants below.
	 */
	private int currentPosition, number, position, flag = 0, currentMode,partId;
	/**
	 * The last red, blue and green triple that was actually sent. New values are compared against
	 * these, not against the previous sample.
	 */
	byte odr_number_blue,odr_number_read,odr_number_greed;
	/**
	 * The triple just read from ffts in the current waveform callback.
	 */
	byte number_blue,number_read,number_greed;
	private int streamVolume;
	/** 播放顺序 */
	public static final int MODE_ORDER = 0;
	/**
	 * changeMode only cycles 0 and 1, so MODE_RADOM and MODE_ONE arrive only through the
	 * CHANGEMODE "mode" extra.
	 */
	public static final int MODE_SINGLE_REPEAT = 1;// 单曲循环
	public static final int MODE_RADOM = 2;// 随机
	public static final int MODE_ONE = 3;
	/**
	 * Device media list from MusicLoader, used when flag is 4.
	 */
	private List<MusicLoader.MusicInfo> musicList;
	private String isPause;
	/**
	 * Database history in the reverse of queryAllMusic's order, used when flag is 6. It is rebuilt
	 * on every START_MUSIC.
	 */
	private List<Audi> music1;
	MyDataBaseHelp db;

	List<Audi> queryAllMusic;
	int time = 0;
	/**
	 * Remaining sleep time in milliseconds, counted down 1000 at a time by sendTime.
	 */
	private int t = 0;
	private int song = 0;
	private int songTime = 0;
	/**
	 * curSongCount counts completions since the last TIME broadcast, timeSongCount is the
	 * requested track limit, and tempSongCount is the number still shown to the UI.
	 */
	private int curSongCount, timeSongCount, tempSongCount;
	/**
	 * Read from the "login" preferences, with -1 when absent. The flag 11, 14, 21 and 22 requests
	 * send it as user.id.
	 */
	private int user_Id;
	private SharedPreferences spLogin;
	/**
	 * Timer for the time-based sleep. A TIME broadcast cancels the old one before creating a new
	 * one.
	 */
	private Timer timer;
	/**
	 * Created lazily by the receiver, so call-state listening starts only after the first
	 * broadcast arrives.
	 */
	private PhoneStateListener phoneStateListener;
	/**
	 * Message id of the status loop. playNext posts the literal 5, which is the same message.
	 */
	private static final int updatestatu = 5;
	/**
	 * Name from START_MUSIC, shown in the status broadcast when flag is 8.
	 */
	String musicName;
	/**
	 * Loaded from the database only when START_MUSIC carries flag 9.
	 */
	private List<Audi> queryAllDownMusic;
	/**
	 * sortId comes from START_MUSIC and becomes the filter parameter in getData. musicId is
	 * overwritten while responses are parsed.
	 */
	private int musicId,sortId;
	  private int beUserId;
	/**
	 * loadMusicSize is the page size for the first getData request shape, with 0 meaning 100. key
	 * selects the filter parameter and the image field in the second shape.
	 */
	private int loadMusicSize,key;
	// 已上传的音频按日期分组，日期倒序排列
	private Map<String, List> uploadMap = new TreeMap<String, List>(new Comparator<String>() {
		@Override
		public int compare(String arg0, String arg1) {
			// Swapping the arguments reverses String's natural order, which gives descending keys.
			return arg1.compareTo(arg0);
		}
	});

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind, so every command has to come in as a
		// broadcast.
		return null;
	}

	@Override
	public void onCreate() {
		// Setup runs on a plain thread, so broadcasts sent before mregisterReceiver has run are
		// not received at all.
		super.onCreate();
	

		// Setup runs off the main thread. The receiver is registered once db, music1 and musicList
		// are assigned.
		new Thread(new Runnable() {

			@Override
			public void run() {
				application = MyApplication.getInstance();
				musicAgreement = new MusicAgreement();
				audio = new LinkedList<Audi>();
				mAudioManager = (AudioManager) MusicService.this
						.getSystemService(Service.AUDIO_SERVICE);
				// Must run before the receiver is registered, because receiver branches such as
				// START_MUSIC and PLAYTO call mediaPlayer without a null check.
				initMediaPlayer();
				MusicLoader musicLoader = MusicLoader
						.instance(getContentResolver());
			db=new MyDataBaseHelp(getApplicationContext());
			
				// The helper is created again on every START_MUSIC, which reloads this history
				// each time.
				queryAllMusic = db.queryAllMusic();

				music1 = new ArrayList<Audi>();
				// Copies from the end backwards, so a query result of A, B, C becomes C, B, A.
				for (int i = queryAllMusic.size() - 1; i >= 0; i--) {
					music1.add(queryAllMusic.get(i));
				}

				musicList = musicLoader.getMusicList();
				mregisterReceiver();

				spLogin = getSharedPreferences("login", MODE_PRIVATE);
				// user_Id keeps -1 when no login was stored, and that value is still sent in the
				// request.
				user_Id = spLogin.getInt("userId", -1);
			}
		}).start();
		
		
		
	}

	/**
	 * Registers one receiver for all control actions. From API 33 the receiver is registered as
	 * not exported, so other apps cannot deliver these actions to it; older versions register it
	 * without that flag.
	 */
	private void mregisterReceiver() {
		mbr = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalnetix.mzdd.NEXT_MUSIC");
		filter.addAction("com.dalnetix.mzdd.PREVIOUS_MUSIC");
		filter.addAction("com.dalnetix.mzdd.START_MUSIC");
		filter.addAction("com.dalnetix.mzdd.STOP_MUSIC");
		filter.addAction("com.dalnetix.mzdd.CHANGEMODE");
		filter.addAction("com.dalnetix.mzdd.PAUSE");
		filter.addAction("com.dalnetix.mzdd.PAUSEPLAY");
		filter.addAction("com.dalnetix.mzdd.PLAYTO");
		filter.addAction("com.dalnetix.mzdd.TIME");
		// Any broadcast reaching onReceive, this one included, triggers the one-time phone
		// listener setup at the end of onReceive.
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction("CONFIRM_MEDIA_ERROR");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mbr, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mbr, filter);
		}
	}

	/** 处理定时提示和播放状态更新的消息 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 5 drives the status loop, 2 the sleep countdown, 3 the song timing check and
			// 4 the remaining-count notice.
			case updatestatu:
				toUpdatestatu();
				break;
			case 2:
				sendTime();
				break;
			case 3:
				setSongTiming(song);
				break;
			case 4:
				sendSongCount();
				break;

			}
		};
	};

	/**
	 * Builds and sends the STATE broadcast, then schedules itself again. Listeners receive isplay
	 * and mode every time, but duration, position and track details only when the conditions below
	 * hold.
	 */
	private void toUpdatestatu() {

		MLog.e("更新播放状态=========="+flag);
		if (mediaPlayer != null) {
			Intent intent = new Intent();
			intent.setAction("com.dalnetix.mzdd.STATE");
			intent.putExtra("isplay", mediaPlayer.isPlaying());
			LogUtils.i("isplay==="+mediaPlayer.isPlaying());
			// The duration and position extras are added only when the duration is under 3600000
			// ms, so a two-hour item broadcasts no progress.
			if (mediaPlayer.getDuration() < 3600000) {
				intent.putExtra("musictime", mediaPlayer.getDuration());
				intent.putExtra("currentPosition",
						mediaPlayer.getCurrentPosition());
			}
			// A non-empty audio wins regardless of flag. Only when audio is empty are flags 6, 4,
			// 8 and 9 checked, and each reads its own list at position.
			if (audio.size() != 0) {
				intent.putExtra("musicname", audio.get(position).musicName);
				intent.putExtra("imageurl", audio.get(position).imgUrl);
				intent.putExtra("musicId",audio.get(position).musicId);
				intent.putExtra("musicurl",audio.get(position).url);
				MLog.e("将要广播："+audio.get(position).imgUrl2);
				intent.putExtra("url2",audio.get(position).imgUrl2);
			} else if (flag == 6) {
				intent.putExtra("musicname", music1.get(position).musicName);
				intent.putExtra("imageurl", music1.get(position).imgUrl);
			}else if(flag==4){
				intent.putExtra("musicname", musicList.get(position).getTitle());
			}else if(flag==8){
				intent.putExtra("musicname", musicName);
			}else if(flag==9){
				intent.putExtra("musicname", queryAllDownMusic.get(position).musicName);
				intent.putExtra("imageurl", queryAllDownMusic.get(position).imgUrl);
			}else {
				// The saved name is put last under the same key, so it is the value the broadcast
				// carries for musicname.
				if(flag==14&&audio.size()>position){
					intent.putExtra("musicname", audio.get(position).musicName);
				}
				// play() stores this name, and "--" is used when nothing has been played yet.
				String name = SharedPreferencesUtils.getString(this, "currMusicName", "--");
				MLog.e("music_name"+name);
				intent.putExtra("musicname", name);
			}
			intent.putExtra("mode", currentMode);
			sendBroadcast(intent);
		}
		// Reschedules itself every 500 ms whether or not the player exists. A pending run is dropped
		// first, so every sendEmptyMessage(updatestatu) elsewhere joins this one loop.
		handler.removeMessages(updatestatu);
		handler.sendEmptyMessageDelayed(updatestatu, 500);
		LogUtils.i("循环执行updatestatu=======");

	};

	 private Visualizer mVisualizer = null;  
	/**
	 * Creates the player and tries to attach a Visualizer and an enabled Equalizer to its audio
	 * session. If either constructor throws, mVisualizer stays null, which is why every later use
	 * checks it. The player listeners are set up whatever happens here.
	 */
	private void initMediaPlayer() {

		mediaPlayer = new MediaPlayer();

		try {
			 mVisualizer = new Visualizer(mediaPlayer.getAudioSessionId());  
			 // The Equalizer is held only in a local variable and is created with priority 0 on
			 // the same session.
			 Equalizer equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId()); equalizer.setEnabled(true);  
			 LogUtils.i("初始化Visualizer成功");
		} catch (UnsupportedOperationException e) {
			mVisualizer = null;
			LogUtils.i("UnsupportedOperationException");
		} catch (RuntimeException e) {  
		  
			mVisualizer = null;  
			LogUtils.i("RuntimeException");
		}

		if (mVisualizer != null) {
			LogUtils.i("音乐律动？？？？");
			// Index 1 of getCaptureSizeRange is the largest capture size the device supports.
			mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);  
			mVisualizer
					.setDataCaptureListener(  
	                new Visualizer.OnDataCaptureListener() {  
	                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform,   
	                            int samplingRate){  
	 			
						streamVolume = mAudioManager
								.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取现在的音量
						// The multiplier falls as the volume rises. Volume 3 gives 7, volume 0
						// gives 10, which is forced to 0, and volume 10 gives 0, which is raised
						// to 1.
						number = 10 - streamVolume;
						if (number == 10) {
							number = 0;
						} else if (number == 0) {
							number = 1;
						}
						// Takes every 16th waveform byte for 64 samples, so indices 0 to 1008 are
						// read. Java bytes are signed, so with a sample of 40 and a multiplier of
						// 7 the product 280 is capped at 255, while negative products pass through
						// uncapped.
						for (int i = 0; i < 64; i++) {
							if (waveform[i * 16] * number > 255) {
								musicAgreement.x[i] = 255;
							} else {
								musicAgreement.x[i] = waveform[i * 16] * number;

							}

							// The imaginary parts are zeroed on each pass, so fft sees a real
							// input.
							musicAgreement.y[i] = 0;
						}
						ffts = musicAgreement.fft(64);
						

						number_read = ffts[1];
						number_blue = ffts[5];
						number_greed = ffts[10];
						// 任一频段变化超过阈值才下发律动数据
						if(application.DangShu < number_read-odr_number_read ||application.DangShu < odr_number_read-number_read
								||application.DangShu < number_blue-odr_number_blue||application.DangShu < odr_number_blue-number_blue
								||application.DangShu < number_greed-odr_number_greed||application.DangShu < odr_number_greed-number_greed)
                            {
							// The baseline is updated only when a send happens, so slow drift
							// builds up until it crosses the threshold.
							odr_number_blue=number_blue;
							odr_number_read=number_read;
							odr_number_greed=number_greed;
							
							// The values are copied into finals so the pooled task reads this
							// sample even after the fields change on the next capture.
							final byte red = number_read, blue = number_blue, green = number_greed;
							application.longPool.execute(new Runnable() {
								
								@Override
								public void run() {
									// Bytes 4 to 6 of the shared application array are written on
									// every trigger. The array is passed on only for flag 4,
									// through MainUI.send when MODE_TYPE is 2 or through colorRun2
									// when it is 3.
									application.agreement.WeiZhiNYinYueLvDong[4] = red;
									application.agreement.WeiZhiNYinYueLvDong[5] = blue;
									application.agreement.WeiZhiNYinYueLvDong[6] = green;
									if (application.MODE_TYPE==2&&flag==4) {
										MainUI.send(application.agreement.WeiZhiNYinYueLvDong);
									} else if (application.MODE_TYPE==3&&flag==4) {
										application.colorRun2.MusicNewRhythm(red, blue,
												green);
									}
								}
							});
						} 


	                       } 
	  
	                    // Only logs. The listener is registered for waveform data (true) and not
	                    // FFT data (false) at half the maximum capture rate.
	                    public void onFftDataCapture(Visualizer visualizer, byte[] fft,   
	                            int samplingRate){  
	   LogUtils.i("音乐律动...2..:");
	                       }  
	                },Visualizer.getMaxCaptureRate() / 2,   
	                        true, false);  
			
			

		}

		// play() has already set currentPosition, so each prepared track starts and then seeks to
		// that offset, which is 0 for every caller here.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer.start();
				LogUtils.i("mediaPlayer.start()");
				mediaPlayer.seekTo(currentPosition);
			}
		});
		// 对播放完成监听
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					// Runs at the end of every track. It updates the sleep counters first, then
					// either pauses at the track limit or picks the next item from currentMode and
					// flag.
					public void onCompletion(MediaPlayer player) {// 播放完成后自动调用

						// Trace for a TIME broadcast with song 3: the counters start at 3, 3 and
						// 0, and after the first completion curSongCount is 1 and tempSongCount is
						// 2.
						curSongCount++;
						 if (tempSongCount >= 1) {
							 tempSongCount--;
							 handler.sendEmptyMessage(4);
							
						
						 }
						 
						 // curSongCount - 1 must equal the limit, so with a limit of 3 the fourth
						 // completion pauses and the track playing when the timer was set plus
						 // three more are heard.
						 if (timeSongCount!=0&&curSongCount-1==timeSongCount) {
							Pause();
							Intent intent = new Intent();
							intent.setAction("TIME_SCHEDULE_FINISHED");
							sendBroadcast(intent);
						} else
						if (mediaPlayer.isPlaying()) {
							switch (currentMode) {
							case MODE_ORDER: // 顺序播放
								if (flag == 3) {
									// The modulo wraps the index: with five items, position 4
									// becomes 0.
									position = (position + 1)
											% audio.size();
									play("http://api.storyapp.example/storynew"
											+ audio.get(position).url, 0);
									handler.sendEmptyMessage(updatestatu);
								}else if(flag==4){
									if(mVisualizer!=null){
										mVisualizer.setEnabled(true);
									}
									position = (position + 1)
											% musicList.size();
									play(musicList.get(position).getUrl(), 0);
									handler.sendEmptyMessage(updatestatu);
									
								} else if(flag==5||flag==11||flag==14||flag==21||flag==22||flag==23) {
									position = (position + 1)
											% audio.size();
									play("http://api.storyapp.example/storynew"
											+ audio.get(position).url, 0);
									handler.sendEmptyMessage(updatestatu);
								} else if (flag == 6) {
									position = (position + 1)
											% music1.size();
									play(music1.get(position).url, 0);
									handler.sendEmptyMessage(updatestatu);

								}
								else if(flag==7){
									position = (position + 1)
											% audio.size();
									// In flag 7 lists, musicId 999 marks a local recording built
									// by getData, whose url is already a full path and needs no
									// server prefix.
									if(audio.get(position).musicId!=999){
										play("http://api.storyapp.example/storynew"
												+ audio.get(position).url, 0);
									}else{
										play(audio.get(position).url, 0);
									}
									
									
									handler.sendEmptyMessage(updatestatu);
								}else if(flag==9){

									position = (position + 1)
											% queryAllDownMusic.size();
									play(queryAllDownMusic.get(position).url, 0);
									handler.sendEmptyMessage(updatestatu);
								}else if(flag==99){

									position = (position + 1)
											% audio.size();
									play("http://api.storyapp.example/storynew"
											+ audio.get(position).url, 0);
									handler.sendEmptyMessage(updatestatu);
							
								}
							
								break;
							// Play-once mode stops after the track, because nothing new is
							// prepared.
							case MODE_ONE: // 只播放一次

								break;
							case MODE_RADOM: // 随机播放
								if (flag == 3) {
									position = getRandomPosition();
									play("http://api.storyapp.example/storynew"
											+ audio.get(position).url, 0);
									handler.sendEmptyMessage(updatestatu);
								}else if(flag==4){
									position = getRandomPosition();
									play(musicList.get(position).getUrl(), 0);
									handler.sendEmptyMessage(updatestatu);
								}

								 else if (flag == 5||flag==11||flag==14||flag==21||flag==22||flag==23) {
									position = getRandomPosition();
									play("http://api.storyapp.example/storynew"
											+ audio.get(position).url, 0);
									handler.sendEmptyMessage(updatestatu);
								} else if (flag == 6) {
									position = getRandomPosition();
									play(music1.get(position).url, 0);
									handler.sendEmptyMessage(updatestatu);

								} else if(flag==7){
									position = getRandomPosition();
									play(audio.get(position).musicId != 999 ? "http://api.storyapp.example/storynew"
											+ audio.get(position).url : audio.get(position).url, 0);
									handler.sendEmptyMessage(updatestatu);
								}else if(flag==9){

								position = getRandomPosition();
									play(queryAllDownMusic.get(position).url, 0);
									handler.sendEmptyMessage(updatestatu);
								}else if(flag==99){
									position = getRandomPosition();
									play("http://api.storyapp.example/storynew"
											+ audio.get(position).url, 0);
									handler.sendEmptyMessage(updatestatu);
								}
								break;

							}
						
						} else {
							// The usual completion path, with the same per-flag choices as above
							// plus single repeat.
							if (mVisualizer!=null) {
								mVisualizer.setEnabled(true);
							}

							if (mediaPlayer!= null) {
								switch (currentMode) {
								// Restarts the finished track from its beginning, whatever list it came from.
								case MODE_SINGLE_REPEAT: // 单曲循环
									mediaPlayer.start();
									break;
								case MODE_ORDER: // 顺序播放
									if (flag == 3) {
										
										position = (position + 1)
												% audio.size();
										play("http://api.storyapp.example/storynew"
												+ audio.get(position).url, 0);
										handler.sendEmptyMessage(updatestatu);
									}
									else if(flag==4){
										if(mVisualizer!=null){
											mVisualizer.setEnabled(true);
										}
										
										position =(position + 1) % musicList.size();
										 play(musicList.get(position).getUrl(),0);
										handler.sendEmptyMessage(updatestatu);
									}
									 else if (flag == 5||flag==11||flag==14||flag==21||flag==22||flag==23) {
										// Only this group checks audio for emptiness before the
										// modulo. The other branches assume their list holds
										// items.
										if (audio.size() != 0) {
											position = (position + 1)
													% audio.size();
											play("http://api.storyapp.example/storynew"
													+ audio.get(position).url, 0);
											handler.sendEmptyMessage(updatestatu);
										}
									} else if (flag == 6) {
										position = (position + 1)
												% music1.size();
										play(music1.get(position).url, 0);
										handler.sendEmptyMessage(updatestatu);

									}
									else if(flag==7){

										position = (position + 1)
												% audio.size();
										if(audio.get(position).musicId!=999)
										{
											play("http://api.storyapp.example/storynew"
										+ audio.get(position).url, 0);
										}else{
										play(audio.get(position).url, 0);
										}
									
										handler.sendEmptyMessage(updatestatu);
									}else if(flag==9){

										position = (position + 1)
												% queryAllDownMusic.size();
										play(queryAllDownMusic.get(position).url, 0);
										handler.sendEmptyMessage(updatestatu);
									}else if(flag==99){

										position = (position + 1)
												% audio.size();
										play("http://api.storyapp.example/storynew"
												+ audio.get(position).url, 0);
										handler.sendEmptyMessage(updatestatu);
									}
									break;
								case MODE_ONE: // 只播放一次

									break;
								case MODE_RADOM: // 随机播放
							   if (flag == 3) {
										position = getRandomPosition();
										play("http://api.storyapp.example/storynew"
												+ audio.get(position).url, 0);
										handler.sendEmptyMessage(updatestatu);
									} else if(flag==4){
										position = getRandomPosition();
										play(musicList.get(position).getUrl(), 0);
										handler.sendEmptyMessage(updatestatu);
									}
									 else if (flag == 5||flag==11||flag==14||flag==21||flag==22||flag==23) {
										position = getRandomPosition();
										play("http://api.storyapp.example/storynew"
												+ audio.get(position).url, 0);
										handler.sendEmptyMessage(updatestatu);
									} else if (flag == 6) {
										position = getRandomPosition();
										play(music1.get(position).url, 0);
										handler.sendEmptyMessage(updatestatu);

									} else if(flag==7){
										position = getRandomPosition();
										if(audio.get(position).musicId!=999)
										{
											play("http://api.storyapp.example/storynew"
										+ audio.get(position).url, 0);
										}else{
										play(audio.get(position).url, 0);
										}
										handler.sendEmptyMessage(updatestatu);
									}else if(flag==9){

									position = getRandomPosition();
										play(queryAllDownMusic.get(position).url, 0);
										handler.sendEmptyMessage(updatestatu);
									}else if(flag==99){
										position = getRandomPosition();
										play("http://api.storyapp.example/storynew"
												+ audio.get(position).url, 0);
										handler.sendEmptyMessage(updatestatu);
									}
									break;

								}

							}

						}
					}
				});
	}



	/**
	 * The receiver checks that the active list is non-empty before NEXT_MUSIC calls this. MODE_RADOM
	 * plays a random entry of the active list; there is no case for MODE_ONE, so next does nothing then.
	 */
	private void playNext() {
		// Every exit of this method ends in play(), which sets the same value again, or in no
		// change at all.
		isPause = "false";

		switch (currentMode) {
		case MODE_ORDER: // 顺序播放
			if (flag == 3) {
				// Going past the last item wraps to 0, otherwise position is pre-incremented. With
				// three items, position 2 becomes 0 and position 1 becomes 2.
				if (position + 1 == audio.size()) {
					position = 0;
					play("http://api.storyapp.example/storynew" + audio.get(0).url, 0);
					handler.sendEmptyMessage(5);
				} else {
					play("http://api.storyapp.example/storynew"
							+ audio.get(++position).url, 0);
					handler.sendEmptyMessage(5);
				}
			}
			else if(flag==4){
				if(mVisualizer!=null){
					mVisualizer.setEnabled(true);
				}
				
				if (position + 1 == musicList.size()) {
					position = 0;
					 play(musicList.get(0).getUrl(),0);
					 handler.sendEmptyMessage(5);
				} else {
					 play(musicList.get(++position).getUrl(),0);
					 handler.sendEmptyMessage(5);
				}
				
			}else if (flag == 5||flag==11||flag==14||flag==21||flag==22||flag==23) {
				 if (position + 1 == audio.size()) {
					 position = 0;
					play("http://api.storyapp.example/storynew" + audio.get(0).url, 0);
					handler.sendEmptyMessage(5);
				} else {
					play("http://api.storyapp.example/storynew"
							+ audio.get(++position).url, 0);
					handler.sendEmptyMessage(5);
				}
			}
			else if (flag == 6) {
				
				if (position + 1 == music1.size()) {
					position = 0;
					play(music1.get(0).url, 0);
				
					handler.sendEmptyMessage(5);
				} else {
					play(music1.get(++position).url, 0);
				
					handler.sendEmptyMessage(5);
				}
				
			}
			else if(flag==7){
				
				// Flag 7 moves position first, then chooses between the prefixed and the plain
				// path for the new item.
				if (position + 1 == audio.size()) {
					position = 0;
				} else {
					 position++;
				
				}
				 if (audio.get(position).musicId!=999) {
					 play("http://api.storyapp.example/storynew"
							 + audio.get(position).url, 0);
				 }else{
					 play(audio.get(position).url, 0);
				 }
				 handler.sendEmptyMessage(5);
			}else if(flag==9){
				
				if (position + 1 == queryAllDownMusic.size()) {
					position = 0;
					play(queryAllDownMusic.get(0).url, 0);
				
					handler.sendEmptyMessage(5);
				} else {
					play(queryAllDownMusic.get(++position).url, 0);
				
					handler.sendEmptyMessage(5);
				}
				
			}else if(flag==99){
				 if (position + 1 == audio.size()) {
					 position = 0;
					play("http://api.storyapp.example/storynew" + audio.get(0).url, 0);
					handler.sendEmptyMessage(5);
				} else {
					play("http://api.storyapp.example/storynew"
							+ audio.get(++position).url, 0);
					handler.sendEmptyMessage(5);
				}
			}

			break;

		// There is no break, so random mode picks a new position and then falls into the
		// single-repeat block, which plays whatever position holds. Single repeat therefore
		// replays the current item.
		case MODE_RADOM: // 随机播放
			position = getRandomPosition();
		case MODE_SINGLE_REPEAT: // 单曲循环

			// Flags with no branch here, such as 8 and 0, play nothing, but the status message
			// below is still posted.
			if (flag == 3) {
				play("http://api.storyapp.example/storynew"
						+ audio.get(position).url, 0);
				
			} else if(flag==4){
				if(mVisualizer!=null){
					mVisualizer.setEnabled(true);
				}
				play(musicList.get(position).getUrl(), 0);
		
			} 
			else if (flag == 5||flag==11||flag==14||flag==21||flag==22||flag==23) {
				play("http://api.storyapp.example/storynew"
						+ audio.get(position).url, 0);
			
			} else if (flag == 6) {
				play(music1.get(position).url, 0);
			
			}else if(flag==7){
				if (audio.get(position).musicId!=999) {
					play("http://api.storyapp.example/storynew"
							+ audio.get(position).url, 0);
						}else{
							play(audio.get(position).url, 0);
						}
			}else if(flag==9){
				play(queryAllDownMusic.get(position).url, 0);
				
			}else if(flag==99){
				play("http://api.storyapp.example/storynew"
						+ audio.get(position).url, 0);
			}
			handler.sendEmptyMessage(5);

			break;
		}
	}

	/**
	 * At index 0, ORDER mode moves to the list's last item. MODE_RADOM plays a random entry of the
	 * active list.
	 */
	private void playPrevious() {
		 isPause = "false";
		
		// Random and single repeat share the same fall-through as in playNext.
		switch (currentMode) {
		case MODE_RADOM: // 随机播放
			position = getRandomPosition();
		case MODE_SINGLE_REPEAT: // 单曲循环
			if (flag == 3) {
				play("http://api.storyapp.example/storynew"
						+ audio.get(position).url, 0);
			} else if(flag==4){
				if(mVisualizer!=null){
					mVisualizer.setEnabled(true);
				}
				play(musicList.get(position).getUrl(), 0);
		
			} 
			else if (flag == 5||flag==11||flag==14||flag==21||flag==22||flag==23) {
				play("http://api.storyapp.example/storynew"
						+ audio.get(position).url, 0);
			
			
			} else if (flag == 6) {
				play(music1.get(position).url, 0);
			
			}else if(flag==7){
				if (audio.get(position).musicId!=999) {
					play("http://api.storyapp.example/storynew"
							+ audio.get(position).url, 0);
						}else{
							play(audio.get(position).url, 0);
						}
			}else if(flag==9){
				play(queryAllDownMusic.get(position).url, 0);
				
			}else if(flag==99){
				play("http://api.storyapp.example/storynew"
						+ audio.get(position).url, 0);
			}
			break;
		case MODE_ORDER: // 顺序播放
		
			if (flag==3) {
				// The wrap assigns position inside the get index, so from index 0 both position
				// and the played item become the last entry.
				if (position - 1 < 0) {
					play("http://api.storyapp.example/storynew"
							+ audio.get(position = audio.size() - 1).url, 0);
				} else {
					position--;
					play("http://api.storyapp.example/storynew"
							+ audio.get(position).url, 0);
				}
			
			}
			else if(flag==4){
				if(mVisualizer!=null){
					mVisualizer.setEnabled(true);
				}
				if (position - 1 < 0) {
					play(musicList.get(position = musicList.size() - 1).getUrl(), 0);
				} else {
					position--;
					play(musicList.get(position).getUrl(), 0);
				}
				
			}else if (flag == 5||flag==11||flag==14||flag==21||flag==22||flag==23) {
				if (position - 1 < 0) {
					play("http://api.storyapp.example/storynew"
							+ audio.get(position = audio.size() - 1).url, 0);
				} else {
					position--;
					play("http://api.storyapp.example/storynew"
							+ audio.get(position).url, 0);
				}
			} else if (flag == 6) {
				if (position - 1 < 0) {
					play(music1.get(position = music1.size() - 1).url, 0);
				} else {
					position--;
					play(music1.get(position).url, 0);
				}
			}
			else if(flag==7){
				if (position - 1 < 0) {
					// The condition assigns position to the last index, and the play calls read
					// the same index again through audio.size() - 1.
					if (audio.get(position = audio.size() - 1).musicId!=999) {
						play("http://api.storyapp.example/storynew"
								+ audio.get(audio.size() - 1).url, 0);
							}else{
								play(audio.get(audio.size() - 1).url, 0);
							}
				
				} else {
					position--;
					
					if (audio.get(position).musicId!=999) {
						play("http://api.storyapp.example/storynew"
								+ audio.get(position).url, 0);
							}else{
								play(audio.get(position).url, 0);
							}
				}
			
			
			}else if(flag==9){
				if (position - 1 < 0) {
					play(queryAllDownMusic.get(position = queryAllDownMusic.size() - 1).url, 0);
				} else {
					position--;
					play(queryAllDownMusic.get(position).url, 0);
				}
			}else if(flag==99){
				if (position - 1 < 0) {
					play("http://api.storyapp.example/storynew"
							+ audio.get(position = audio.size() - 1).url, 0);
				} else {
					position--;
					play("http://api.storyapp.example/storynew"
							+ audio.get(position).url, 0);
				}
			}
			break;
		// Play-once mode ignores previous.
		case MODE_ONE: // 只播放一次

			break;

		}
	}

	/**
	 * Picks the size from the same flag-to-list mapping as playback: flag 4 uses the device list,
	 * 6 uses history, 9 uses downloads and every other flag uses audio. Math.random() is in [0,1),
	 * so with five items 0.93 gives index 4, and the current track may be picked again.
	 */
	private int getRandomPosition() {
		int size = flag == 4 ? musicList.size() : flag == 6 ? music1.size() : flag == 9 ? queryAllDownMusic.size() : audio.size();
		// An empty list yields 0, which the caller then uses as an index.
		int position = (int) (Math.random() * size);

		return position;
	}

	/**
	 * reset() is required before setDataSource on a player that has already been used. prepare()
	 * blocks the calling thread until the source is ready, and the prepared listener then starts
	 * playback.
	 */
	private void play(String currentMusic, int pcurrentPosition) {

		LogUtils.i("play()=====");
		
		isPause = "false";
		currentPosition = pcurrentPosition;

		mediaPlayer.reset();// 重置音乐路径
		LogUtils.i("reset()");
		try {
			mediaPlayer.setDataSource(currentMusic);// 设置音乐地址
			mediaPlayer.prepare();
			LogUtils.i("prepare()");
				// Only flags 5 and 4 add a history row. Flag 4 rows get id 1 and a blank image
				// because device items have neither.
				if (flag == 5) {
					
					LogUtils.i("插入已播放记录====");
					db.inseart(audio.get(position).musicName,
							audio.get(position).author,currentMusic,audio.get(position).musicId,audio.get(position).imgUrl);
					
					// The stored name is the fallback that toUpdatestatu broadcasts when no list
					// supplies one.
					SharedPreferencesUtils.putString(this, "currMusicName", audio.get(position).musicName);
				} else if (flag == 4) {
					db.inseart(musicList.get(position).getTitle(),
							musicList.get(position).getArtist(),currentMusic,1," ");
					SharedPreferencesUtils.putString(this, "currMusicName", musicList.get(position).getTitle());
				}else if(audio.size()!=0){
					SharedPreferencesUtils.putString(this, "currMusicName", audio.get(position).musicName);
				}
			LogUtils.i("updatestatu========");
			handler.sendEmptyMessage(updatestatu);
			
		} catch (Exception e) {
			LogUtils.i("Exception=====");
			Intent intent = new Intent();
			intent.setAction("MEDIA_ERROR");
			sendBroadcast(intent);
			
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// No command is read from the start intent; control arrives only through the registered
		// receiver.
		super.onStart(intent, startId);
	}

	/* 更改播放模式 */
	public void changeMode() {
		// The pre-increment and the modulo 2 alternate the mode between ORDER and SINGLE_REPEAT.
		currentMode = (++currentMode) % 2;
	}

	// 广播接收者
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.dalnetix.mzdd.CHANGEMODE")) {
				// Missing extras reset the mode to ORDER (0).
				currentMode = intent.getIntExtra("mode", 0);
			}

			if (action.equals("com.dalnetix.mzdd.NEXT_MUSIC")) {

				// Each flag checks its own list for null or emptiness before calling playNext.
				// Flags 0 and 8 have no branch, so next does nothing for them.
				if (flag == 3) {
					if (audio != null && audio.size() != 0) {
						playNext();
					}

				} else if(flag==4){
					if(musicList!=null && musicList.size() != 0){
						if(mVisualizer!=null){
							mVisualizer.setEnabled(true);
						}
						playNext();
						
					}
					
				}
				else if (flag == 5||flag==11||flag==14||flag==21||flag==22||flag==23) {
					if (audio != null && audio.size() != 0) {
						playNext();
					}
				} else if (flag == 6) {
					if (music1 != null && music1.size() != 0) {
						playNext();
					}

				} else if(flag==7){

					if (audio != null && audio.size() != 0) {
						playNext();
					}
				}else if(flag==9){

					if (queryAllDownMusic != null && queryAllDownMusic.size() != 0) {
						playNext();
					}
				}else if(flag==99){

					if (audio != null && audio.size() != 0) {
						playNext();
					}
				}
			}
			if (action.equals("com.dalnetix.mzdd.PREVIOUS_MUSIC")) {
				if (flag == 3) {
					if (audio != null && audio.size() != 0) {
						playPrevious();
					}
				}else if(flag==4){
					if(musicList!=null && musicList.size() != 0){
						if(mVisualizer!=null){
							mVisualizer.setEnabled(true);
						}
						playPrevious();
					}
					
				}
				else if (flag == 5||flag==11||flag==14||flag==21||flag==22||flag==23) {
					if (audio != null && audio.size() != 0) {
						playPrevious();
					}
				} else if (flag == 6) {
					if (music1 != null && music1.size() != 0) {
						playPrevious();
					}

				}else if(flag==7){
					if (audio != null && audio.size() != 0) {
						playPrevious();
					}
				}else if(flag==9){
					if (queryAllDownMusic != null && queryAllDownMusic.size() != 0) {
						playPrevious();
					}
				}else if(flag==99){

					if (audio != null && audio.size() != 0) {
						playPrevious();
					}
				}
			}

			if (action.equals("com.dalnetix.mzdd.PAUSE")) {

				System.out.println("dev==收到暂停广播");
				// colorRun.ZanTingYinYue is called only when a visualizer exists, just before the
				// capture is switched off.
				if (mVisualizer != null) {
					LogUtils.i("暂停了");
					application.colorRun.ZanTingYinYue();
					mVisualizer.setEnabled(false);
				}

				Pause();

			}
			if (action.equals("com.dalnetix.mzdd.TIME")) {

				// The old timer and countdown are dropped and all counters zeroed before the new
				// request is read, so each TIME broadcast replaces the previous schedule, and one
				// with both extras at 0 simply cancels it.
				if (timer != null) {
					timer.cancel();
				}
				handler.removeMessages(2);
				timeSongCount = 0;
				tempSongCount = 0;
				curSongCount = 0;
				t = 0;
				// A non-zero "song" wins, and "time" is then ignored.
				timeSongCount = intent.getIntExtra("song", 0);
				if (timeSongCount != 0) {
					tempSongCount = timeSongCount;
				} else {
					// "time" is in milliseconds. The countdown display starts at once and the
					// Timer pauses playback after t ms.
					t = intent.getIntExtra("time", 0);
					timer = new Timer();
					if (t != 0) {
						handler.sendEmptyMessage(2);
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// This runs on the Timer's own thread, not the handler's thread.
								Pause();
								t = 0;
								Intent intent = new Intent();
								intent.setAction("TIME_SCHEDULE_FINISHED");
								sendBroadcast(intent);
								handler.removeMessages(2);
							}
						}, t);
					}

				}

			}
			if (action.equals("com.dalnetix.mzdd.PAUSEPLAY")) {

				if (mVisualizer != null) {
					mVisualizer.setEnabled(true);
				}

				PausePlay();

			}

			// Stops current playback, then reloads history and reads every extra before the flag
			// decides what to play. partId, userId and beUserId default to their previous values,
			// so they persist across starts.
			if (action.equals("com.dalnetix.mzdd.START_MUSIC")) {
				if (mediaPlayer.isPlaying()) {
					MLog.e("正在播放-----");
					mediaPlayer.stop();
				}
				loadMusicSize=intent.getIntExtra("size", 0);// 获取总长度
				MLog.e("收到长度---"+loadMusicSize);
				musicName=intent.getStringExtra("musicname");
				db=new MyDataBaseHelp(getApplicationContext());
				
				queryAllMusic = db.queryAllMusic();

				music1 = new ArrayList<Audi>();
				for (int i = queryAllMusic.size() - 1; i >= 0; i--) {
					music1.add(queryAllMusic.get(i));
				}
				position = intent.getIntExtra("position", 0);
				sortId = intent.getIntExtra("sortId", 0);
				flag = intent.getIntExtra("flag", 0);
				MLog.e("flag--------------------                 " + flag);
				url=intent.getStringExtra("url");

				key=intent.getIntExtra("key", 0);//加个键  区分图片组
				partId=intent.getIntExtra("partId", partId);
				
				userId=intent.getIntExtra("userId", userId);
			    beUserId=intent.getIntExtra("beUserId",beUserId);
				
				LogUtils.i("flag===="+flag);
			// Flag 0 also loads through getData, and the second chain below has no branch for it.
			if(flag==0){

				audio.clear();
				getData();
			}
			
				// For the network flags, playback begins in the HTTP response callback, not here.
				if (flag == 5||flag==11||flag==14||flag==21||flag==22||flag==23) {
					audio.clear();
					getData();
					
				}else if(flag==4){
					audio.clear();
					if(mVisualizer!=null){
						mVisualizer.setEnabled(true);
					}
					play(musicList.get(position).getUrl(), 0);
				}else if(flag==3){
					audio.clear();
					getData();
				}else if(flag==7){
					audio.clear();
					getData();
				}
				else if (flag == 6) {
					// Flag 6 plays only when history is non-empty. Flag 9 indexes the freshly
					// loaded downloads without such a check.
					if (music1.size() != 0) {
						audio.clear();
						play(music1.get(position).url, 0);
					}

				}else if(flag==8){
					audio.clear();
					play("http://api.storyapp.example/storynew"+url, 0);
				}
				else if(flag==9){
					queryAllDownMusic = db.queryAllDownMusic();
					audio.clear();
					play(queryAllDownMusic.get(position).url, 0);
				
				}else if(flag==99){
					audio.clear();
					getData();
				}

		}

			// Skips straight to the next item without the per-flag emptiness checks used for
			// NEXT_MUSIC.
			if (action.equals("CONFIRM_MEDIA_ERROR")) {
				playNext();
			}
			// The offset is in milliseconds and is also stored, although the next play()
			// overwrites it.
			if (action.equals("com.dalnetix.mzdd.PLAYTO")) {
				// 播放到一定位置
				currentPosition = intent.getIntExtra("currentPosition", 0);
				mediaPlayer.seekTo(currentPosition);
			}
			if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				if (mediaPlayer.isPlaying()) {
					Pause();
				}
			} else if (phoneStateListener == null) {
				TelephonyManager tm = (TelephonyManager) getApplicationContext()
						.getSystemService(Service.TELEPHONY_SERVICE);
				tm.listen(phoneStateListener = new PhoneStateListener() {
					public void onCallStateChanged(int state,
							String incomingNumber) {
						super.onCallStateChanged(state, incomingNumber);
						switch (state) {
						case TelephonyManager.CALL_STATE_RINGING: // 来电
							if (mediaPlayer.isPlaying()) {
								Pause();
							}
							break;
						case TelephonyManager.CALL_STATE_OFFHOOK: // 接电话
							if (mediaPlayer.isPlaying()) {
								Pause();
							}
							break;
						default:
							break;
						}
					}
				}, PhoneStateListener.LISTEN_CALL_STATE);
			}
		}

	}

	/********************* 以下是播放控制相关 ********************/
	public void PausePlay() {
		isPause = "false";
		
		if (timeSongCount!=0&&curSongCount-1==timeSongCount) {
			timeSongCount = 0;
			switch (currentMode) {
			case MODE_ORDER: // 顺序播放
			
				
				 if (flag == 3) {
					// Same wrap rule as at completion: with four items, position 3 becomes 0.
					position = (position + 1) % audio.size();
					play("http://api.storyapp.example/storynew"
							+ audio.get(position).url, 0);
					handler.sendEmptyMessage(updatestatu);
				}else if(flag==4){
					 
					if(mVisualizer!=null){
						mVisualizer.setEnabled(true);
					}
					position = (position + 1)
							% musicList.size();
					play(musicList.get(position).getUrl(), 0);
					handler.sendEmptyMessage(updatestatu);
					
				} else if (flag == 5||flag==11||flag==14||flag==21||flag==22||flag==23||flag==99) {
					position = (position + 1) % audio.size();
					play("http://api.storyapp.example/storynew"
							+ audio.get(position).url, 0);
					handler.sendEmptyMessage(updatestatu);
				} else if (flag == 6) {
					position = (position + 1) % music1.size();
					play(music1.get(position).url, 0);
					handler.sendEmptyMessage(updatestatu);

				} else if(flag==7){
					position = (position + 1)
							% audio.size();
					if(audio.get(position).musicId!=999)
					{
						play("http://api.storyapp.example/storynew"
								+ audio.get(position).url, 0);
					}else{
						play(audio.get(position).url, 0);
					}
					
					handler.sendEmptyMessage(updatestatu);
				}
				else if(flag==9){

					position = (position + 1)
							% queryAllDownMusic.size();
					play(queryAllDownMusic.get(position).url, 0);
					handler.sendEmptyMessage(updatestatu);
				}

				break;

			// Play-once and single repeat both restart the completed track.
			case MODE_ONE: // 只播放一次
			case MODE_SINGLE_REPEAT: // 单曲循环
				mediaPlayer.start();
				break;
			case MODE_RADOM: // 随机播放
				if (flag == 3) {
					position = getRandomPosition();
					play("http://api.storyapp.example/storynew"
							+ audio.get(position).url, 0);
					handler.sendEmptyMessage(updatestatu);
				}
				else if(flag==4){
					position = getRandomPosition();
					play(musicList.get(position).getUrl(), 0);
					handler.sendEmptyMessage(updatestatu);
				}
				
				else if (flag == 5||flag==11||flag==14||flag==21||flag==22||flag==23||flag==99) {
					position = getRandomPosition();
					play("http://api.storyapp.example/storynew"
							+ audio.get(position).url, 0);
					handler.sendEmptyMessage(updatestatu);
				} else if (flag == 6) {
					position = getRandomPosition();
					play(music1.get(position).url, 0);
					handler.sendEmptyMessage(updatestatu);

				}
				else if(flag==7){
					position = getRandomPosition();
					play(audio.get(position).musicId != 999 ? "http://api.storyapp.example/storynew"
							+ audio.get(position).url : audio.get(position).url, 0);
					handler.sendEmptyMessage(updatestatu);
				}else if(flag==9){

				position = getRandomPosition();
					play(queryAllDownMusic.get(position).url, 0);
					handler.sendEmptyMessage(updatestatu);
				}
				break;

			}
		} else {
			mediaPlayer.start();
		}
	}

	/**
	 * Also called from the Timer thread and from the phone listener, besides the receiver and
	 * completion.
	 */
	public void Pause() {
		isPause = "true";
		
		mediaPlayer.pause();
	}

	public void cancelTime() {
	}

	/** 发送睡眠时间到界面中显示 */
	private void sendTime() {
		Intent intent = new Intent();
		intent.setAction("SHOW_SCHEDULE_TIME");
		if (t > 1000) {
			intent.putExtra("time", StringUtil.formatVideoDuration(t));
			t = t - 1000;
		} else {
			intent.putExtra("time", "00:00");
		}
		sendBroadcast(intent);
		handler.sendEmptyMessageDelayed(2, 1000);
	}

	/**
	 * Sends a count text while tempSongCount is at least 1 and the final-track text once it
	 * reaches 0, under the extra key "songcout".
	 */
	private void sendSongCount() {
		Intent intent = new Intent();
		intent.setAction("SHOW_SCHEDULE_SONGCOUNT");
		if (tempSongCount >= 1) {
			intent.putExtra("songcout", "再播" + tempSongCount + "首");
		} else {
			intent.putExtra("songcout", "最后一首");
		}
		sendBroadcast(intent);

	}

	/**
	 * songTime is the duration multiplied by s, and playback pauses only when the current position
	 * equals it exactly. The check repeats every second while the duration is under one hour.
	 */
	private void setSongTiming(int s) {

		if (mediaPlayer != null) {
			Intent intent = new Intent();
			intent.setAction("com.dalnetix.mzdd.STATE");
			intent.putExtra("isplay", mediaPlayer.isPlaying());
			if (mediaPlayer.getDuration() < 3600000) {
				songTime = mediaPlayer.getDuration() * s;
				if (songTime == mediaPlayer.getCurrentPosition()) {
					Pause();
				}
				handler.sendEmptyMessageDelayed(3, 1000);
			}
		}
	}

	@Override
	public void onDestroy() {
		// mbr is still null if the setup thread has not yet registered the receiver.
		if(mbr!=null){
		unregisterReceiver(mbr);
		}
		super.onDestroy();
		// Removing every message ends the status loop, the countdown and the timing checks.
		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
		}
		if (phoneStateListener != null) {
			TelephonyManager tm = (TelephonyManager) getApplicationContext()
					.getSystemService(Service.TELEPHONY_SERVICE);
			tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (mediaPlayer != null) {
			// The visualizer is released before the player whose session it is attached to.
			if (mVisualizer!=null) {
				LogUtils.i("关闭波形");
				mVisualizer.setEnabled(false);
				mVisualizer.release();
			}
			LogUtils.i("准备复位");
			mediaPlayer.release();
			LogUtils.i("复位成功");
			mediaPlayer = null;
		}

	}

	class Music {

	}

	/**
	 * Builds one of two request shapes from flag, posts it to url and parses the JSON reply into
	 * audio. It then plays audio at position, so position has to fit the parsed list.
	 */
	private void getData() {
		LogUtils.i("flag=====" + flag);

		// First shape: page 1, a size of loadMusicSize or 100 when that is 0, the login user id,
		// and a filter whose key name depends on the flag.
		if (flag==11||flag==14||flag==21||flag==22) {
			RequestParams params = new RequestParams();
			params.put("pageModel.pageIndex", 1);
			
		
			   if (loadMusicSize != 0) {
				   params.put("pageModel.pageSize", loadMusicSize);
		            } else {
		        params.put("pageModel.pageSize", 100);
		    }
			params.put("user.id", user_Id);
			if (flag==11) {
				params.put("sortId", sortId);
			}
			if (flag==14){
				params.put("smallSortId", sortId+"");
			}
			if (flag==21) {
				LogUtils.i("=====sortId"+sortId);
				params.put("sortid",sortId);
			}
			if(flag==22){
				params.put("info", sortId);
				LogUtils.i("flag22  sortId==="+sortId);
			}
		
		
		MLog.e("service: "+url+"?"+params.toString());
			MyApplication.ahc.post(url, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers,
								JSONObject response) {
							LogUtils.i("网络连接成功...");
							super.onSuccess(statusCode, headers, response);

							MLog.showLogCompletion(response.toString());
							JSONArray jsonArray;
							JSONObject j;

							try {
								  // 11 and 14 read the "musicList" array, while 21 and 22 read
								  // "jy".
								  if(flag==11||flag==14){
									  jsonArray = response.getJSONArray("musicList");	   
								  }else{
								jsonArray = response.getJSONArray("jy");
								  }
						
							
								LogUtils.i("jsonArray的长度==="+jsonArray.length());
								if(flag==11||flag==14){
									 for (int i = 0; i < jsonArray.length(); i++) {

											j = jsonArray.getJSONObject(i);

											String musicName = j.optString("musicName", "");
										String imgUrl = j.optString("imgUrl", "");
										String url = j.optString("url", "");
									
										
										
										int musicId = j.optInt("musicId", 0);
										int addtop = j.optInt("addTop", 0);
										int listenCount =j.optInt("listenCount", 0);
										int shareCount = j.optInt("shareCount", 0);
										int downLoadCount =j.optInt("downLoadCount", 0);
										String url2 = j.optString("url2", "");
										
										double opl=j.optDouble("productOPL", 0);
										String author = j.optString("author", "");
										Audi audi = new Audi(musicName, imgUrl, url,
												musicId, addtop, listenCount,
												shareCount, downLoadCount, opl, author);
								audi.imgUrl2=url2;
										// Only entries whose opl is 0 are kept, as Activity_ListDetails
										// lists them. For 21 and 22 it comes from productOPL or OPL.
										if (audi.opl == 0 || audi.opl == 0) {
											audio.add(audi);
										}
									
									}
								}
								if(flag==21){
									LogUtils.i("flag为21的时候解析jsonArray");
									 for (int i = 0; i < jsonArray.length(); i++) {

											j = jsonArray.getJSONObject(i);

											String musicName = j.optString("musicName", "");
										String imghurl = j.optString("imghurl");
										int listenCount = j.optInt("listenCount", 0);
										
										int addTop = j.optInt("addtop", 0);
										String url = j.optString("url");
									
										
										
										double productOPL = j.optDouble("productOPL", 0.0);
										int smllsmall_id = j.optInt("smll_id", 0);
										int musicId = j.optInt("productid", 0);
									String author =j.optString("author");
									String url2 = j.optString("url2", "");
										Audi audi = new Audi(musicName, imghurl, listenCount,
												addTop, url, productOPL, musicId,
												smllsmall_id,author);
										audi.imgUrl2=url2;
										if (audi.opl == 0 || audi.opl == 0) {
											audio.add(audi);
										}
									
									}
								}
								if (flag==22) {
									 for (int i = 0; i < jsonArray.length(); i++) {
											
											j = jsonArray.getJSONObject(i);

											String musicName = j.optString("musicName", "");//标题
										String imgUrl = j.optString("imgUrl",""); //头像
										int listenCount =j.optInt("listenCount", 0);
									int addTop = j.optInt("addTop", 0);
									String url = j.optString("url", "");
									double opl = j.optDouble("OPL", 0.0);
								int smllsmall_id = j.optInt("SmllSmall_ID", 0);
								int smll_ID = j.optInt("Smll_ID", 0);
									int musicId = j.optInt("id", 0);
										String author = j.optString("author", "");
								String url2 = j.optString("url2", "");
										Audi audi;
										// When Smll_ID is 0 it takes SmllSmall_ID, so 0 and 7 give
										// 7. Both branches construct the same kind of object.
										if(smll_ID==0){
											smll_ID=smllsmall_id;
											 audi = new Audi(musicName, imgUrl, listenCount,
													addTop, url, opl, musicId,	smll_ID,author);
										}else{
											 audi = new Audi(musicName, imgUrl, listenCount,
														addTop, url, opl, musicId,	smll_ID,author);
										}
										audi.imgUrl2=url2;
								if (audi.opl == 0 || audi.opl == 0) {
									audio.add(audi);
								}
									}
								}
								// The play call comes after all parsing, so only the entries with
								// opl 0 are counted when position is resolved.
								play(
										"http://api.storyapp.example/storynew"
												+ audio.get(position).url, 0);

							} catch (JSONException e) {
								e.printStackTrace();
								LogUtils.i("JSONException=====");
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							LogUtils.i("onFailure=====");
						}

						
					});
		} else {
			RequestParams params = new RequestParams();
			// Second shape: flag 99 replaces url with a fixed endpoint and sends both user ids.
			if(flag==99){
				url = "http://api.storyapp.example/storynew/admingetShareByUserIdAndUserId";// 接口地址
				params.put("userId", userId);
				 params.put("beUserId",beUserId);
			}
			
			if (flag==5||flag==11||flag==14||flag==21||flag==22||flag==23) {
				 System.out.println("dev=="+"   =" +key );
				// key 3 sends sortId as "type", key 4 sends partId and any other key sends
				// "sortId".
				if(key==3){
					
					params.put("type", sortId);
			}else if(key==4){
				params.put("partId", partId);
			}else{
				params.put("sortId", sortId);
			}
			}
			// Flags 3 and 7 send sortId under the name "userId".
			if (flag == 3) {
					params.put("userId", sortId);
					}
			if (flag == 7) {
				params.put("userId", sortId);
			}
			

			params.put("pageModel.pageIndex", 1);
			params.put("pageModel.pageSize", 100);

			// This shape takes user.id from UserPreference, not from the login preferences used by
			// the first shape.
			params.put("user.id", UserPreference.getInstance().getUserID());
			MyApplication.ahc.post(url, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							MLog.showLogCompletion(response.toString());
							JSONArray jsonArray = null;
							JSONObject j;
							try {
								
								// The map is cleared on every response, so a repeated flag 7 load
								// does not duplicate groups.
								uploadMap.clear();
								if (flag == 7) {
									// 本地录音记录，尚未上传
									String localRecords = SharedPreferencesUtils.getString(getApplicationContext(), "local_recoder", "null");
									if (!localRecords.equals("null")) {
										
									String[]	strs = localRecords.split(",");
										for (String str : strs) {
											
											// Empty pieces, such as those from "a,,b" or a
											// trailing comma, are skipped.
											if (str.equals("")) {
												continue;
											}
											String imgUrl = "";
											String author = "";
											String price = "";
											String age = "";
											String musicName = SharedPreferencesUtils
													.getString(
															getApplicationContext(),
															str + "_"
																	+ "Name",
															"默认音频名");

											String createDate = SharedPreferencesUtils
													.getString(
															getApplicationContext(),
															str, "2012-12-12");
											String url = str;
											int downLoadCount = 0;
											int addTop = 0;
											int listenCount = 0;
											// 999 marks these as local, which makes play calls use
											// the url without the server prefix.
											musicId = 999;
											List<Audi> tempList;
											if (uploadMap.containsKey(createDate)) {		
												tempList = uploadMap.get(createDate);
											} else {
												tempList = new ArrayList<Audi>();
												uploadMap.put(createDate, tempList);
											}
											tempList.add(new Audi(imgUrl, author,price,age,musicName,
													createDate, url, downLoadCount,addTop,musicId, listenCount));
									
										}
									}
									}
								
								
								
								
								// Array names by flag: 3 reads "collectList", 5, 23 and 0 read
								// "musicList", 7 reads "uploadList" and 99 reads "list".
								if (flag == 3) {
									jsonArray = response
											.getJSONArray("collectList");
								}
								if (flag == 5 || flag == 23 || flag == 0) {
									
									
									jsonArray = response.getJSONArray("musicList");
		
								}
								if(flag==7){
									jsonArray = response.getJSONArray("uploadList");
								}
								if(flag==99){
									jsonArray = response.getJSONArray("list");
								}

								for (int i = 0; i < jsonArray.length(); i++) {
									j = jsonArray.getJSONObject(i);
									String imgUrl;
									
									// With key 3 or 4 the cover comes from "userImg", otherwise
									// from "imgUrl".
									if(key==3){
									imgUrl = j.optString("userImg");
									}else if(key==4){
										imgUrl = j.optString("userImg");
									}
									else{
									imgUrl = j.optString("imgUrl");
									}
									
									String author = j.optString("author");
									String price = j.optString("price");
									String age = j.optString("age");
									
									String musicName = j.optString("musicName");
									
									String createDate = j.optString("createDate");
									String url = j.optString("url");
									int downLoadCount = j
											.optInt("downLoadCount");
									int addTop;
									if(flag==7){
										addTop = j.optInt("topCount");
									}else{
										addTop = j.optInt("addTop");
									}
									
									
									int listenCount = j.optInt("listenCount");
			
									// Keeps the text before the first whitespace, so a date
									// followed by a time groups under the date alone.
									createDate = createDate.split("\\s+")[0];

									// Flag 7 entries are grouped by date in uploadMap and added to
									// audio only after the loop.
									if(flag==7){
										musicId = j.optInt("showId");
										// 将已上传的文件临时保存
										List<Audi> tempList;
										if (uploadMap.containsKey(createDate)) {
											tempList = uploadMap.get(createDate);
										} else {
											tempList = new ArrayList<Audi>();
											uploadMap.put(createDate, tempList);
										}
										tempList.add(new Audi(imgUrl,author,price,age,musicName,
												createDate, url, downLoadCount,addTop,musicId, listenCount));
									}else{
									
									if (flag!=7) {
										// key 3 takes the id from "showId", other keys from
										// "musicId".
										if(key==3){
										musicId = j.optInt("showId");
										}else{
											musicId=  j.optInt("musicId");
										}
									}else{
										musicId = j.optInt("showId");
									}
									
									audio.add(new Audi(imgUrl,author,price,age,musicName,
											createDate, url, downLoadCount,addTop,musicId, listenCount));
									}
								}
								// Groups are appended newest date first. Within a date, local
								// records come before uploaded ones because they were added to the
								// group earlier.
								if(flag==7){
									for (Map.Entry<String, List> entry : uploadMap
											.entrySet()) {
										audio.addAll(entry.getValue());
									}
									if (audio.get(position).musicId!=999) {
										play("http://api.storyapp.example/storynew"
												+ audio.get(position).url, 0);
									}else{
										play(audio.get(position).url, 0);
									}
								}else{
								play(
										"http://api.storyapp.example/storynew"
												+ audio.get(position).url, 0);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						

						@Override
						public void onFailure(int statusCode,
								Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}
					});
		}
	}
	

}
