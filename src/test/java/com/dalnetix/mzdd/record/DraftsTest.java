/*
 * Tests the drafts box. Drafts are written through PersonProductionDao, listed by
 * CaoGaoXiangActivity, edited in CaoGaoXiangEditActivity, published to the content server or
 * deleted. Each test signs in as user 151 and starts ContentServer. Published works are read back
 * from the server with admingetMyUploadMusic, and the stored audio and picture bytes are compared
 * with the local files. Each refusal is checked through the toast it shows, and a refused draft
 * must stay in the list.
 */
package com.dalnetix.mzdd.record;

import static com.dalnetix.mzdd.record.Steps.confirm;
import static com.dalnetix.mzdd.record.Steps.download;
import static com.dalnetix.mzdd.record.Steps.row;
import static com.dalnetix.mzdd.record.Steps.server;
import static com.dalnetix.mzdd.record.Steps.text;
import static com.dalnetix.mzdd.record.Steps.texts;
import static com.dalnetix.mzdd.record.Steps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.bean.PersonProduction;
import com.dalnetix.mzdd.dao.PersonProductionDao;
import com.dalnetix.mzdd.db.PersonProductionHelper;
import com.dalnetix.mzdd.new_activity.CaoGaoXiangActivity;
import com.dalnetix.mzdd.new_activity.CaoGaoXiangEditActivity;
import com.dalnetix.mzdd.utils.UserPreference;
import com.loopj.android.http.RequestParams;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.host.AppStart;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void signedIn() {
		// Nulling the static helper makes the drafts database open for this test's application
		// instead of reusing a helper bound to an earlier one.
		PersonProductionHelper.helper = null;
		UserPreference.getInstance().setUserID("151");
		// Started before any screen opens, since both the album list and publishing call the
		// server.
		ContentServer.start();
	}

	@After
	public void signedOut() {
		// Clears the signed-in user after each test, so user 151 does not leak into other test
		// classes.
		UserPreference.getInstance().setUserID("");
	}

	/**
	 * Writes the UTF-8 bytes of content under name in the app's files directory, replacing any
	 * file of that name; uploads are later compared with these bytes.
	 */
	private File file(String name, String content) throws Exception {
		File file = new File(app.getFilesDir(), name);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	/** A draft saved as the recorder saves one. */
	private void draft(String name, String picture, String audio) throws Exception {
		// Duration 00:12 and size 3.00BT are fixed. The last argument is the campaign id: 0 here,
		// while the first test passes 1 and reads it back as partId.
		new PersonProductionDao(app).addProduct(new PersonProduction(name, "00:12", picture,
				file(name + ".mp3", audio).getAbsolutePath(), "3.00BT", 0));
	}

	private ActivityController<CaoGaoXiangActivity> drafts() {
		// Clears earlier toasts, so getTextOfLatestToast only sees toasts from this screen onward.
		ShadowToast.reset();
		return Robolectric.buildActivity(CaoGaoXiangActivity.class, new Intent(app, CaoGaoXiangActivity.class)).setup();
	}

	private static void publish(Activity drafts, int position) {
		// Clicks the publish control of the given row, not the row itself, which opens the editor
		// instead.
		row((ListView) drafts.findViewById(R.id.listView), position).findViewById(R.id.rela_fb).performClick();
	}

	/** The server's record of an upload of user 151, by title. */
	private static JSONObject uploaded(String title) throws Exception {
		RequestParams params = new RequestParams();
		params.put("userId", 151);
		// Scans the returned uploadList and returns the first entry whose musicName equals title,
		// or null when none does.
		JSONArray list = server("admingetMyUploadMusic", params).getJSONArray("uploadList");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("musicName").equals(title)) return list.getJSONObject(i);
		}
		return null;
	}

	@Test
	public void editATitlePictureAndAlbumThenPublishAndSwipeAnotherAway() throws Exception {
		// The first one was recorded for campaign 1 (参加活动).
		new PersonProductionDao(app).addProduct(new PersonProduction("第一稿", "00:12", null,
				file("第一稿.mp3", "AAA").getAbsolutePath(), "3.00BT", 1));
		draft("第二稿", null, "BBB");
		ActivityController<CaoGaoXiangActivity> controller = drafts();
		Activity drafts = controller.get();
		ListView list = (ListView) drafts.findViewById(R.id.listView);
		assertTrue(texts(drafts).contains("[第一稿] [3.00BT] [00:12]"));
		publish(drafts, 0);
		// Publishing without an album is refused with a toast before any upload starts.
		assertEquals("请选择录音所在专辑", ShadowToast.getTextOfLatestToast());

		list.performItemClick(row(list, 0), 0, 0);
		// A tap on the row itself starts the edit screen for that draft.
		Intent editing = shadowOf(drafts).getNextStartedActivity();
		assertEquals(CaoGaoXiangEditActivity.class.getName(), editing.getComponent().getClassName());
		Activity edit = AppStart.open(editing);
		((EditText) edit.findViewById(R.id.text_sing_title)).setText("小熊的故事");

		// The picture picker answers with the file of the picked picture.
		edit.findViewById(R.id.text_genghuan).performClick();
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.muzhi.camerasdk.PhotoPickActivity", pick.intent.getComponent().getClassName());
		CameraSdkParameterInfo picked = (CameraSdkParameterInfo) pick.intent.getSerializableExtra("extra_camerasdk_parameter");
		// The test answers in place of the picker: it adds the picture's path to image_list of the
		// parameter object the edit screen sent, and returns that object as an OK result.
		picked.image_list.add(file("cover.jpg", "PICTURE").getAbsolutePath());
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", picked));

		// The albums come from the server.
		edit.findViewById(R.id.text_selector).performClick();
		IntentForResult choose = shadowOf(edit).getNextStartedActivityForResult();
		Activity select = AppStart.open(choose.intent);
		ListView albums = (ListView) select.findViewById(R.id.select_lv_data);
		// The album list loads asynchronously. Choosing its only album finishes the select screen,
		// and its result code and intent are passed back to the edit screen by hand.
		waitFor(() -> albums.getAdapter().getCount() == 1);
		albums.performItemClick(row(albums, 0), 0, 0);
		assertTrue(select.isFinishing());
		shadowOf(edit).receiveResult(choose.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("我的故事", text(edit, R.id.text_selector));
		edit.findViewById(R.id.cgx_tv_confirm).performClick();
		// Confirm saves the edits and finishes the edit screen.
		assertTrue(edit.isFinishing());

		// Pausing and resuming the list screen makes it reload the drafts, so the new title shows.
		controller.pause().resume();
		assertTrue(texts(drafts).contains("[小熊的故事]"));
		publish(drafts, 0);
		// After a successful upload the draft leaves the list. The server record has the chosen
		// album, campaign 1 from the draft, the audio AAA and the picked picture.
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(drafts).contains("小熊的故事"));
		JSONObject work = uploaded("小熊的故事");
		assertEquals("我的故事", work.getString("sortName"));
		assertEquals(1, work.getInt("partId"));
		assertArrayEquals("AAA".getBytes("UTF-8"), download(work.getString("url")));
		assertArrayEquals("PICTURE".getBytes("UTF-8"), download(work.getString("imgOne")));

		// Swiping a draft shows its delete button; deleting asks first.
		ViewGroup swiped = (ViewGroup) row(list, 0);
		((ViewGroup) swiped.getChildAt(1)).getChildAt(0).performClick();
		confirm();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aDraftIsPublishedOnlyWithAPictureAndStaysWhenTheServerRefusesIt() throws Exception {
		draft("没有封面", null, "AAA");
		draft("空文件", file("cover1.jpg", "P1").getAbsolutePath(), "");
		draft("有封面", file("cover2.jpg", "P2").getAbsolutePath(), "CCC");
		PersonProductionDao dao = new PersonProductionDao(app);
		for (PersonProduction draft : dao.querryAllProduction()) {
			// Every draft gets an album, so the only gaps left are the missing picture of row 0
			// and the empty audio of row 1.
			dao.onChangeAlbum(draft.getId(), "睡前录音");
		}
		Activity drafts = drafts().get();

		// Rows follow the order the drafts were added: 没有封面, 空文件, 有封面.
		publish(drafts, 0);
		assertEquals("请为录音选择图片", ShadowToast.getTextOfLatestToast());
		publish(drafts, 1);
		// The empty-file refusal comes asynchronously, so the test waits for its toast; the draft
		// stays listed.
		waitFor(() -> "文件为空".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(drafts).contains("[空文件]"));

		// The picture saved with the draft is the one published.
		publish(drafts, 2);
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals("P2".getBytes("UTF-8"), download(uploaded("有封面").getString("imgOne")));
		// Only the published draft is removed, so two of the three remain in the database.
		assertEquals(2, dao.querryAllProduction().size());
	}
}
