/*
 * Exercises the my-collection screen against the content server. openMyCollection collects the
 * tracks through the server, launches the app as that user and walks from the me tab to the list.
 * The tests then tap likes, shares, plays and deletes, and check the views against fresh server
 * answers fetched with post. waitFor idles the main looper between sleeps, because the answers
 * arrive from the network. start also builds the MusicService that MainUI asked for, so playing
 * can inspect its MediaPlayer. DownloadTest reuses these static helpers.
 */
package com.dalnetix.mzdd.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_MyCollect;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.service.MusicService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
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
public class CollectionTest {

	@Test
	public void myCollectionListsCountsLikesSharesAndPlaysTheTappedTrack() throws Exception {
		// User 1601 collects track 109 and then 113. Row 0 is track 113, as the share text below
		// shows.
		Activity_MyCollect c = openMyCollection(1601, 109, 113);
		ListView lv = (ListView) c.findViewById(R.id.lv_download);
		// Newest first, with the counts the server holds now.
		StringBuilder shown = new StringBuilder("[返回] [我的收藏(2)] [正在播放] ");
		// The expected texts come from the server's current list, so the assertion follows its
		// order and counts. Each row adds its name, age, addTop and listenCount, in the order the
		// row shows them.
		JSONArray rows = post("admingetMyCollection", "userId=1601").getJSONArray("collectList");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject t = rows.getJSONObject(i);
			shown.append("[" + t.getString("musicName") + "] [" + t.getString("age") + "] [" + t.getInt("addTop") + "] [" + t.getInt("listenCount") + "] ");
		}
		assertEquals(shown.toString(), AppStart.texts(c.getWindow().getDecorView()));

		// The like count is read before the tap. It changes only once the server answers, so
		// waitFor polls for old + 1.
		int likes = Integer.parseInt(text(lv, 1, R.id.tv_topnub));
		row(lv, 1).findViewById(R.id.ll_prise).performClick();
		assertTrue(waitFor(() -> text(lv, 1, R.id.tv_topnub).equals(likes + 1 + "")));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

		row(lv, 0).findViewById(R.id.ll_share).performClick();
		// The share goes through a chooser, and the real share intent is its EXTRA_INTENT. Its
		// text is the track name, a newline and the track's audio address.
		Intent share = shadowOf(c).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("小溪\nhttp://www.storyapp.example/storynew/audio/113.wav", share.getStringExtra(Intent.EXTRA_TEXT));

		c.findViewById(R.id.btn_addfriends).performClick();
		assertEquals(Activity_Play.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

		int listens = Integer.parseInt(text(lv, 0, R.id.tv_heartnub));
		// Tapping row 0 plays that track and raises its listen count by one, again only after the
		// server answers.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> text(lv, 0, R.id.tv_heartnub).equals(listens + 1 + "")));
		Intent play = shadowOf(c).getNextStartedActivity();
		assertEquals(3, play.getIntExtra("flag", 0));
		assertEquals(1601, play.getIntExtra("sortId", 0));
		assertEquals("小溪", play.getStringExtra("musicname"));
		AppStart.open(play);
		// Opening the player activity hands the track to the service, whose player must end up
		// with the track's audio URL as its source.
		assertTrue(waitFor(() -> playing("http://api.storyapp.example/storynew/audio/113.wav")));
	}

	@Test
	public void aRowIsRemovedOnlyAfterTheConfirmAndStaysWhenTheServerRefuses() throws Exception {
		Activity_MyCollect c = openMyCollection(1602, 101, 104, 106);
		ListView lv = (ListView) c.findViewById(R.id.lv_download);
		// The first long press is cancelled with the negative button and must remove nothing. The
		// second long press must show the confirm message.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
		assertEquals("确定删除?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 2));

		// A swipe brings the row's delete button in; tapping it asks the same.
		AppStart.run(100);
		((ViewGroup) ((ViewGroup) row(lv, 1)).getChildAt(1)).getChildAt(0).performClick();
		// The row's second child holds the delete button as its first child. Confirming it removes
		// a second row, leaving one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 1));
		assertTrue(AppStart.texts(c.getWindow().getDecorView()).startsWith("[返回] [我的收藏(1)] [正在播放] [森林音乐会] "));
		JSONArray left = post("admingetMyCollection", "userId=1602").getJSONArray("collectList");
		assertEquals(1, left.length());
		assertEquals("森林音乐会", left.getJSONObject(0).getString("musicName"));

		// The last collection is removed on the server directly. The app's delete of that row is
		// then refused: a failure toast shows and the row stays.
		assertEquals("0", post("admincancleCollection", "id=" + left.getJSONObject(0).getInt("id")).getString("result"));
		AppStart.run(100);
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void twoDeletesConfirmedBeforeEitherAnswerRemoveTheirOwnRows() throws Exception {
		Activity_MyCollect c = openMyCollection(1604, 101, 104, 106);
		ListView lv = (ListView) c.findViewById(R.id.lv_download);
		String kept = text(lv, 2, R.id.tv_musicname);
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
		// Runs the pending main-thread work so that the first dialog is up before its confirm is
		// clicked.
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The first confirm is handled, and its answer comes in before the second confirm is handled.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Gives the first delete request time to reach the server, so that exactly one of the
		// three is gone there (2 left) before the second is handled.
		Thread.sleep(500);
		assertEquals(2, post("admingetMyCollection", "userId=1604").getJSONArray("collectList").length());
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 1));
		AppStart.run(100);
		// The surviving row is the one first shown at index 2. So each confirm removed the row it
		// was opened for, rows 0 and 1, and not whatever shifted into index 1 after the first
		// removal.
		assertEquals(kept, text(lv, 0, R.id.tv_musicname));
		JSONArray left = post("admingetMyCollection", "userId=1604").getJSONArray("collectList");
		assertEquals(1, left.length());
		assertEquals(kept, left.getJSONObject(0).getString("musicName"));
	}

	@Test
	public void aRecycledRowShowsItsOwnCounts() throws Exception {
		Activity_MyCollect c = openMyCollection(1603, 101, 104);
		ListAdapter rows = ((ListView) c.findViewById(R.id.lv_download)).getAdapter();
		View fresh = rows.getView(0, null, null);
		// Row 0 is drawn into row 1's view as a recycled view and must match a fresh view of row
		// 0, so none of row 1's texts may be left behind.
		View recycled = rows.getView(0, rows.getView(1, null, null), null);
		assertEquals(AppStart.texts(fresh), AppStart.texts(recycled));
	}

	/** Opens my collection from the me page, as user, after collecting the given tracks for that user. */
	static Activity_MyCollect openMyCollection(int user, int... musicIds) throws Exception {
		ContentServer.start();
		// Written before the launch, so the app starts with this userId in its login preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("userId", user).commit();
		for (int id : musicIds) {
			// Each collect must answer result "0", the success value these tests expect, before
			// the list is opened.
			assertEquals("0", post("adminaddCollection", "userId=" + user + "&type=1&musicId=" + id).getString("result"));
		}
		Activity main = start();
		main.findViewById(R.id.ll_tab03).performClick();
		// Lets the tab switch to the me page finish before rl_connect is clicked.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.rl_connect).performClick();
		Activity_MyCollect c = (Activity_MyCollect) AppStart.open(shadowOf(main).getNextStartedActivity());
		ListView lv = (ListView) c.findViewById(R.id.lv_download);
		// The list must hold one row per collected track before a test may use it.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == musicIds.length));
		AppStart.run(100);
		return c;
	}

	/** The row at position as the list shows it. */
	static View row(ListView lv, int position) {
		// getChildAt counts from the first visible row, so the position is shifted by it. The
		// result is null when the row is off screen.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	static String text(ListView lv, int position, int id) {
		return ((TextView) row(lv, position).findViewById(id)).getText().toString();
	}

	/**
	 * Set by start and read by playing, and shared with DownloadTest through its static imports.
	 */
	static MusicService service;

	/** The app's start with the music service MainUI starts; every data source plays. */
	static Activity start() throws InterruptedException {
		// Every data source reports a 60 000 ms duration and no preparation delay, so the shadow
		// player accepts any source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity main = AppStart.launch();
		// Robolectric records a startService call without running the service, so the service is
		// built from the recorded intent and created here.
		service = Robolectric.buildService(MusicService.class, shadowOf(main.getApplication()).getNextStartedService()).create().get();
		// The service is ready once its spLogin field is set, read by reflection.
		assertTrue(waitFor(() -> ReflectionHelpers.getField(service, "spLogin") != null));
		return main;
	}

	/** Whether the service's player was last given this data source. */
	static boolean playing(String source) {
		MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
		// Compares DataSource values, so a local path and a URL are matched the way the shadow
		// player stored them.
		return player != null && DataSource.toDataSource(source).equals(shadowOf(player).getDataSource());
	}

	/** Lets the main thread run until done holds, for up to 10 s. */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of a 50 ms sleep make about 10 s. Each round first runs the main-thread
		// callbacks that background work has posted.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** Posts a form to an endpoint of the content server stand-in. */
	static JSONObject post(String endpoint, String form) throws Exception {
		// Each endpoint name is appended to a fixed base address, and the form is sent as a UTF-8
		// POST body.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.storyapp.example/storynew/" + endpoint).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\A" delimiter makes the whole response body a single token, which is parsed as
			// one JSON object.
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}
}
