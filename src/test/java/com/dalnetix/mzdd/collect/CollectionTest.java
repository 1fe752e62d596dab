package com.dalnetix.mzdd.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_MyCollect;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.play.PhoneVisualizer;
import com.dalnetix.mzdd.service.MusicService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubs.host.AppStart;
import stubs.server.ContentServer;

/** My collection (Activity_MyCollect), opened from the me page, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneVisualizer.class)
public class CollectionTest {

	@Test
	public void myCollectionListsCountsLikesSharesAndPlaysTheTappedTrack() throws Exception {
		System.out.println("T0 " + System.currentTimeMillis());
		Activity_MyCollect c = openMyCollection(1601, 101, 113);
		System.out.println("T1 " + System.currentTimeMillis());
		ListView lv = (ListView) c.findViewById(R.id.lv_download);
		assertTrue(AppStart.texts(c.getWindow().getDecorView()).startsWith("[返回] [我的收藏(2)] [正在播放] [小溪] [全年龄] [0] [18] [小熊过河] [3-6岁] [8] [120]"));

		int likes = Integer.parseInt(text(lv, 1, R.id.tv_topnub));
		row(lv, 1).findViewById(R.id.ll_prise).performClick();
		assertTrue(waitFor(() -> text(lv, 1, R.id.tv_topnub).equals(likes + 1 + "")));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

		row(lv, 0).findViewById(R.id.ll_share).performClick();
		Intent share = shadowOf(c).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("小溪\nhttp://www.storyapp.example/storynew/audio/113.wav", share.getStringExtra(Intent.EXTRA_TEXT));

		c.findViewById(R.id.btn_addfriends).performClick();
		assertEquals(Activity_Play.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> text(lv, 0, R.id.tv_heartnub).equals("19")));
		Intent play = shadowOf(c).getNextStartedActivity();
		assertEquals(3, play.getIntExtra("flag", 0));
		assertEquals(1601, play.getIntExtra("sortId", 0));
		assertEquals("小溪", play.getStringExtra("musicname"));
		System.out.println("T before open " + System.currentTimeMillis());
		AppStart.open(play);
		System.out.println("T after open " + System.currentTimeMillis());
		waitFor(() -> false);
		System.out.println("PLAYING " + playing() + " " + System.currentTimeMillis());
		assertTrue(waitFor(() -> "http://api.storyapp.example/storynew/audio/113.wav".equals(playing())));
	}

	/** Opens my collection from the me page, as user, after collecting the given tracks for that user. */
	static Activity_MyCollect openMyCollection(int user, int... musicIds) throws Exception {
		ContentServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("userId", user).commit();
		for (int id : musicIds) {
			assertEquals("0", post("adminaddCollection", "userId=" + user + "&type=1&musicId=" + id).getString("result"));
		}
		Activity main = start();
		main.findViewById(R.id.ll_tab03).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.rl_connect).performClick();
		Activity_MyCollect c = (Activity_MyCollect) AppStart.open(shadowOf(main).getNextStartedActivity());
		ListView lv = (ListView) c.findViewById(R.id.lv_download);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == musicIds.length));
		AppStart.run(100);
		return c;
	}

	/** The row at position as the list shows it. */
	static View row(ListView lv, int position) {
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	static String text(ListView lv, int position, int id) {
		return ((TextView) row(lv, position).findViewById(id)).getText().toString();
	}

	static MusicService service;

	/** The app's start with the music service MainUI starts; every data source plays. */
	static Activity start() throws InterruptedException {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity main = AppStart.launch();
		service = Robolectric.buildService(MusicService.class, shadowOf(main.getApplication()).getNextStartedService()).create().get();
		assertTrue(waitFor(() -> ReflectionHelpers.getField(service, "spLogin") != null));
		return main;
	}

	/** The data source the service's player was last given. */
	static String playing() {
		MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
		return player == null || shadowOf(player).getDataSource() == null ? null : shadowOf(player).getDataSource().toString();
	}

	/** Lets the main thread run until done holds, for up to 10 s. */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** Posts a form to an endpoint of the content server stand-in. */
	static JSONObject post(String endpoint, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.storyapp.example/storynew/" + endpoint).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}
}
