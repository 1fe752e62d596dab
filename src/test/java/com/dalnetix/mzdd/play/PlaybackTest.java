/*
 * Drives the app's playback screens end to end under Robolectric, using the helpers imported from
 * Phone for songs, the player, screen texts and the app clock. Each test reaches a track the way a
 * user would: from the local song list, a category item, search or the recently played list. It
 * then waits until the player reports that exact source playing before it checks what the screens
 * show. The online tests share a content server with other tests, so some checks accept what
 * earlier tests may have left behind, such as a like already given.
 */
package com.dalnetix.mzdd.play;

import static com.dalnetix.mzdd.play.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_LocalMusic;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.db.MyDownloadUtils;
import com.dalnetix.mzdd.utils.AppUtils;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;

/** The playback jobs as a user reaches them, through the real music service and screens. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	@Before
	public void setUp() {
		// Called before every test, so each test starts from whatever phone() sets up.
		phone();
	}

	@Test
	public void localMusicListsThePhonesSongsAndPlaysTheOneTapped() throws Exception {
		// Three entries are added, but only the two whose third argument is true appear in the
		// list below. They also appear in the reverse of the order they were added: 星星 is row 0
		// and 晚安曲 is row 1.
		song("晚安曲", "/sdcard/Music/b.mp3", true);
		song("铃声", "/sdcard/Ringtones/r.ogg", false);
		song("星星", "/sdcard/Music/a.mp3", true);
		start(true);
		// The lamp page's music button.
		Activity list = AppStart.open(new Intent(app, Activity_LocalMusic.class));
		ListView lv = (ListView) list.findViewById(R.id.lv_localmusic);
		// Lets 100 ms pass on the app's clock before the rows are read; the assertion message is
		// the full list text, so a mismatch shows what the list held.
		AppStart.run(100);
		assertTrue(AppStart.texts(lv), AppStart.texts(lv).contains("[001] [星星] [小林] [01:01] [002] [晚安曲] [小林] [01:01]"));
		assertEquals(2, lv.getAdapter().getCount());

		// Row 1 is 晚安曲, so the player must play b.mp3, and the list screen's own bar must show the
		// same name.
		tap(lv, 1);
		Activity play = AppStart.open(next(list));
		waitPlaying("/sdcard/Music/b.mp3");
		assertEquals("晚安曲", text(play, R.id.tv_nameplay));
		assertEquals("01:00", text(play, R.id.tv_musictime));
		assertEquals("晚安曲", text(list, R.id.tv_audio_name));

		// Next moves from b.mp3 to the other listed song, a.mp3, never to the ringtone that was
		// left out of the list.
		play.findViewById(R.id.im_next).performClick();
		waitPlaying("/sdcard/Music/a.mp3");
		assertEquals("星星", text(play, R.id.tv_nameplay));
		// A tap on im_play while playing pauses; the 600 ms let the pause take effect before
		// isReallyPlaying is checked.
		play.findViewById(R.id.im_play).performClick();
		AppStart.run(600);
		assertFalse(player.isReallyPlaying());
		// The list screen's own bar resumes it.
		list.findViewById(R.id.im_audio_start).performClick();
		waitPlaying("/sdcard/Music/a.mp3");
	}

	@Test
	public void onlinePlayerPlaysTheServiceListWithCoverLyricCollectLikeShareAndDownload() throws Exception {
		// A user of this test's own, so that the collection is new on the shared server.
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("userId", 1611).commit();
		// start(true) returns the main screen, which is kept so its play button can be used at the
		// end.
		Activity main = start(true);
		// A free track of a category list (ContentFragment of Activity_Audio): sort 1, its first one.
		Intent item = new Intent(app, Activity_Play.class).putExtra("flag", 21)
				.putExtra("url", "http://api.audio-service.example/storynew/usergetProductBySortId").putExtra("sortId", 1)
				.putExtra("position", 0).putExtra("isPlay", false).putExtra("musicname", "小熊过河").putExtra("imgUrl", "/img/album11.png");
		Activity play = AppStart.open(item);
		// Playback of track 101 shows that the position extra 0 of sort 1 was resolved against the
		// server list.
		waitPlaying(BASE + "/audio/101.wav");
		assertEquals("小熊过河", text(play, R.id.tv_nameplay));
		// The cover and lyric image views carry the requested image paths as tags, so the paths
		// are checked without loading pictures; with a lyric image present, the text lyric view
		// stays hidden.
		assertEquals("/img/album11.png", play.findViewById(R.id.hxc).getTag());
		assertEquals("/img/lyric101.png", play.findViewById(R.id.songthree_img_lyric).getTag());
		assertEquals(View.GONE, play.findViewById(R.id.songthree_tv_lyric1).getVisibility());

		// collectIcon starts at btn_attention because user 1611 has nothing collected yet.
		assertEquals(R.drawable.btn_attention, collectIcon(play));
		play.findViewById(R.id.im_save).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		play.findViewById(R.id.im_praise).performClick();
		// Likes carry no user: another test may have liked the track first.
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()) || "亲，已经点赞过了~".equals(ShadowToast.getTextOfLatestToast()));
		// Queuing a download needs no server wait: the toast is checked at once, and the first
		// not-yet-downloaded entry holds the track's relative url, its id and its name.
		play.findViewById(R.id.im_download).performClick();
		assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
		Audi queued = MyDownloadUtils.getInstance().queryAllDownMusicNo().get(0);
		assertEquals("/audio/101.wav", queued.url);
		assertEquals(101, queued.musicId);
		assertEquals("小熊过河", queued.musicName);
		play.findViewById(R.id.im_share).performClick();
		// The share click starts a chooser; the real share intent sits inside it as EXTRA_INTENT,
		// and its text begins with the title, a newline and the track's link.
		Intent share = next(play).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("小熊过河\nhttp://www.audio.example/storynew/audio/101.wav"));

		// MainUI's play button shows the track that plays.
		main.findViewById(R.id.im_backmusic).performClick();
		// The player opened from MainUI's button must show the track still playing after 600 ms,
		// not a new one.
		Activity again = AppStart.open(next(main));
		AppStart.run(600);
		assertEquals("小熊过河", text(again, R.id.tv_nameplay));
		assertTrue(player.isReallyPlaying());
		// The player opened again on the collected track marks it from the user's collection.
		Activity collected = AppStart.open(item);
		waitFor(() -> collectIcon(collected) == R.drawable.btn_attention2);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePlayersBackgroundIsTheCoverBlurredOnceItArrives() throws Exception {
		start(true);
		// Removing the cover from Picasso's cache makes this test see the cover arrive, rather
		// than a copy an earlier test left in memory.
		Picasso.with(app).invalidate("http://www.storyapp.example/storynew/img/album11.png");
		Activity play = AppStart.open(new Intent(app, Activity_Play.class).putExtra("flag", 21)
				.putExtra("url", "http://api.audio-service.example/storynew/usergetProductBySortId").putExtra("sortId", 1)
				.putExtra("position", 0).putExtra("isPlay", false).putExtra("musicname", "小熊过河").putExtra("imgUrl", "/img/album11.png"));
		ImageView cover = (ImageView) play.findViewById(R.id.hxc);
		// Picasso hands its results over in batches, 200 ms apart on the app's clock
		waitFor(() -> {
			AppStart.run(200);
			return cover.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
		});
		Bitmap background = AppUtils.getImageBitmap((ImageView) play.findViewById(R.id.img_bg));
		// Compares the cover's pixel at (80, 80) with the background's centre pixel; as hex
		// strings, a mismatch reads as two ARGB values.
		assertEquals(Integer.toHexString(AppUtils.getImageBitmap(cover).getPixel(80, 80)),
				Integer.toHexString(background.getPixel(background.getWidth() / 2, background.getHeight() / 2)));
	}

	/**
	 * Returns the drawable resource id that the collect button's image was created from, read
	 * through Robolectric's shadow, so tests can tell btn_attention from btn_attention2.
	 */
	static int collectIcon(Activity play) {
		return shadowOf(((ImageView) play.findViewById(R.id.im_save)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void searchFromTheTitleBarFindsTracksByNameAndPlaysTheOneTapped() throws Exception {
		Activity main = start(true);
		main.findViewById(R.id.rela_chakan).performClick();
		Activity search = AppStart.open(next(main));
		((EditText) search.findViewById(R.id.ed_searcha)).setText("小");
		// Searching for "小" must give four tracks; the rows are read only once the adapter holds
		// all four.
		search.findViewById(R.id.rl_searchs).performClick();
		ListView lv = (ListView) search.findViewById(R.id.lv_searchaudio);
		waitFor(() -> lv.getAdapter().getCount() == 4);
		AppStart.run(100);
		assertTrue(AppStart.texts(lv), AppStart.texts(lv).contains("[小熊过河]"));

		// Row 3 is 小溪, track 113; the zero count from sent("MEDIA_ERROR") checks that it started
		// without a media error.
		tap(lv, 3);
		Activity play = AppStart.open(next(search));
		waitPlaying(BASE + "/audio/113.wav");
		assertEquals("小溪", text(play, R.id.tv_nameplay));
		assertEquals("01:00", text(play, R.id.tv_musictime));
		assertEquals(0, sent("MEDIA_ERROR"));
	}

	@Test
	public void recentlyPlayedListsTheHistoryNewestFirstAndPlaysTheOneTapped() throws Exception {
		Activity main = start(true);
		String[] names = { "清晨", "小溪" };
		// Positions 1 and then 0 of sort 4 are played in turn. The file name is "11" + (2 +
		// position): position 1 is 小溪 with 113.wav, and position 0 is 清晨 with 112.wav. That makes
		// 清晨 the newest entry in the history.
		for (int position : new int[] { 1, 0 }) {
			AppStart.open(new Intent(app, Activity_Play.class).putExtra("position", position).putExtra("sortId", 4)
					.putExtra("url", "http://www.storyhost.example/storynew/admingetMusicAll").putExtra("musicname", names[position])
					.putExtra("flag", 5));
			waitPlaying(BASE + "/audio/11" + (2 + position) + ".wav");
		}
		main.findViewById(R.id.ll_tab03).performClick();
		// Runs what the tab click posted to the main looper before rl_lastplay is clicked.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.rl_lastplay).performClick();
		Activity last = AppStart.open(next(main));
		ListView lv = (ListView) last.findViewById(R.id.lv_download);
		AppStart.run(100);
		// The title ends with the count of two; the rows list 清晨 before 小溪, newest first.
		assertTrue(text(last, R.id.tv_title_name).endsWith("(2)"));
		assertEquals("正在播放", text(last, R.id.btn_addfriends));
		assertTrue(AppStart.texts(lv), AppStart.texts(lv).contains("[清晨] [小溪]"));

		// Row 1 of the newest-first list is 小溪, so 113.wav must play.
		tap(lv, 1);
		Activity play = AppStart.open(next(last));
		waitPlaying(BASE + "/audio/113.wav");
		assertEquals("小溪", text(play, R.id.tv_nameplay));
	}
}
