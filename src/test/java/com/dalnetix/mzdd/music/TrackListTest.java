/*
 * Drives the track-list screen, Activity_ListDetails, under Robolectric against the content server
 * that Screens.open starts, with one test per way callers open it. Each test builds the screen's
 * intent with tracks, and calls loggedInAs before open where a user is needed. It waits with
 * Screens.list until the adapter holds the number of rows the server serves, then checks views,
 * dialogs and the intents the screen starts. Header totals are compared with sum over the
 * adapter's items, so they follow whatever the server seeds rather than fixed numbers.
 */
package com.dalnetix.mzdd.music;

import static com.dalnetix.mzdd.music.CategoryPageTest.row;
import static com.dalnetix.mzdd.music.CategoryPageTest.text;
import static com.dalnetix.mzdd.music.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_BuyKeDian;
import com.dalnetix.mzdd.activity.Activity_ListDetails;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.db.MyDataBaseHelp;
import com.dalnetix.mzdd.new_activity.RechargeMoneyActivity;
import com.dalnetix.mzdd.view.MichaelScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrackListTest {

	/**
	 * Every test passes flag and sortId. Other extras are chained onto the result, since putExtra
	 * returns the same intent.
	 */
	static Intent tracks(int flag, int sortId) {
		return new Intent(RuntimeEnvironment.getApplication(), Activity_ListDetails.class).putExtra("flag", flag).putExtra("sortId", sortId);
	}

	/**
	 * commit writes synchronously, so the user id is stored before the screen that needs it opens
	 * in the same test.
	 */
	static void loggedInAs(int userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putInt("userId", userId).commit();
	}

	/** The sum of one number over the rows of a list. */
	static int sum(ListView list, String field) {
		int total = 0;
		// Reads the named field of each adapter item by reflection. The Integer cast fails on a
		// field that is not an int, and an empty list gives 0. Example: listenCount 5 and 7 give
		// 12, the text the header must show.
		for (int i = 0; i < list.getCount(); i++) total += (Integer) ReflectionHelpers.getField(list.getAdapter().getItem(i), field);
		return total;
	}

	/** The names of the tracks a list holds, shown or not. */
	static String names(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.lv_audio);
		StringBuilder b = new StringBuilder();
		// Reads the adapter rather than child views, so rows outside the layout still count.
		// Brackets make contains("[x]") match whole names only: "[ab]" does not contain "[a]".
		for (int i = 0; i < list.getCount(); i++) b.append('[').append(((Audi) list.getAdapter().getItem(i)).musicName).append(']');
		return b.toString();
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog must still be showing, and its message is read from its R.id.toast view.
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(R.id.toast)).getText().toString();
	}

	@Test
	public void albumTracksPlayIntoTheHistoryAndShareAndLikeWhilePaidOnesStayLocked() {
		loggedInAs(2);
		// Album 13 is opened with flag 1, with its title and cover as extras. The server lists two
		// tracks for it.
		Activity list = open(tracks(1, 13).putExtra("title", "寓言").putExtra("zhuanji_Pic", "/img/album13.png"));
		ListView rows = list(list, R.id.lv_audio, 2);
		assertEquals("寓言", text(list, R.id.tv_title));
		assertEquals("专辑介绍: 短小的寓言故事", text(list, R.id.tv_introduce));
		assertEquals(String.valueOf(sum(rows, "listenCount")), text(list, R.id.listenCount));
		assertEquals(String.valueOf(sum(rows, "addTop")), text(list, R.id.dianzanCount));
		// Row 0 is the free track and row 1 the paid one. The free row hides its price block,
		// while the paid row shows 1.0 and a lock in place of the play icon.
		View free = row(rows, 0), paid = row(rows, 1);
		assertEquals(View.GONE, free.findViewById(R.id.ll_price).getVisibility());
		assertEquals("1.0课点", text(paid, R.id.tv_price));
		assertEquals(R.drawable.lock, shadowOf(((android.widget.ImageView) paid.findViewById(R.id.iv_play_music)).getDrawable()).getCreatedFromResId());

		// The tap on the locked row starts nothing. Only the free row's tap yields the intent that
		// next reads, and next fails on null.
		rows.performItemClick(paid, 1, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		rows.performItemClick(free, 0, 0);
		Intent play = next(list);
		assertEquals(Activity_Play.class.getName(), play.getComponent().getClassName());
		// The player gets flag 11, the album's sortId and the album endpoint, the same extras
		// PlayRulesTest uses to open an album queue.
		assertEquals(11, play.getIntExtra("flag", 0));
		assertEquals(0, play.getIntExtra("position", -1));
		assertEquals(13, play.getIntExtra("sortId", 0));
		assertEquals("http://www.storyhost.example/storynew/admingetMusicListBySmallSortId", play.getStringExtra("url"));
		boolean inHistory = false;
		// Stored with its full address, which 最近播放 plays as it is.
		for (Audi a : new MyDataBaseHelp(list).queryAllMusic())
			inHistory |= "狐狸和乌鸦".equals(a.musicName) && "http://api.storyapp.example/storynew/audio/107.wav".equals(a.url);
		// True only if a stored track has both this name and the absolute address; a relative path
		// alone fails.
		assertTrue(inHistory);

		free.findViewById(R.id.iv_share).performClick();
		Intent share = next(list);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT. Its text must carry the name
		// and end with the track's audio path.
		String shared = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("狐狸和乌鸦") && shared.endsWith("/audio/107.wav"));

		// The count is read before the tap, so the check holds whatever likes the server seeds.
		int likes = ((Audi) rows.getAdapter().getItem(0)).addTop;
		free.findViewById(R.id.iv_praise).performClick();
		// The like goes through the server, so the test waits for the toast. A second tap on the
		// same row must give the already-liked toast instead of a second like.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals(likes + 1, ((Audi) rows.getAdapter().getItem(0)).addTop);
		free.findViewById(R.id.iv_praise).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("亲，已经点赞过了~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCoverTapPlaysOnlyWhatTheRowTapPlays() {
		loggedInAs(2);
		Activity list = open(tracks(1, 13));
		ListView rows = list(list, R.id.lv_audio, 2);
		// The cover of the paid row starts nothing, like a tap on that row.
		row(rows, 1).findViewById(R.id.im_musicname).performClick();
		assertNull(shadowOf(list).getNextStartedActivity());
		row(rows, 0).findViewById(R.id.im_musicname).performClick();
		Intent play = next(list);
		assertEquals(Activity_Play.class.getName(), play.getComponent().getClassName());
		assertEquals(11, play.getIntExtra("flag", 0));
		// position indexes MyApplication.musicLists, which must hold the free track at that index.
		assertEquals("狐狸和乌鸦", MyApplication.musicLists.get(play.getIntExtra("position", -1)).musicName);
	}

	@Test
	public void aPricedAlbumIsBoughtWithPointsOnlyPastTheBalanceCheck() {
		// As the category page opens the album of a paid track.
		Activity list = open(tracks(-1, 10).putExtra("zhuanji_Pic", "/img/album10.png"));
		// No title extra is passed here, so the test waits for the album name to show in the title
		// as well as for the rows.
		list(list, R.id.lv_audio, 2);
		waitFor(() -> "童话精选".equals(text(list, R.id.tv_title)));
		assertEquals(View.VISIBLE, list.findViewById(R.id.chagerItem).getVisibility());
		assertEquals("3.0课点", text(list, R.id.zhuanji_price));
		list.findViewById(R.id.tv_buy).performClick();
		Intent buy = next(list);
		assertEquals(Activity_BuyKeDian.class.getName(), buy.getComponent().getClassName());
		// The relative cover path from the extras comes out with the server's base address in
		// front.
		assertEquals("http://www.storyhost.example/storynew/img/album10.png", buy.getStringExtra("zhuaji_imgUrl"));

		// The buy screen is opened with exactly the intent the album screen started.
		Activity kedian = open(buy);
		assertTrue(texts(kedian).contains("[童话精选] [价格：] [3.0课点]"));
		kedian.findViewById(R.id.buy).performClick();
		// With the default pay choice, 3.0 points are not covered. The dialog's OK then starts
		// RechargeMoneyActivity.
		assertEquals("当前账户课点不足？需要前去购买页面购买吗？", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent recharge = next(kedian);
		assertEquals(RechargeMoneyActivity.class.getName(), recharge.getComponent().getClassName());
		Activity money = open(recharge);
		// After a tap on rela_3, text_3 shows R.color.wirte while text_1 shows R.color.lanse.
		money.findViewById(R.id.rela_3).performClick();
		assertEquals(money.getResources().getColor(R.color.wirte), ((TextView) money.findViewById(R.id.text_3)).getCurrentTextColor());
		assertEquals(money.getResources().getColor(R.color.lanse), ((TextView) money.findViewById(R.id.text_1)).getCurrentTextColor());

		// After switching to xt_kedian_pay, the same buy tap gives a different message. The back
		// button then finishes the buy screen.
		kedian.findViewById(R.id.xt_kedian_pay).performClick();
		kedian.findViewById(R.id.buy).performClick();
		assertEquals("当前系统课点不足，请使用充值课点购买！", dialogText());
		kedian.findViewById(R.id.iv_back).performClick();
		assertTrue(kedian.isFinishing());
	}

	@Test
	public void enoughPointsStillBuyNothing() {
		Activity kedian = open(new Intent(RuntimeEnvironment.getApplication(), Activity_BuyKeDian.class)
				.putExtra("price", "3.0课点").putExtra("zhuanjiName", "童话精选"));
		// Both balances read 5, above the 3.0 price. The buy taps under each pay choice must then
		// show no dialog and open no screen.
		for (int id : new int[] {R.id.xitong_kedian, R.id.account_kedian}) ((TextView) kedian.findViewById(id)).setText("5");
		kedian.findViewById(R.id.buy).performClick();
		kedian.findViewById(R.id.xt_kedian_pay).performClick();
		kedian.findViewById(R.id.buy).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(kedian).getNextStartedActivity());
	}

	@Test
	public void eachFlagItsCallersSendListsWhatItsEndpointServes() {
		// Each case is opened in turn and waited on until its track name appears in the adapter.
		// The title is checked only where one is given, and a null url sends no usable url extra.
		Object[][] cases = {
				// flag, sortId, extras' url, a track it must list, title after loading
				{4, 11, null, "月亮船", null},
				{-4, 14, null, "人之初", "三字经"},
				{5, 0, "http://www.storyapp.example/storynew/admingetMusicAll?sortId=3", "ABC Song", null},
				{-3, 17, null, "第一课 认识琴键", null},
		};
		for (Object[] c : cases) {
			Activity list = open(tracks((Integer) c[0], (Integer) c[1]).putExtra("url", (String) c[2]));
			// Every pass opens a new screen, and the lambda captures that pass's list and case.
			waitFor(() -> names(list).contains("[" + c[3] + "]"));
			if (c[4] != null) assertEquals(c[4], text(list, R.id.tv_title));
		}
		// The album list of a free track heard on a banner's page plays it like the other album lists.
		Activity album = open(tracks(-3, 17));
		ListView rows = (ListView) album.findViewById(R.id.lv_audio);
		waitFor(() -> rows.getCount() > 0);
		// performItemClick with a null view still calls the item listener for position 0, so no
		// layout is needed. This album list must start the player with flag 14.
		rows.performItemClick(null, 0, 0);
		assertEquals(14, next(album).getIntExtra("flag", 0));

		// The works of the show: reported through two dialogs.
		Activity shows = open(tracks(3, 1).putExtra("key", 3).putExtra("tag", 2));
		waitFor(() -> names(shows).contains("[两只老虎]"));
		View report = row(list(shows, R.id.lv_audio, 2), 0).findViewById(R.id.iv_forbid);
		assertEquals(View.VISIBLE, report.getVisibility());
		report.performClick();
		// The latest dialog is read again after the tap, because the report item opens the
		// confirmation dialog on top of the first.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.iv_report_cancel).performClick();
		assertFalse(confirm.isShowing());
	}

	@Test
	@Config(qualifiers = "h2000dp") // the whole list in view: only the test scrolls it to its end
	public void aFriendsSharesComeTwentyAtATimeAndADeleteReloadsThem() {
		loggedInAs(71);
		// Flag 99 lists the shares of user 70 as seen by logged-in user 71. The first page fills
		// exactly 20 rows.
		Activity list = open(tracks(99, 0).putExtra("tag", 2).putExtra("beUserId", 70).putExtra("title", "好友推荐"));
		ListView rows = list(list, R.id.lv_audio, 20);
		// The scroll view's bottom listener is called directly through reflection. The next page
		// must bring the list to 21 rows.
		MichaelScrollView.OnScrollToBottomListener bottom = ReflectionHelpers.getField(list.findViewById(R.id.msl), "mOnScrollToBottomListener");
		bottom.onScrollBottomListener(true);
		list(list, R.id.lv_audio, 21);
		// Checked after the second page, so the total covers all 21 rows.
		assertEquals(String.valueOf(sum(rows, "shareCount")), text(list, R.id.shareCount));

		rows.performItemClick(null, 0, 0);
		Intent play = next(list);
		assertEquals(99, play.getIntExtra("flag", 0));
		assertEquals(70, play.getIntExtra("beUserId", 0));
		// userId is 71, the value stored by loggedInAs, while beUserId comes from the extras.
		assertEquals(71, play.getIntExtra("userId", 0));

		// The newest share is on top; its swipe menu deletes it and page 1 comes again.
		assertEquals("Twinkle Twinkle", ((Audi) rows.getAdapter().getItem(0)).musicName);
		layout(list);
		// Layout is needed because the menu is read from child views: child 1 of the first row
		// holds the swipe menu, and its first item is the delete button.
		ViewGroup menu = (ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
		assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());
		menu.getChildAt(0).performClick();
		// After the delete, only page 1 comes back: 20 rows with a different track on top, and the
		// total follows the new rows.
		waitFor(() -> rows.getCount() == 20 && "ABC Song".equals(((Audi) rows.getAdapter().getItem(0)).musicName));
		assertEquals(String.valueOf(sum(rows, "shareCount")), text(list, R.id.shareCount));
	}
}
