/*
 * Robolectric tests tap through the show screens and check which activity each tap starts, with
 * what extras, and which texts the screens show once the content server has answered. The helper
 * next takes the oldest started intent that has not been read yet, so a test checks its taps in
 * the order it made them. The campaign banner's roll is checked by running the main looper past
 * its period. MyApplication.musicLists is static state that one test fills and the @After method
 * clears.
 */
package com.dalnetix.mzdd.record;

import static com.dalnetix.mzdd.record.Steps.row;
import static com.dalnetix.mzdd.record.Steps.text;
import static com.dalnetix.mzdd.record.Steps.texts;
import static com.dalnetix.mzdd.record.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Activity;
import com.dalnetix.mzdd.activity.Activity_ListDetails;
import com.dalnetix.mzdd.activity.Activity_Notice_Activity;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.activity.Activity_RecoderAudio;
import com.dalnetix.mzdd.activity.Activity_Show;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.new_activity.PlayMusicActivity;
import com.dalnetix.mzdd.new_activity.ShowActivity;
import com.dalnetix.mzdd.new_activity.ShowSongActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.host.AppStart;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ShowTest {

	/**
	 * getNextStartedActivity removes the intent it returns, so a second call sees the next start;
	 * if nothing was started the intent is null and the test fails inside getComponent.
	 */
	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void theShowRollsItsCampaignsPlaysTilesListsMoreAndRecords() throws Exception {
		// The second tab is shown and given time to run before tv_show is looked up and tapped on
		// the main screen.
		Activity main = AppStart.launch();
		main.findViewById(R.id.ll_tab02).performClick();
		AppStart.run(100);
		main.findViewById(R.id.tv_show).performClick();
		Activity show = AppStart.open(next(main, Activity_Show.class));
		// Tile texts arrive from the server on other threads, so the check waits until the first
		// tile has a title.
		waitFor(() -> text(show, R.id.tv_sort12).length() > 0);
		assertTrue(texts(show).contains("[推荐] [更多] [我讲的小熊过河] [两只老虎] [最新] [更多] [龟兔赛跑新编] [两只老虎] [我讲的小熊过河] "
				+ "[全部] [更多] [我讲的小熊过河] [两只老虎] [龟兔赛跑新编]"));

		// A tile plays its work in the player (flag 5, the recommended list).
		show.findViewById(R.id.im_sort21).performClick();
		// Tile im_sort21 gives position 1, which is the second work of the recommended list:
		// [我讲的小熊过河] is 0, [两只老虎] is 1, matching musicname.
		Intent play = next(show, Activity_Play.class);
		assertEquals(5, play.getIntExtra("flag", 0));
		assertEquals(1, play.getIntExtra("position", -1));
		assertEquals("http://www.story-server.example/storynew/admingetPeopleShow?sortId=1", play.getStringExtra("url"));
		assertEquals("两只老虎", play.getStringExtra("musicname"));
		show.findViewById(R.id.tv_more2).performClick();
		Intent more = next(show, Activity_ListDetails.class);
		assertEquals(2, more.getIntExtra("sortId", 0));
		assertEquals("秀场/最新", more.getStringExtra("title"));
		show.findViewById(R.id.rl_addaudio).performClick();
		next(show, Activity_RecoderAudio.class);
		// Opening the recorder must also pause playback, so the last broadcast the application
		// sent is checked.
		List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.dalnetix.mzdd.PAUSE", sent.get(sent.size() - 1).getAction());

		// The campaign banner rolls every 4 s; a campaign opens the campaign list.
		ViewPager banner = (ViewPager) show.findViewById(R.id.vp_show);
		// With exactly two campaigns, one 4 s roll moves page 0 to 1 or page 1 to 0, hence 1 -
		// first.
		assertEquals(2, banner.getAdapter().getCount());
		int first = banner.getCurrentItem();
		AppStart.run(4000);
		assertEquals(1 - first, banner.getCurrentItem());
		banner.getChildAt(0).performClick();
		Activity campaigns = AppStart.open(next(show, Activity_Activity.class));
		ListView list = (ListView) campaigns.findViewById(R.id.lv_activity);
		// The campaign list fills from the server, so the test waits for its two rows before
		// reading them.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(texts(campaigns).contains("[小小故事王] [2026-12-31] [查看详情] [立即参加] [我爱唱儿歌]"));
		// Row 1 is the second campaign, [我爱唱儿歌], so joining it passes partid 2 to the recorder.
		row(list, 1).findViewById(R.id.tv_join).performClick();
		assertEquals(2, next(campaigns, Activity_RecoderAudio.class).getIntExtra("partid", 0));
		row(list, 1).findViewById(R.id.rl_activity_notice).performClick();
		Intent notice = next(campaigns, Activity_Notice_Activity.class);
		assertEquals("/img/part2_info.png", notice.getStringExtra("partInfo"));
		assertTrue(texts(AppStart.open(notice)).contains("[我爱唱儿歌]"));
	}

	@Test
	public void tilesWithoutAWorkDoNothingAndTheRollEndsWithTheScreen() throws Exception {
		AppStart.launch();
		// The screen is built through a controller instead of through a tap, so the test can later
		// pause, stop and destroy it.
		ActivityController<Activity_Show> controller = Robolectric.buildActivity(Activity_Show.class).setup();
		Activity show = controller.get();
		waitFor(() -> text(show, R.id.tv_sort11).length() > 0);
		// Only two recommended works exist, so the third tile is hidden, and tapping it must start
		// nothing.
		assertEquals(View.INVISIBLE, show.findViewById(R.id.im_sort31).getVisibility()); // two recommended works
		show.findViewById(R.id.im_sort31).performClick();
		assertNull(shadowOf(show).getNextStartedActivity());

		ViewPager banner = (ViewPager) show.findViewById(R.id.vp_show);
		controller.pause().stop().destroy();
		int shown = banner.getCurrentItem();
		// 12000 ms is three 4 s periods; a roll still running after destroy would leave a two-page
		// banner on the other page.
		AppStart.run(8000 + 4000);
		assertEquals(shown, banner.getCurrentItem());
	}

	/**
	 * Each song gets the same author, which the player list shows after every name.
	 */
	private static Audi song(String name) {
		Audi song = new Audi();
		song.musicName = name;
		song.author = "王老师";
		return song;
	}

	@Test
	public void theNewShowScreenRecordsAndShowsTheSongsOnThreePages() throws Exception {
		// The song list screen loads its songs from the content server, so the server must be
		// running before the screens open.
		ContentServer.start();
		Activity show = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class));
		show.findViewById(R.id.rela_luyin).performClick();
		next(show, Activity_RecoderAudio.class);

		show.findViewById(R.id.rela_canjia).performClick();
		Activity songs = AppStart.open(next(show, ShowSongActivity.class));
		waitFor(() -> texts(songs).contains("[小熊过河] [月亮船]"));
		// The background must no longer be the image made from the kaqiu resource.
		assertNotEquals(R.drawable.kaqiu, shadowOf(((ImageView) songs.findViewById(R.id.img_bg)).getDrawable()).getCreatedFromResId());
		((ViewPager) songs.findViewById(R.id.viewPager)).setCurrentItem(2);
		// The third page, index 2, shows [暂无歌词] for the songs loaded here.
		assertTrue(texts(songs).contains("[暂无歌词]"));
	}

	@Test
	public void thePlayerScreenListsWhatPlaysAndFollowsTheSongThePlayerReports() throws Exception {
		Activity show = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class));
		// The list is filled before text_title is tapped, so the player screen that opens from
		// that tap lists these two songs.
		MyApplication.musicLists = new ArrayList<>();
		MyApplication.musicLists.add(song("小熊过河"));
		MyApplication.musicLists.add(song("月亮船"));
		show.findViewById(R.id.text_title).performClick();
		Activity player = AppStart.open(next(show, PlayMusicActivity.class));
		assertTrue(texts(player).contains("[小熊过河] [王老师] [月亮船] [王老师]"));
		// The player reports through a STATE broadcast; after it is delivered, row 1 (月亮船) must be
		// marked red.
		player.sendBroadcast(new Intent("com.dalnetix.mzdd.STATE").putExtra("isplay", true).putExtra("musicname", "月亮船"));
		AppStart.run(50);
		ListView list = (ListView) player.findViewById(R.id.listView);
		assertEquals(Color.RED, ((ColorDrawable) row(list, 1).getBackground()).getColor());
	}

	@After
	public void noPlayList() {
		MyApplication.musicLists = null;
	}
}
