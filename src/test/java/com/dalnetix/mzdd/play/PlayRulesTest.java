/*
 * Plays tracks through MusicService and the two player screens under Robolectric, checking how the
 * service moves between tracks, stops on a timer, handles calls and fills the light frames. Before
 * each test, setUp runs Phone.phone, which clears the shadow player, the download and loader
 * singletons and the MediaStore table. Every test then calls start(false) before opening any
 * player screen. Progress is read through Phone.playing, which matches the shadow player's data
 * source against an expected address. Time moves with AppStart.run, so a track ends by running
 * past the 60000 ms length Phone.playable gives every source.
 */
package com.dalnetix.mzdd.play;

import static com.dalnetix.mzdd.play.Phone.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupWindow;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_LocalMusic;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.db.MyDownloadUtils;
import com.dalnetix.mzdd.new_activity.Activity_LocalPlay;
import com.dalnetix.mzdd.utils.MusicAgreement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubs.host.AppStart;

/** The rules the playback jobs rest on: next, previous and random over each kind of list, timers, rhythm. */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

	/**
	 * Has no query string; the sort goes in its own sortId extra.
	 */
	static final String SORT_URL = "http://www.storyhost.example/storynew/admingetMusicAll";

	@Before
	public void setUp() {
		// Runs before every test, so one test's player, songs and singletons do not carry into the
		// next.
		phone();
	}

	/** The player screen as a music tab tile opens it on the track at position of sort 4 (清晨, 小溪, 晚风). */
	static Activity sort4(int position) {
		// The name comes from the same three-name array, so position must be 0 to 2. Tests see
		// sort4(0), sort4(1) and sort4(2) play 112.wav, 113.wav and 114.wav.
		return AppStart.open(new Intent(app, Activity_Play.class).putExtra("position", position).putExtra("sortId", 4)
				.putExtra("url", SORT_URL).putExtra("musicname", new String[] { "清晨", "小溪", "晚风" }[position]).putExtra("flag", 5));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Lets the playing track finish. */
	static void finish() {
		// 60100 ms is 100 ms past the 60000 ms length of every registered source, so the playing
		// track reaches completion once.
		AppStart.run(60100);
	}

	/** Two finished downloads, as the download list plays them (flag 9). */
	static Activity downloads() {
		for (String n : new String[] { "d1", "d2" }) {
			Audi a = new Audi();
			a.url = "/audio/" + n + ".wav";
			a.musicName = n;
			MyDownloadUtils.getInstance().addDown(a);
			// Each download is marked done with a local file, and that file is registered as
			// playable, since the player must open the file and not the /audio path.
			MyDownloadUtils.getInstance().onChangeState(a.url, "/sdcard/MZAUDIO/download/" + n + ".mp3");
			playable("/sdcard/MZAUDIO/download/" + n + ".mp3");
		}
		return AppStart.open(new Intent(app, Activity_Play.class).putExtra("flag", 9).putExtra("position", 0).putExtra("musicname", "d1"));
	}

	@Test
	public void nextAndPreviousWrapAroundEachKindOfList() throws Exception {
		song("a", "/sdcard/Music/a.mp3", true);
		song("b", "/sdcard/Music/b.mp3", true);
		start(false);
		// A free item of a small-sort list (ContentFragment): the service fetches the list for flag 23.
		AppStart.open(new Intent(app, Activity_Play.class).putExtra("flag", 23).putExtra("sortId", 11).putExtra("position", 0)
				.putExtra("url", "http://api.audio-service.example/storynew/userfindProduct").putExtra("musicname", "小熊过河"));
		// Position 0 of the fetched list must play 101.wav.
		waitPlaying(BASE + "/audio/101.wav");
		// Server list: next at the end starts over, previous at the start goes to the end and stays there.
		Activity play = sort4(2);
		// Trace of sort 4 (112, 113, 114): from 114, next wraps to 112 and previous returns to
		// 114. Next goes to 112 again, and when that track ends, 113 follows.
		waitPlaying(BASE + "/audio/114.wav");
		click(play, R.id.im_next);
		waitPlaying(BASE + "/audio/112.wav");
		click(play, R.id.im_last);
		waitPlaying(BASE + "/audio/114.wav");
		assertEquals("晚风", text(play, R.id.tv_nameplay));
		click(play, R.id.im_next);
		waitPlaying(BASE + "/audio/112.wav");
		finish();
		waitPlaying(BASE + "/audio/113.wav");

		// History (newest first: 小溪, 清晨, 晚风) holds whole URLs.
		AppStart.open(new Intent(app, Activity_Play.class).putExtra("flag", 6).putExtra("position", 2).putExtra("musicname", "晚风"));
		// Position 2 of the history is 114.wav. When it ends, the list wraps to position 0, which
		// is 113.wav, and previous from there goes back to 114.wav. The buttons of the first
		// screen act on the list the latest screen queued.
		waitPlaying(BASE + "/audio/114.wav");
		finish();
		waitPlaying(BASE + "/audio/113.wav");
		click(play, R.id.im_last);
		waitPlaying(BASE + "/audio/114.wav");

		// Downloads play their files.
		downloads();
		waitPlaying("/sdcard/MZAUDIO/download/d1.mp3");
		finish();
		// d1 ends and d2 plays; next from the last download wraps to d1.
		waitPlaying("/sdcard/MZAUDIO/download/d2.mp3");
		click(play, R.id.im_next);
		waitPlaying("/sdcard/MZAUDIO/download/d1.mp3");

		// The phone's songs.
		Activity local = AppStart.open(new Intent(app, Activity_LocalPlay.class).putExtra("flag", 4).putExtra("position", 0)
				.putExtra("localFlag", 10).putExtra("musicname", "a"));
		waitPlaying("/sdcard/Music/a.mp3");
		click(local, R.id.im_last);
		// With songs a then b, previous from a wraps to b and next from b wraps back to a.
		waitPlaying("/sdcard/Music/b.mp3");
		assertEquals("b", text(local, R.id.tv_nameplay));
		click(local, R.id.im_next);
		waitPlaying("/sdcard/Music/a.mp3");
		// No MEDIA_ERROR broadcast may have been sent during any of the lists above.
		assertEquals(0, sent("MEDIA_ERROR"));
	}

	@Test
	public void anAlbumQueuesOnlyItsFreeTracksAsItsScreenListsThem() throws Exception {
		start(false);
		// Album 10 holds 小红帽 (paid) then 三只小猪: the album screen (Activity_ListDetails) lists the
		// free one at position 0.
		AppStart.open(new Intent(app, Activity_Play.class).putExtra("flag", 11).putExtra("sortId", 10).putExtra("position", 0)
				.putExtra("url", "http://www.storyhost.example/storynew/admingetMusicListBySmallSortId")
				.putExtra("musicname", "三只小猪").putExtra("size", 2));
		// Position 0 must resolve to 106.wav, even though the size extra counts both tracks.
		waitPlaying(BASE + "/audio/106.wav");
		assertEquals(0, sent("MEDIA_ERROR"));
	}

	@Test
	public void randomPlaysAnyEntryOfTheListThatPlays() throws Exception {
		song("a", "/sdcard/Music/a.mp3", true);
		song("b", "/sdcard/Music/b.mp3", true);
		start(false);
		Activity play = sort4(0);
		waitPlaying(BASE + "/audio/112.wav");
		click(play, R.id.iv_playmode);
		// The first tap selects the mode repeatOneReplays… relies on. The second tap selects
		// random, as the toast confirms.
		click(play, R.id.iv_playmode);
		assertEquals("已切换到随机播放", ShadowToast.getTextOfLatestToast());
		Set<String> heard = new HashSet<String>();
		for (int i = 0; i < 30; i++) {
			// Alternating next and previous, with 600 ms each for the name to update. Over 30
			// picks, all three names of sort 4 must appear.
			click(play, i % 2 == 0 ? R.id.im_next : R.id.im_last);
			AppStart.run(600);
			heard.add(text(play, R.id.tv_nameplay));
		}
		assertTrue(heard.toString(), heard.contains("晚风") && heard.contains("清晨") && heard.contains("小溪"));

		// The phone's songs, track after track.
		Activity local = AppStart.open(new Intent(app, Activity_LocalPlay.class).putExtra("flag", 4).putExtra("position", 0)
				.putExtra("localFlag", 10).putExtra("musicname", "a"));
		waitPlaying("/sdcard/Music/a.mp3");
		heard.clear();
		for (int i = 0; i < 16; i++) {
			// Random mode carries over to the phone's songs. Over 16 finished tracks, both names
			// must be shown.
			finish();
			heard.add(text(local, R.id.tv_nameplay));
		}
		assertEquals(2, heard.size());
		assertEquals(0, sent("MEDIA_ERROR"));
	}

	@Test
	public void repeatOneReplaysTheTrackWhateverListItCameFrom() throws Exception {
		song("a", "/sdcard/Music/a.mp3", true);
		start(false);
		Activity local = AppStart.open(new Intent(app, Activity_LocalPlay.class).putExtra("flag", 4).putExtra("position", 0)
				.putExtra("localFlag", 10).putExtra("musicname", "a"));
		waitPlaying("/sdcard/Music/a.mp3");
		// One tap selects repeat-one. The mode then holds for the searched track and the downloads
		// opened afterwards.
		click(local, R.id.iv_playmode);
		finish();
		waitPlaying("/sdcard/Music/a.mp3");
		// A searched track (one url) and the downloads.
		AppStart.open(new Intent(app, Activity_Play.class).putExtra("flag", 8).putExtra("url", "/audio/110.wav").putExtra("musicname", "Twinkle Twinkle"));
		// Flag 8 sends a single relative url. It plays from BASE plus that path and restarts when
		// it ends, as the first download does.
		waitPlaying(BASE + "/audio/110.wav");
		finish();
		waitPlaying(BASE + "/audio/110.wav");
		downloads();
		waitPlaying("/sdcard/MZAUDIO/download/d1.mp3");
		finish();
		waitPlaying("/sdcard/MZAUDIO/download/d1.mp3");
	}

	@Test
	public void sleepTimerStopsAfterTheSongsOrCountsDownTheMinutes() throws Exception {
		start(false);
		Activity play = sort4(0);
		waitPlaying(BASE + "/audio/112.wav");
		click(play, R.id.im_time);
		// The sleep menu is taken from the screen's popupwindowadd field by reflection to reach
		// its items.
		PopupWindow popup = ReflectionHelpers.getField(play, "popupwindowadd");
		popup.getContentView().findViewById(R.id.tv_onesong).performClick();
		assertEquals("再播1首", text(play, R.id.tv_timing_time));
		finish();
		waitPlaying(BASE + "/audio/113.wav");
		// Once 112 ends, 113 plays and the label changes to the last-track text. When 113 ends,
		// playback stops and ll_time_bg is hidden.
		assertEquals("最后一首", text(play, R.id.tv_timing_time));
		finish();
		assertFalse(player.isReallyPlaying());
		assertEquals(View.INVISIBLE, play.findViewById(R.id.ll_time_bg).getVisibility());
		// Resuming moves on to the next track.
		click(play, R.id.im_play);
		// Play after the timer stop starts 114.wav rather than restarting 113.
		waitPlaying(BASE + "/audio/114.wav");

		click(play, R.id.im_time);
		popup = ReflectionHelpers.getField(play, "popupwindowadd");
		popup.getContentView().findViewById(R.id.tv_oneminute).performClick();
		AppStart.run(100);
		assertEquals("10:00", text(play, R.id.tv_timing_time));
		AppStart.run(2000);
		// The label reads 10:00 after 100 ms and 09:58 two seconds later, one step per second.
		assertEquals("09:58", text(play, R.id.tv_timing_time));
		click(play, R.id.im_time);
		popup = ReflectionHelpers.getField(play, "popupwindowadd");
		popup.getContentView().findViewById(R.id.tv_canceladd).performClick();
		AppStart.run(3000);
		assertEquals(View.INVISIBLE, play.findViewById(R.id.ll_time_bg).getVisibility());
		// After cancelling, the strip stays hidden and the label stays at 09:58 through 3 more
		// seconds, while playback goes on.
		assertEquals("09:58", text(play, R.id.tv_timing_time));
		assertTrue(player.isReallyPlaying());
	}

	@Test
	public void lightsFollowTheBeatOnlyWhenABandMovesMoreThanTheLevel() throws Exception {
		song("a", "/sdcard/Music/a.mp3", true);
		start(false);
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		Activity local = AppStart.open(new Intent(app, Activity_LocalPlay.class).putExtra("flag", 4).putExtra("position", 0)
				.putExtra("localFlag", 10).putExtra("musicname", "a"));
		waitPlaying("/sdcard/Music/a.mp3");
		click(local, R.id.img_dangshu);
		// img_dangshu opens the level dialog that level() answers. The service's Visualizer is
		// taken by reflection so the test can feed it waveforms.
		Visualizer v = ReflectionHelpers.getField(service, "mVisualizer");
		ShadowVisualizer visualizer = Shadow.extract(v);
		// loud has only the 5-cycle wave; near adds a 1-cycle wave of height 16. Between the two
		// captures, mainly band 1 of the spectrum changes.
		byte[] loud = wave(100, 0), near = wave(100, 16);
		byte[] frame = MyApplication.getInstance().agreement.WeiZhiNYinYueLvDong;
		// These are the app's own arrays, read in place: bytes 4 to 6 and 5 to 7 must carry bands
		// 1, 5 and 10.
		byte[] rhythm = MyApplication.getInstance().agreement.ChangeColor;

		level(R.id.btn_3); // 30
		assertEquals(30, MyApplication.getInstance().DangShu);
		capture(visualizer, loud);
		byte[] bands = bands(loud);
		// At level 30, band 5 of loud exceeds the level, so this capture must reach both arrays.
		assertTrue(bands[1] > 30);
		waitFor(() -> frame[4] == bands[0] && frame[5] == bands[1] && frame[6] == bands[2]
				&& rhythm[5] == bands[0] && rhythm[6] == bands[1] && rhythm[7] == bands[2]);
		capture(visualizer, near);
		byte[] moved = bands(near);
		// Band 1 moves by more than 1 but at most 30, not beyond level 30. After 300 ms, the frame
		// must still hold the loud bands.
		assertTrue(moved[0] - bands[0] > 1 && moved[0] - bands[0] <= 30);
		Thread.sleep(300);
		assertArrayEquals(bands, new byte[] { frame[4], frame[5], frame[6] });

		click(local, R.id.img_dangshu);
		level(R.id.btn_5); // 1
		capture(visualizer, near);
		// At level 1, the same move exceeds the level, so the frame takes the near bands.
		waitFor(() -> frame[4] == moved[0] && frame[5] == moved[1] && frame[6] == moved[2]);
	}

	/** A level of the "档数" dialog. */
	static void level(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** 1024 samples: a wave at band 5 of height h, plus one at band 1 of height low. */
	static byte[] wave(int h, int low) {
		byte[] w = new byte[1024];
		for (int i = 0; i < w.length; i++) {
			// i / 16 is integer division, so sample 16·k sees t = 2πk/64. Over the 64 samples
			// bands reads, sin(5t) makes five cycles and sin(t) one, landing in bins 5 and 1.
			double t = 2 * Math.PI * (i / 16) / 64.0;
			// With h 100 and low 16, the sum stays within ±116, inside the byte range, so the cast
			// does not wrap.
			w[i] = (byte) (h * Math.sin(5 * t) + low * Math.sin(t));
		}
		return w;
	}

	/** Bands 1, 5 and 10 of the spectrum the app's own MusicAgreement makes of the wave. */
	static byte[] bands(byte[] w) {
		MusicAgreement m = new MusicAgreement();
		for (int i = 0; i < 64; i++) m.x[i] = w[i * 16];
		// Every 16th sample goes into the x input of a 64-point fft, so the expected bytes carry
		// whatever scaling the app's fft applies.
		byte[] f = m.fft(64);
		return new byte[] { f[1], f[5], f[10] };
	}

	static void capture(ShadowVisualizer v, byte[] wave) {
		v.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] w) {
				System.arraycopy(wave, 0, w, 0, w.length);
				return Visualizer.SUCCESS;
			}
		});
		// The source fills the capture buffer from wave, and triggerDataCapture hands that buffer
		// to the registered capture listener.
		v.triggerDataCapture();
	}

	@Test
	public void oneStateEveryHalfSecondAndOneCallListenerHoweverManyCommands() throws Exception {
		start(false);
		Activity play = sort4(0);
		waitPlaying(BASE + "/audio/112.wav");
		for (int i = 0; i < 4; i++) {
			click(play, R.id.im_next);
			// Four next taps 100 ms apart, then a second to settle before broadcasts are counted.
			AppStart.run(100);
		}
		AppStart.run(1000);
		shadowOf(app).clearBroadcastIntents();
		AppStart.run(5000);
		// Over 5000 ms, one STATE every 500 ms gives 10; the delta of 1 allows 9 or 11.
		assertEquals(10, sent("com.dalnetix.mzdd.STATE"), 1);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		Map<?, ?> listeners = ReflectionHelpers.getField(shadowOf(tm), "phoneStateRegistrations");
		// One phone listener is registered despite the repeated commands. A ringing state must
		// stop playback within 600 ms.
		assertEquals(1, listeners.size());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		AppStart.run(600);
		assertFalse(player.isReallyPlaying());
	}

	@Test
	public void coverAndLyricComeBeforeTheFirstState() throws Exception {
		start(false);
		// A collection row (Activity_MyCollect) names its cover imageurl.
		Activity play = AppStart.open(new Intent(app, Activity_Play.class).putExtra("position", 0).putExtra("sortId", -1)
				.putExtra("flag", 3).putExtra("url", "http://www.storyapp.example/storynew/admingetMyCollection")
				.putExtra("musicname", "月亮船").putExtra("imageurl", "/img/album11.png"));
		// The cover tag is set on hxc as soon as the screen opens, before the track plays.
		assertEquals("/img/album11.png", play.findViewById(R.id.hxc).getTag());
		waitPlaying(BASE + "/audio/102.wav");

		// A free category item (flag 21) whose lyric is a picture, then the player opened again from
		// MainUI's play button: its STATE comes while the lyric page has no view yet.
		AppStart.open(new Intent(app, Activity_Play.class).putExtra("flag", 21)
				.putExtra("url", "http://api.audio-service.example/storynew/usergetProductBySortId").putExtra("sortId", 1)
				.putExtra("position", 0).putExtra("musicname", "小熊过河"));
		waitPlaying(BASE + "/audio/101.wav");
		ActivityController<Activity_Play> again = Robolectric.buildActivity(Activity_Play.class, new Intent(app, Activity_Play.class)).create();
		AppStart.run(600);
		// Created 600 ms before start and resume, so STATE broadcasts arrive while the lyric page
		// has no view. The lyric image must still be tagged lyric101.png.
		Activity shown = again.start().resume().visible().get();
		AppStart.run(600);
		assertEquals("/img/lyric101.png", shown.findViewById(R.id.songthree_img_lyric).getTag());
	}

	@Test
	public void localPlayerQueuesTheTrackThatPlaysForDownload() throws Exception {
		start(false);
		sort4(1);
		waitPlaying(BASE + "/audio/113.wav");
		// The cover of the local music screen opens the local player with no extras.
		Activity list = AppStart.open(new Intent(app, Activity_LocalMusic.class));
		click(list, R.id.im_musicpic_list);
		Activity local = AppStart.open(next(list));
		AppStart.run(600);
		// 113.wav is playing when the local player opens from the cover's intent. Its download
		// button must queue that track with its relative url, id 113 and name.
		click(local, R.id.im_download);
		assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
		Audi queued = MyDownloadUtils.getInstance().queryAllDownMusicNo().get(0);
		assertEquals("/audio/113.wav", queued.url);
		assertEquals(113, queued.musicId);
		assertEquals("小溪", queued.musicName);
	}
}
