/*
 * Tests the my-works screen, Activity_MyUpLoad, for a signed-in user against the content server.
 * Works are grouped by upload day; only the first row of a day carries the date and that day's
 * count, and every row shows the title, three counters and the review state. One test walks
 * through play, like, share, record and delete, and after each step waits for the row or the title
 * count to update. It then checks that day headings stay on the right row after a delete, and
 * after a new upload followed by a lifecycle restart.
 */
package com.dalnetix.mzdd.record;

import static com.dalnetix.mzdd.record.Steps.confirm;
import static com.dalnetix.mzdd.record.Steps.row;
import static com.dalnetix.mzdd.record.Steps.server;
import static com.dalnetix.mzdd.record.Steps.text;
import static com.dalnetix.mzdd.record.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_MyUpLoad;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.activity.Activity_RecoderAudio;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class MyUploadTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the joined texts of the row at position, or an empty string when Steps.row finds
	 * none, so waitFor can poll before the row exists.
	 */
	private static String shown(ListView list, int position) {
		View row = Steps.row(list, position);
		return row == null ? "" : AppStart.texts(row);
	}

	@Test
	public void myWorksByDayWithReviewStateThenPlayLikeShareRecordAndDelete() throws Exception {
		// User 150 is signed in; it has two works of 2016-05-01 and uploads one today.
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("islogin", true).putInt("userId", 150).commit();
		File audio = new File(app.getFilesDir(), "today.mp3");
		Files.write(audio.toPath(), "AUDIO".getBytes("UTF-8"));
		RequestParams upload = new RequestParams();
		upload.put("partAndUser.user.id", 150);
		upload.put("partAndUser.title", "今天的录音");
		upload.put("doc", audio);
		// Uploads straight to the server; a result of "0" means it was accepted. The same params
		// are sent again near the end for a second upload today.
		assertEquals("0", server("adminuploadFile", upload).getString("result"));

		Activity main = AppStart.launch();
		main.findViewById(R.id.ll_tab03).performClick();
		AppStart.run(100);
		main.findViewById(R.id.rl_myupload).performClick();
		// Builds the activity from the intent the button started and keeps the controller, so the
		// test can later drive the lifecycle by hand.
		ActivityController<Activity_MyUpLoad> screen = Robolectric.buildActivity(Activity_MyUpLoad.class,
				shadowOf(main).getNextStartedActivity()).setup();
		Activity mine = screen.get();
		waitFor(() -> text(mine, R.id.tv_title_name).equals("我的作品(3)"));
		ListView list = (ListView) mine.findViewById(R.id.lv_download);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Row 0 is today's only work, so it carries today's date and a count of 1. Row 1 heads
		// 2016-05-01 with a count of 2, and row 2 belongs to the same day, so it has no date or
		// count.
		assertEquals("[" + today + "] [1] [今天的录音] [0] [0] [0] [正在审核] ", shown(list, 0));
		assertEquals("[2016-05-01] [2] [小兔子乖乖] [0] [0] [0] [正在审核] ", shown(list, 1));
		assertEquals("[春天来了] [0] [0] [0] [未通过审核] ", shown(list, 2));

		// Play: the listen count goes up and the player opens on my works (flag 7).
		row(list, 0).findViewById(R.id.tv_musicname).performClick();
		Intent play = shadowOf(mine).getNextStartedActivity();
		assertEquals(Activity_Play.class.getName(), play.getComponent().getClassName());
		assertEquals(7, play.getIntExtra("flag", 0));
		assertEquals("今天的录音", play.getStringExtra("musicname"));
		// The first counter after the title, the listen count, goes from 0 to 1 once the play has
		// been recorded.
		waitFor(() -> shown(list, 0).contains("[今天的录音] [1] [0]"));

		// Like, once.
		row(list, 0).findViewById(R.id.iv_praise).performClick();
		// The second counter goes from 0 to 1; a second like is refused with a toast, and the
		// count stays the same.
		waitFor(() -> shown(list, 0).contains("[今天的录音] [1] [1]"));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.iv_praise).performClick();
		waitFor(() -> "亲，已经点赞过了~".equals(ShadowToast.getTextOfLatestToast()));

		// Share: the share sheet gets the title and the link of the work.
		row(list, 0).findViewById(R.id.iv_share).performClick();
		Intent share = shadowOf(mine).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// As in the player, the chooser wraps the share intent, whose text is the title, a newline
		// and the work's upload link.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("今天的录音\nhttp://www.storyapp.example/storynew/upload/"));

		// Record: the music pauses and the recorder opens.
		mine.findViewById(R.id.btn_addfriends).performClick();
		assertEquals(Activity_RecoderAudio.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		// The last broadcast the application sent must be the PAUSE action, so the music stops
		// before recording begins.
		assertEquals("com.dalnetix.mzdd.PAUSE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
				.get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());

		// Delete (after asking): the older day keeps its heading on its first row.
		row(list, 0).findViewById(R.id.iv_delete_file).performClick();
		confirm();
		waitFor(() -> text(mine, R.id.tv_title_name).equals("我的作品(2)"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		AppStart.run(50); // the list as its first new layout shows it
		// With today's work deleted, 2016-05-01 is the first day, and its first row keeps the date
		// and the count 2.
		assertEquals("[2016-05-01] [2] [小兔子乖乖] [0] [0] [0] [正在审核] ", AppStart.texts(list.getChildAt(0)));
		assertEquals("[春天来了] [0] [0] [0] [未通过审核] ", shown(list, 1));

		// Back on my works after one more upload today: the older day still heads its first row.
		assertEquals("0", server("adminuploadFile", upload).getString("result"));
		// Stopping and restarting the screen makes it reload from the server, so the new upload
		// brings the count back to three.
		screen.pause().stop().restart().start().resume();
		waitFor(() -> text(mine, R.id.tv_title_name).equals("我的作品(3)"));
		AppStart.run(50);
		// The new work from today takes child 0, and the older day's first row, now child 1, keeps
		// its heading.
		assertEquals("[2016-05-01] [2] [小兔子乖乖] [0] [0] [0] [正在审核] ", AppStart.texts(list.getChildAt(1)));
	}
}
