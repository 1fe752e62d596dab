/*
 * Robolectric tests that drive the friend screens as a user: listing friends, sharing a track,
 * editing remarks, deleting, paging, answering and sending requests, and the pinyin-sorted list.
 * Each test calls login first, which starts the content server and stores the user ID the app
 * reads. Each outcome is checked both on screen and by querying the server directly through server
 * and friendOf. waitFor here throws on timeout, so its calls need no assert. The touch helpers
 * build MotionEvents that share one down time per gesture.
 */
package com.dalnetix.mzdd.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_ListDetails;
import com.dalnetix.mzdd.activity.Activity_MyFriends;
import com.dalnetix.mzdd.activity.AddFriendActivity;
import com.dalnetix.mzdd.activity.ConfirmAddFriendsActivity;
import com.dalnetix.mzdd.bean.FriendsRecomBean;
import com.dalnetix.mzdd.new_activity.GoodFriendActivity;
import com.dalnetix.mzdd.sortlistview.SideBar;
import com.dalnetix.mzdd.utils.PinyinComparator;
import com.dalnetix.mzdd.utils.UserPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.host.AppStart;
import stubs.server.ContentServer;

/**
 * The friend screens as a user taps through them, against the content server stand-in. Each test
 * is its own user of the seed (stubs/seed.json: users 40-47, owners 61-65), so no test sees
 * another's changes.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@After
	public void forgetUser() {
		UserPreference.getInstance().setUserID(""); // the singleton outlives this test's app
	}


	@Test
	public void myFriendsFromTheMePageShowsRemarkElseUserNameElseNameAndATapOpensThatFriendsShares() throws Exception {
		// Logging in comes before launch, so the main screen starts as user 40.
		login(40);
		Activity main = AppStart.launch();
		main.findViewById(R.id.ll_tab03).performClick();
		// Gives the tab switch time to settle before rl_myfriends is clicked.
		AppStart.run(100);
		main.findViewById(R.id.rl_myfriends).performClick();
		Activity friends = AppStart.open(shadowOf(main).getNextStartedActivity());
		ListView list = (ListView) friends.findViewById(R.id.lv_download);

		// The list must hold three friends, and their shown names must follow the remark, user
		// name, name fallback that the test's title states.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("[赵四, 13900000043, 阿姨]", texts(list, R.id.tv_userid).toString());

		// Tapping row 0 without a flag extra must open Activity_ListDetails with that friend's ID
		// and flag 99.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent shares = shadowOf(friends).getNextStartedActivity();
		assertEquals(Activity_ListDetails.class.getName(), shares.getComponent().getClassName());
		assertEquals(42, shares.getIntExtra("beUserId", 0));
		assertEquals(99, shares.getIntExtra("flag", 0));
		Activity details = AppStart.open(shares);
		// The details screen must end up showing the shared item; waitFor throws if it never does.
		waitFor(() -> AppStart.texts(details.getWindow().getDecorView()).contains("小熊过河"));
	}

	@Test
	public void withFlagOneATapSharesTheTrackToThatFriend() throws Exception {
		login(40);
		Activity friends = AppStart.open(new Intent(context(), Activity_MyFriends.class)
				.putExtra("flag", 1).putExtra("musicId", 102));
		ListView list = (ListView) friends.findViewById(R.id.lv_download);
		waitFor(() -> list.getAdapter().getCount() == 3);

		list.performItemClick(list.getChildAt(0), 0, 0);
		// Sharing finishes the friend list and shows the success toast.
		waitFor(friends::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// What user 40 shared with 42 (赵四), newest first, as 42 sees it.
		JSONArray got = server("admingetShareByUserIdAndUserId", "userId=42&beUserId=40").getJSONArray("list");
		// Entry 0 of the server's list must be track 102.
		assertEquals(102, got.getJSONObject(0).getInt("musicId"));
	}

	@Test
	public void aLongPressEditsTheRemarkWithoutOpeningTheFriend() throws Exception {
		login(61);
		Activity friends = AppStart.open(new Intent(context(), Activity_MyFriends.class));
		ListView list = (ListView) friends.findViewById(R.id.lv_download);
		// Waits for laid-out child views, not only adapter rows, because longPress aims at a
		// child's position.
		waitFor(() -> list.getChildCount() == 2);

		longPress(list, list.getChildAt(1));
		// The long press must not also count as a tap that opens the friend.
		assertNull(shadowOf(friends).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// An empty remark is refused and the dialog stays.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's posted work and toast run before the checks.
		AppStart.run(10);
		assertEquals("备注名称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.ed_musictitle2)).setText("老赵");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.run(10);
		assertFalse(dialog.isShowing());

		// After saving, the list reloads and the edited friend shows under the new remark.
		waitFor(() -> texts(list, R.id.tv_userid).toString().equals("[爱丽, 老赵]"));
		// The remark is also stored on the server.
		assertEquals("老赵", friendOf(61, 42).getString("beiZhu"));
	}

	@Test
	public void theSwipeMenuDeletesTheFriendItIsOn() throws Exception {
		login(62);
		Activity friends = AppStart.open(new Intent(context(), Activity_MyFriends.class));
		ListView list = (ListView) friends.findViewById(R.id.lv_download);
		waitFor(() -> list.getChildCount() == 2);

		// The swipe menu opens on the second row, and its delete removes only that friend; friend
		// 41 is still on the server afterwards.
		View row = list.getChildAt(1);
		swipeLeft(list, row);
		clickText(row, "删除");
		waitFor(() -> texts(list, R.id.tv_userid).toString().equals("[爱丽]"));
		assertNull(friendOf(62, 42));
		assertTrue(friendOf(62, 41) != null);
	}

	@Test
	public void aTapWhileTheListReloadsAfterADeleteDoesNotBreakIt() throws Exception {
		login(46); // 46 has no friends in the seed: 44 and 45 ask, and 46 accepts both
		// Each sender asks 46, then every request in 46's message list is accepted, so 46 has
		// exactly two friends.
		for (int from : new int[] { 44, 45 }) server("adminsaveFriend", "userId=" + from + "&beUserId=46");
		JSONArray asked = server("admingetFriendAddMsg", "userId=46").getJSONArray("FriendList");
		for (int i = 0; i < asked.length(); i++) {
			server("adminpassAddFriend", "friendMsgId=" + asked.getJSONObject(i).getInt("friendMsgId"));
		}
		Activity friends = AppStart.open(new Intent(context(), Activity_MyFriends.class));
		ListView list = (ListView) friends.findViewById(R.id.lv_download);
		waitFor(() -> list.getChildCount() == 2);

		// The tap's y is taken before the delete, while row 0 still has its height, and it lands
		// on the friend that stays.
		float y = list.getChildAt(0).getHeight() / 2f; // on the friend that stays
		View row = list.getChildAt(1);
		swipeLeft(list, row);
		clickText(row, "删除");
		// A count other than 2 shows the delete has gone through and the reload has begun. The tap
		// comes before the list settles.
		waitFor(() -> list.getAdapter().getCount() != 2); // deleted; the list is reloading
		touch(list, MotionEvent.ACTION_DOWN, 10, y);
		touch(list, MotionEvent.ACTION_UP, 10, y);
		AppStart.run(100);
		// The list must still settle on the one friend left.
		waitFor(() -> texts(list, R.id.tv_userid).toString().equals("[韩梅梅]"));
		assertNull(friendOf(46, 44));
	}

	@Test
	public void theFirstPageHoldsTenFriendsAndScrollingToItsEndLoadsTheRest() throws Exception {
		login(65);
		Activity friends = AppStart.open(new Intent(context(), Activity_MyFriends.class));
		ListView list = (ListView) friends.findViewById(R.id.lv_download);
		// The first page holds ten rows out of eleven friends.
		waitFor(() -> list.getAdapter().getCount() == 10);

		AppStart.run(100);
		// Drags up at most ten times, stopping once position 9, the tenth row, is visible. That
		// scroll to the end is what asks for the next page.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < 9; i++) {
			dragUp(list);
		}
		waitFor(() -> list.getAdapter().getCount() == 11);
		// The eleventh row, index 10, is the one friend from the second page.
		assertEquals("孙七", texts(list, R.id.tv_userid).get(10));
	}

	@Test
	public void theTitleBarsMessageIconShowsPendingRequestsOnlyAndRefusesOne() throws Exception {
		login(63);
		Activity main = AppStart.launch();
		// im_message in the main title bar opens the request inbox.
		main.findViewById(R.id.im_message).performClick();
		Activity inbox = AppStart.open(shadowOf(main).getNextStartedActivity());
		ListView requests = (ListView) inbox.findViewById(R.id.lv_message);
		waitFor(() -> requests.getChildCount() > 0);

		// Of the three requests to user 63 only the one not yet answered (status 0) is listed.
		assertEquals(1, requests.getAdapter().getCount());
		View row = requests.getChildAt(0);
		assertEquals("[李雷] [13900000044] [自我介绍：  我是李雷] [接受] [拒绝] ", AppStart.texts(row));

		// After refusing, the row drops the phone number and both buttons and shows the refused
		// label instead. The server records status 2 for request 40.
		row.findViewById(R.id.btn_refuse_add).performClick();
		waitFor(() -> AppStart.texts(requests.getChildAt(0)).contains("已拒绝"));
		assertEquals("[李雷] [自我介绍：  我是李雷] [已拒绝] ", AppStart.texts(requests.getChildAt(0)));
		assertTrue(server("admingetFriendAddMsg", "userId=63").toString().contains("\"friendMsgId\":40,\"status\":2"));
		// A pending request drawn in that recycled row shows its phone and buttons again.
		ReflectionHelpers.setField(requests.getAdapter().getItem(0), "status", 0);
		// Passing the refused row's view as convertView checks that a reused view gets its phone
		// and buttons back for a pending request.
		View recycled = requests.getAdapter().getView(0, requests.getChildAt(0), requests);
		assertEquals("[李雷] [13900000044] [自我介绍：  我是李雷] [接受] [拒绝] ", AppStart.texts(recycled));
	}

	@Test
	public void acceptingARequestMakesTheSenderAFriendUnderTheRemarkGiven() throws Exception {
		login(64);
		// A controller is kept so this same friend screen can be paused, stopped and later
		// restarted, as when the user goes to the confirm screen and back.
		ActivityController<Activity_MyFriends> controller = Robolectric.buildActivity(Activity_MyFriends.class,
				new Intent(context(), Activity_MyFriends.class)).setup();
		Activity friends = controller.get();
		ListView requests = (ListView) friends.findViewById(R.id.lv_message);
		waitFor(() -> requests.getChildCount() == 1);

		// Accept does not add the friend at once; it starts the confirm screen, passing the
		// sender's image path as an extra.
		requests.getChildAt(0).findViewById(R.id.btn_accept_add).performClick();
		Intent intent = shadowOf(friends).getNextStartedActivity();
		assertEquals("/img/friend45.png", intent.getStringExtra("beAddUserImg"));
		// The friend screen is paused and stopped before the confirm screen opens.
		controller.pause().stop();
		Activity confirm = AppStart.open(intent);
		assertTrue(confirm instanceof ConfirmAddFriendsActivity);
		assertEquals("[返回] [好友验证] [韩梅梅] [通过验证] ", AppStart.texts(confirm.getWindow().getDecorView()));
		((EditText) confirm.findViewById(R.id.ed_confirm_remark)).setText("梅梅");
		// Confirming with the remark typed finishes the screen, shows the added toast and stores
		// the remark on the server.
		confirm.findViewById(R.id.btn_confirm_add).performClick();
		waitFor(confirm::isFinishing);
		assertEquals("已添加", ShadowToast.getTextOfLatestToast());
		assertEquals("梅梅", friendOf(64, 45).getString("beiZhu"));

		// Back on the list, the answered request is gone.
		controller.restart().resume();
		// After restart and resume the friend screen reloads its requests, and the answered one is
		// no longer listed.
		waitFor(() -> requests.getAdapter().getCount() == 0);
	}

	@Test
	public void searchingAUserAndSendingARequestReachesThem() throws Exception {
		login(40);
		Activity friends = AppStart.open(new Intent(context(), Activity_MyFriends.class));
		friends.findViewById(R.id.btn_addfriends).performClick();
		Activity search = AppStart.open(shadowOf(friends).getNextStartedActivity());
		// The message-management icon on the search screen opens Activity_MyFriends.
		search.findViewById(R.id.iv_add_friends_msg_managment).performClick();
		assertEquals(Activity_MyFriends.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		EditText query = (EditText) search.findViewById(R.id.ed_searchf);
		query.setText("13900000047");
		// Sending the search IME action runs the search, just as the keyboard's search key would.
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) search.findViewById(R.id.lv_search_friend_list);
		waitFor(() -> found.getChildCount() == 1);
		// A found user's row shows only the phone number that was searched.
		assertEquals("[13900000047] ", AppStart.texts(found.getChildAt(0)));
		found.performItemClick(found.getChildAt(0), 0, 0);
		// Tapping the result closes the search screen and opens AddFriendActivity for that user.
		assertTrue(search.isFinishing());

		Activity add = AppStart.open(shadowOf(search).getNextStartedActivity());
		assertTrue(add instanceof AddFriendActivity);
		assertTrue(AppStart.texts(add.getWindow().getDecorView()).contains("[孙七]"));
		((EditText) add.findViewById(R.id.ed_remark_name)).setText("小孙");
		((EditText) add.findViewById(R.id.ed_my_name)).setText("我是林小林");
		add.findViewById(R.id.btn_add_friends).performClick();
		waitFor(add::isFinishing);
		assertEquals("已发送", ShadowToast.getTextOfLatestToast());
		// The request is read from the receiver's side, user 47. It carries the sender's user name
		// and the introduction that was typed.
		JSONObject got = server("admingetFriendAddMsg", "userId=47").getJSONArray("FriendList").getJSONObject(0);
		assertEquals("林小林", got.getString("userName"));
		assertEquals("我是林小林", got.getString("info"));
	}

	@Test
	public void sendingARequestToOneselfIsRefused() throws Exception {
		login(40);
		Activity add = AppStart.open(new Intent(context(), AddFriendActivity.class)
				.putExtra("friendsName", "林小林").putExtra("beUserId", 40));
		add.findViewById(R.id.btn_add_friends).performClick();
		waitFor(() -> "您不能添加自己".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
	}

	@Test
	public void goodFriendsAreSortedByPinyinUnderLetterHeadersAndTheSideBarJumps() throws Exception {
		login(65);
		// Besides the login preference, the UserPreference singleton is also given the ID;
		// forgetUser clears it after the test.
		UserPreference.getInstance().setUserID("65");
		// NewMeFragment's 好友推荐 row: startActivity(GoodFriendActivity.class).
		Activity good = AppStart.open(new Intent(context(), GoodFriendActivity.class));
		ListView list = (ListView) good.findViewById(R.id.listView);
		// All eleven friends of user 65 are in this list.
		waitFor(() -> list.getAdapter().getCount() == 11);

		// The server lists 陈一, 周二, 吴三 (remarks) first; within a letter its order stays.
		assertEquals("[爱丽, 陈一, 韩梅梅, 林小林, 李雷, 孙七, 吴三, 王五, 周二, 赵四, 13900000043]",
				texts(list, R.id.text_name).toString());
		List<String> heads = new ArrayList<>();
		// A header is shown only on the first row of each initial, and hidden headers are recorded
		// as an empty string. Rows with a non-letter initial come last under #.
		for (int i = 0; i < 11; i++) {
			TextView head = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_title);
			heads.add(head.getVisibility() == View.VISIBLE ? head.getText().toString() : "");
		}
		assertEquals("[A, C, H, L, , S, W, , Z, , #]", heads.toString());
		// Row 9 also shows how many items that friend has shared with the user.
		assertEquals("分享给我1条内容", texts(list, R.id.friend_tv_number).get(9));

		SideBar bar = (SideBar) good.findViewById(R.id.sidrbar);
		// The bar is split into 27 equal slots, A to Z and then #. W is slot 22 from A, and adding
		// 0.5 aims at the slot's centre. For a height of 540 that gives 540 × 22.5 / 27 = 450.
		float y = bar.getHeight() * ('W' - 'A' + 0.5f) / 27;
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y);
		AppStart.run(100);
		// Position 6 is the first row under the W header, as the heads list above shows.
		assertEquals(6, list.getFirstVisiblePosition());
	}

	@Test
	public void theShownNameIsRemarkElseUserNameElseNameAndItsPinyinInitialSortsItWithNonLettersLast() throws Exception {
		// The cases cover: only a name, a Latin user name, a remark over a user name, a non-letter
		// user name, a Chinese user name, and all three fields empty.
		String[][] friends = { { "", "", "13900000043" }, { "", "bob", "13900000001" }, { "老赵", "赵四", "1" },
				{ "", "_x", "2" }, { "", "爱丽", "3" }, { "", "", "" } };
		List<FriendsRecomBean> l = new ArrayList<>();
		for (String[] f : friends) {
			l.add(new FriendsRecomBean(new JSONObject().put("beiZhu", f[0]).put("userName", f[1]).put("name", f[2])));
		}
		Collections.sort(l, new PinyinComparator());
		List<String> got = new ArrayList<>();
		for (FriendsRecomBean f : l) got.add(f.getSortLetters() + " " + f.getName());
		// The remark wins over the user name. Every non-letter initial becomes #, and the #
		// entries come after all letters, in their input order.
		assertEquals("[A 爱丽, B bob, L 老赵, # 13900000043, # _x, # ]", got.toString());
	}

	// ------------------------------------------------------------------ helpers

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The user the app takes for the one logged in. */
	private static void login(int userId) {
		// Starting the server here means every test that logs in has it running.
		ContentServer.start();
		// commit writes synchronously, so the user ID is stored before any screen is opened.
		context().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("userId", userId).commit();
	}

	/** Lets the main looper run until the condition holds (HTTP answers come in on it). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Checks before each sleep and idles the main looper after it; 200 rounds of 50 ms is
		// about ten seconds before the AssertionError.
		for (int i = 0; i < 200; i++) {
			if (condition.call()) return;
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		throw new AssertionError("timed out");
	}

	/** The text of view id in each row of a list's adapter. */
	private static List<String> texts(ListView list, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh view is built for each adapter position with a null convertView, so rows
			// scrolled off screen are read too.
			l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return l;
	}

	private static JSONObject server(String endpoint, String form) throws Exception {
		// setDoOutput makes the request a POST with the form as its body.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.storyapp.example/storynew/" + endpoint).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			// The body is read to its end and decoded as UTF-8, so Chinese names compare correctly
			// in the JSON.
			for (int n; (n = in.read()) >= 0; ) b.write(n);
			return new JSONObject(b.toString("UTF-8"));
		}
	}

	/** The friend row of userId for beUserId as the server lists it, or null. */
	private static JSONObject friendOf(int userId, int beUserId) throws Exception {
		// Scans user userId's friend list for the entry whose userId field equals beUserId. It
		// returns null when there is none, which the delete tests assert.
		JSONArray l = server("admingetFriendByUserId", "userId=" + userId).getJSONArray("userList");
		for (int i = 0; i < l.length(); i++) {
			if (l.getJSONObject(i).getInt("userId") == beUserId) return l.getJSONObject(i);
		}
		return null;
	}

	/**
	 * Set on each ACTION_DOWN and reused by the events that follow it, so every event of a gesture
	 * carries the same down time.
	 */
	private static long down;

	private static void touch(View v, int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) down = SystemClock.uptimeMillis();
		// The event is built with no meta state and dispatched to the view at once.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		// Returns the event to the MotionEvent pool after dispatch.
		e.recycle();
	}

	private static void longPress(ListView list, View row) {
		// The row's centre is given in list coordinates, since the events go to the list, not the
		// row.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		// Advances the looper past the long-press timeout while the finger is still down, so the
		// delayed long-press check fires before the UP.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(list, MotionEvent.ACTION_UP, x, y);
		AppStart.run(100);
	}

	private static void swipeLeft(ListView list, View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		// Starts 10 px from the right edge and moves left in 20 px steps up to half the width. For
		// a width of 480 the moves run to x = 230, and the UP comes at 240.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
		for (int dx = 20; dx <= list.getWidth() / 2; dx += 20) {
			touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 10 - dx, y);
		}
		touch(list, MotionEvent.ACTION_UP, list.getWidth() / 2f, y);
		AppStart.run(100);
	}

	/** A slow drag from the bottom of a list to its top, that scrolls it without a fling. */
	private static void dragUp(ListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// Eleven events 50 ms apart, the first a DOWN, move the finger evenly from 2 px above the
		// bottom to 2 px below the top. For a height of 800 y runs 798, 718.4, … 2.
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 50 * i, action, x, list.getHeight() - 2 - (list.getHeight() - 4) * i / 10f, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		// The UP comes 500 ms after the last move at the same spot, so the tracked speed is near
		// zero and the list scrolls without flinging.
		MotionEvent e = MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 2, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
		AppStart.run(100);
	}

	private static void clickText(View root, String text) {
		List<View> found = new ArrayList<>();
		// findViewsWithText matches text case-insensitively as a substring. found.get(0) throws if
		// nothing under root matches.
		root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
