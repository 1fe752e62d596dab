/*
 * Follows downloads from queueing to playback. The player and the local player queue a track in
 * MyDownloadUtils and reject a second copy. The download page fetches the file into external
 * storage and turns the queued row into a finished one holding the local path. The finished rows
 * show in My Downloads and play as local files. queue and finished build rows the same way the app
 * does, so that tests can start from any state. The queue's singleton is cleared around each test.
 */
package com.dalnetix.mzdd.collect;

import static com.dalnetix.mzdd.collect.CollectionTest.openMyCollection;
import static com.dalnetix.mzdd.collect.CollectionTest.playing;
import static com.dalnetix.mzdd.collect.CollectionTest.start;
import static com.dalnetix.mzdd.collect.CollectionTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_MyCollect;
import com.dalnetix.mzdd.activity.Activity_MyDownLoad;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.db.MyDataBaseHelp;
import com.dalnetix.mzdd.db.MyDownloadUtils;
import com.dalnetix.mzdd.new_activity.Activity_LocalPlay;
import com.dalnetix.mzdd.new_activity.DonwnSingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.host.AppStart;
import stubs.server.ContentServer;

/** Downloads: queued from the player, fetched on the download page, played from my downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Clearing before and after each test keeps one test's queue out of the next, whichever order
	 * the tests run in.
	 */
	@Before
	@After
	public void freshQueue() {
		// The queue's singleton holds the application of the test that made it.
		ReflectionHelpers.setStaticField(MyDownloadUtils.class, "instance", null);
	}

	@Test
	public void aTrackQueuedFromThePlayerIsFetchedOnTheDownloadPageAndListedAsFinished() throws Exception {
		// User 1611 collects track 102. Tapping its row opens the player, which must start the
		// track before the download button is tried.
		Activity_MyCollect c = openMyCollection(1611, 102);
		ListView lv = (ListView) c.findViewById(R.id.lv_download);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity play = AppStart.open(shadowOf(c).getNextStartedActivity());
		assertTrue(waitFor(() -> playing("http://api.storyapp.example/storynew/audio/102.wav")));
		AppStart.run(1000);

		play.findViewById(R.id.im_download).performClick();
		// The first tap queues the track. A second tap gets a different toast, and the queue still
		// holds a single row.
		assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
		List<Audi> queued = MyDownloadUtils.getInstance().queryAllDownMusicNo();
		assertEquals(1, queued.size());
		// The queued row keeps the name, the server-relative audio path and the track id.
		assertEquals("月亮船 /audio/102.wav 102", queued.get(0).musicName + " " + queued.get(0).url + " " + queued.get(0).musicId);
		play.findViewById(R.id.im_download).performClick();
		assertEquals("您已下载过该视频", ShadowToast.getTextOfLatestToast());
		// The player that the local music page's now-playing button opens finds it queued too.
		Activity local = AppStart.open(new Intent(c, Activity_LocalPlay.class));
		// Toasts are reset before the tap so the assertion can only see this tap's toast.
		AppStart.run(1000);
		ShadowToast.reset();
		local.findViewById(R.id.im_download).performClick();
		assertEquals("您已下载过该视频", ShadowToast.getTextOfLatestToast());
		assertEquals(1, MyDownloadUtils.getInstance().queryAllDownMusicNo().size());

		FragmentActivity page = (FragmentActivity) AppStart.open(new Intent(c, DonwnSingActivity.class));
		page.findViewById(R.id.rela_zzxz).performClick();
		AppStart.run(100);
		ListView downloading = (ListView) page.findViewById(R.id.listView);
		assertEquals("[返回] [我的下载] [正在下载] [已下载] [月亮船] ", AppStart.texts(page.getWindow().getDecorView()));
		// Tapping the queued row starts its download. When it finishes, the row leaves the
		// downloading list and a toast shows.
		downloading.performItemClick(downloading.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> downloading.getAdapter().getCount() == 0));
		assertEquals("文件下载成功!", ShadowToast.getTextOfLatestToast());
		// The server names the file, and the row keeps the name the file got.
		File file = new File(Environment.getExternalStorageDirectory(), "MZAUDIO/download/102.wav");
		// The saved file must hold the same bytes the server serves for the track.
		try (InputStream in = new URL("http://www.storyapp.example/storynew/audio/102.wav").openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
		}
		List<Audi> done = new MyDataBaseHelp(app).queryAllDownMusic();
		assertEquals(1, done.size());
		// The finished row's url is now the local file path instead of the server path.
		assertEquals(file.getPath(), done.get(0).url);

		page.findViewById(R.id.rela_yxz).performClick();
		AppStart.run(100);
		assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.frame) != null);
		assertEquals("[返回] [我的下载] [正在下载] [已下载] [月亮船] ", AppStart.texts(page.getWindow().getDecorView()));
		page.findViewById(R.id.rela_zzxz).performClick();
		AppStart.run(100);
		// After returning to the downloading tab it lists nothing, since the one download has
		// finished.
		assertEquals("[返回] [我的下载] [正在下载] [已下载] ", AppStart.texts(page.getWindow().getDecorView()));
	}

	@Test
	public void myDownloadsListFinishedRowsAndPlayTheTappedFile() throws Exception {
		// One finished track and one still queued: the downloading tab shows only 107, and the
		// finished tab shows only 106.
		File file = finished(106, "三只小猪");
		queue(107, "狐狸和乌鸦");
		Activity main = start();
		main.findViewById(R.id.ll_tab03).performClick();
		AppStart.run(100);
		main.findViewById(R.id.rl_mydownload).performClick();
		FragmentActivity page = (FragmentActivity) AppStart.open(shadowOf(main).getNextStartedActivity());
		assertEquals("[返回] [我的下载] [正在下载] [已下载] [狐狸和乌鸦] ", AppStart.texts(page.getWindow().getDecorView()));
		page.findViewById(R.id.rela_yxz).performClick();
		AppStart.run(100);
		assertEquals("[返回] [我的下载] [正在下载] [已下载] [三只小猪] ", AppStart.texts(page.getWindow().getDecorView()));

		ListView lv = (ListView) page.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.listView);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent play = shadowOf(page).getNextStartedActivity();
		// Finished files are played with flag 9, and the player must end up with the local path as
		// its source.
		assertEquals(9, play.getIntExtra("flag", 0));
		AppStart.open(play);
		assertTrue(waitFor(() -> playing(file.getPath())));
	}

	@Test
	public void anOpenDownloadListShowsADownloadAsSoonAsItFinishes() throws Exception {
		ContentServer.start();
		queue(104, "森林音乐会");
		Activity list = AppStart.open(new Intent(app, Activity_MyDownLoad.class));
		ListView lv = (ListView) list.findViewById(R.id.lv_download);
		// The list opens empty. It must gain the row as the download finishes, without being
		// reopened.
		assertEquals(0, lv.getAdapter().getCount());

		Activity page = AppStart.open(new Intent(app, DonwnSingActivity.class));
		ListView downloading = (ListView) page.findViewById(R.id.listView);
		downloading.performItemClick(downloading.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 1));
		AppStart.run(100);
		assertEquals("[返回] [我的下载(1)] [正在播放] [森林音乐会] [已下载] ", AppStart.texts(list.getWindow().getDecorView()));
	}

	@Test
	public void aDownloadFinishingAfterAPlayTapLeavesThePlayerItsList() throws Exception {
		ContentServer.start();
		finished(106, "三只小猪");
		queue(104, "森林音乐会");
		Activity list = AppStart.open(new Intent(app, Activity_MyDownLoad.class));
		ListView lv = (ListView) list.findViewById(R.id.lv_download);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(9, shadowOf(list).getNextStartedActivity().getIntExtra("flag", 0));
		// The tap fills MyApplication.musicLists with the one finished row. The download that
		// finishes later must leave that list as it was.
		assertEquals("[三只小猪]", names(MyApplication.musicLists));

		Activity page = AppStart.open(new Intent(app, DonwnSingActivity.class));
		ListView downloading = (ListView) page.findViewById(R.id.listView);
		downloading.performItemClick(downloading.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 2));
		assertEquals("[三只小猪]", names(MyApplication.musicLists));
	}

	@Test
	public void queuedRowsTurnFinishedWithTheirFileAndTheDuplicateCheckGoesByTrackId() throws Exception {
		queue(201, "甲");
		queue(202, "乙");
		MyDataBaseHelp db = new MyDataBaseHelp(app);
		assertTrue(db.isexist1(201));
		// isexist1 checks by track id: 201 is queued so it is found, and 203 was never queued so
		// it is not.
		assertFalse(db.isexist1(203));
		assertTrue(db.queryAllDownMusic().isEmpty());

		// Keyed by the server path, this turns track 201's queued row into a finished row with
		// state 2 and the local path, and leaves 202 queued.
		MyDownloadUtils.getInstance().onChangeState("/audio/201.wav", "/sdcard/甲.wav");
		assertEquals("[乙]", names(MyDownloadUtils.getInstance().queryAllDownMusicNo()));
		Audi done = new MyDataBaseHelp(app).queryAllDownMusic().get(0);
		assertEquals("2 甲 /sdcard/甲.wav /img/201.png 201", done.state + " " + done.musicName + " " + done.url + " " + done.imgUrl + " " + done.musicId);
		assertEquals("[甲]", names(MyDownloadUtils.getInstance().queryAllDownMusic()));
	}

	/** Queues a track for download as the player does. */
	static void queue(int id, String name) {
		Audi audi = new Audi();
		audi.url = "/audio/" + id + ".wav";
		audi.musicName = name;
		audi.imgUrl = "/img/" + id + ".png";
		audi.musicId = id;
		MyDownloadUtils.getInstance().addDown(audi);
	}

	/** A track downloaded as the download page does: its file and its finished row. */
	static File finished(int id, String name) throws Exception {
		// Writes a three-byte file where the download page saves it, queues the track, then marks
		// its row finished with that path.
		File file = new File(Environment.getExternalStorageDirectory(), "MZAUDIO/download/" + id + ".wav");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		queue(id, name);
		MyDownloadUtils.getInstance().onChangeState("/audio/" + id + ".wav", file.getPath());
		return file;
	}

	static String names(List<Audi> list) {
		List<String> names = new ArrayList<>();
		// Joins the names in list order, for example "[甲]" for one row.
		for (Audi a : list) names.add(a.musicName);
		return names.toString();
	}
}
