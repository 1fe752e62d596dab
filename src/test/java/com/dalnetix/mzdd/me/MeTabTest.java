/*
 * Tests the me tab of MainUI, the two profile editors, the settings screens and the update offer
 * against the server stub. mePage finds the MeFragment view and waits until it shows the server's
 * user name; next checks and opens the activity a screen started; picture writes a small JPEG
 * where a gallery would; answer fills and accepts a dialog. Tests that edit user -1 on the server
 * restore its fields in finally, and one swaps the default uncaught-exception handler to catch
 * errors from background work.
 */
package com.dalnetix.mzdd.me;

import static com.dalnetix.mzdd.me.AccountTest.newUser;
import static com.dalnetix.mzdd.me.AccountTest.post;
import static com.dalnetix.mzdd.me.AccountTest.text;
import static com.dalnetix.mzdd.me.AccountTest.type;
import static com.dalnetix.mzdd.me.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_ChangePD;
import com.dalnetix.mzdd.activity.Activity_LastPlay;
import com.dalnetix.mzdd.activity.Activity_Login;
import com.dalnetix.mzdd.activity.Activity_MyCollect;
import com.dalnetix.mzdd.activity.Activity_MyFriends;
import com.dalnetix.mzdd.activity.Activity_MyUpLoad;
import com.dalnetix.mzdd.activity.Activity_PersonData;
import com.dalnetix.mzdd.activity.Activity_Setting;
import com.dalnetix.mzdd.activity.FeedBackActivity;
import com.dalnetix.mzdd.activity.PublicMessageActivity;
import com.dalnetix.mzdd.activity.SprogActivity;
import com.dalnetix.mzdd.fragment.MeFragment;
import com.dalnetix.mzdd.new_activity.DonwnSingActivity;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.new_activity.MyClassPointActivity;
import com.dalnetix.mzdd.new_activity.PersonalCenterActivity;
import com.dalnetix.mzdd.utils.UserPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.host.AppStart;

/** The me tab, the profile editors and the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	/** Opens the me tab of MainUI and returns its view once the profile has come. */
	static View mePage(Activity main, JSONObject user) throws Exception {
		// Idling lets the tab switch attach its fragment before the fragment list is searched.
		main.findViewById(R.id.ll_tab03).performClick();
		ShadowLooper.idleMainLooper();
		View page = null;
		// Keeps the view of the last MeFragment found; if there is none, page stays null and the
		// next line throws.
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof MeFragment) page = f.getView();
		}
		// The page counts as loaded only once tv_username equals the server's userName.
		final TextView name = (TextView) page.findViewById(R.id.tv_username);
		waitFor(() -> name.getText().toString().equals(user.getString("userName")));
		return page;
	}

	/** The activity the screen started last, opened as Android would. */
	static Activity next(Activity from, Class<?> expected) {
		// Consumes the next started intent, so each started screen can be checked only once; with
		// none queued, i is null and this throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return AppStart.open(i);
	}

	/** A picture file, as a gallery or camera leaves it. */
	static void picture(File f) throws Exception {
		// Creates missing parent directories, since a pick's output path may point into a folder
		// that does not exist yet.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 40 by 40 image saved as JPEG at quality 90; tests later check the width of 40.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	static void answer(Dialog d, String text) {
		// With null text only OK is pressed. Otherwise the dialog's custom view must itself be an
		// EditText, or the cast fails.
		if (text != null) ((EditText) shadowOf((AlertDialog) d).getView()).setText(text);
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void mePageShowsTheProfileAndOpensEachRow() throws Exception {
		Activity main = AppStart.launch();
		JSONObject user = post("admingetUserInfoById", "userId=-1");
		View page = mePage(main, user);
		// The score appears as its plain integer string.
		assertEquals(String.valueOf(user.getInt("score")), ((TextView) page.findViewById(R.id.tv_score)).getText().toString());

		// rows and screens are paired by index, so both arrays must keep the same length and
		// order.
		int[] rows = {R.id.rl_persondata, R.id.rl_myfriends, R.id.rl_connect, R.id.rl_lastplay, R.id.rl_myupload,
				R.id.rl_mydownload, R.id.rl_changepd, R.id.rl_setting};
		Class<?>[] screens = {Activity_PersonData.class, Activity_MyFriends.class, Activity_MyCollect.class, Activity_LastPlay.class,
				Activity_MyUpLoad.class, DonwnSingActivity.class, Activity_ChangePD.class, Activity_Setting.class};
		for (int i = 0; i < rows.length; i++) {
			page.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The share row starts a chooser, not a named screen.
		page.findViewById(R.id.rl_share5u56).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
		// The top bar's 设置 on this tab (MainUI's own rl_setting, before the tab's page).
		main.findViewById(R.id.rl_setting).performClick();
		assertEquals(Activity_Setting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void personDataSavesNameAddressBirthdayAndPhotoAndTheMePageFollows() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int id = newUser("13913000011");
		Activity main = AppStart.launch();
		View page = mePage(main, post("admingetUserInfoById", "userId=" + id));
		page.findViewById(R.id.rl_persondata).performClick();
		Activity pd = next(main, Activity_PersonData.class);
		// A new user's nickname starts as the phone number it registered with.
		assertEquals("13913000011", text(pd, R.id.ed_nickname));

		type(pd, R.id.ed_nickname, "小十三");
		type(pd, R.id.ed_address, "杭州");
		pd.findViewById(R.id.tv_selectdata).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here: month 4 becomes 5, so the label reads 2014-5-20.
		date.updateDate(2014, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2014-5-20", text(pd, R.id.tv_selectdata));

		pd.findViewById(R.id.tv_clickup).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_localaccompany).performClick();
		// The gallery pick is started for a result, with an output Uri among its extras.
		Intent pick = shadowOf(pd).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Writes the picture to the path given in the output extra, as a gallery would.
		picture(new File(((Uri) pick.getParcelableExtra("output")).getPath()));
		shadowOf(pd).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// The head image shows a drawable once the result is handled.
		assertNotNull(((ImageView) pd.findViewById(R.id.im_head_person)).getDrawable());

		Thread.sleep(1000); // the me page draws from its cache for 1 s after a load
		pd.findViewById(R.id.rl_save).performClick();
		waitFor(pd::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		final TextView name = (TextView) page.findViewById(R.id.tv_username);
		// After the save, the me page shows the new name.
		waitFor(() -> name.getText().toString().equals("小十三"));

		// Reopening the editor passes the saved fields as extras; the photo's imgUrl is a server
		// path under /upload/.
		page.findViewById(R.id.rl_persondata).performClick();
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals("杭州", again.getStringExtra("address"));
		assertEquals("2014-5-20", again.getStringExtra("birthDay"));
		assertTrue(again.getStringExtra("imgUrl").startsWith("/upload/"));
	}

	@Test
	public void aPickedPhotoBecomesTheHeadPictureThoughTheCropperReturnsNoData() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity pd = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), Activity_PersonData.class));
		pd.findViewById(R.id.im_head_person).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_localaccompany).performClick();
		Intent pick = shadowOf(pd).getNextStartedActivityForResult().intent;
		// The pick asks the gallery to crop.
		assertEquals("true", pick.getStringExtra("crop"));
		// The gallery crops into the output file it was given and answers OK without data.
		picture(new File(((Uri) pick.getParcelableExtra("output")).getPath()));
		// The result comes back with null data, so the picture can only be found through the
		// output file.
		shadowOf(pd).receiveResult(pick, Activity.RESULT_OK, null);
		ImageView head = (ImageView) pd.findViewById(R.id.im_head_person);
		// A width of 40 shows the head image was decoded from the file written above.
		assertEquals(40, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		assertFalse(pd.isFinishing());
	}

	@Test
	public void personalCenterSavesEachFieldFromItsDialogAndThePickedPhoto() throws Exception {
		JSONObject before = post("admingetUserInfoById", "userId=-1");
		UserPreference.getInstance().setUserID(""); // no login stored an id; the singleton outlives other tests
		try {
			Activity pc = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class));
			pc.findViewById(R.id.rela_nicheng).performClick();
			// Each field dialog's answer must be saved and then shown on the screen.
			answer(ShadowDialog.getLatestDialog(), "大十三");
			waitFor(() -> text(pc, R.id.text_name).equals("大十三"));
			pc.findViewById(R.id.rela_dizhi).performClick();
			answer(ShadowDialog.getLatestDialog(), "苏州");
			waitFor(() -> text(pc, R.id.text_address).equals("苏州"));
			pc.findViewById(R.id.rela_shengri).performClick();
			((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2013, 1, 3);
			answer(ShadowDialog.getLatestDialog(), null);
			// Month 1 is February, so the label reads 2013-2-3.
			waitFor(() -> text(pc, R.id.text_birthday).equals("2013-2-3"));

			// The photo row starts a picker screen for a result; that picker starts its own
			// request.
			pc.findViewById(R.id.rela_me).performClick();
			Intent toPicker = shadowOf(pc).getNextStartedActivityForResult().intent;
			Activity picker = AppStart.open(toPicker);
			File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
			picture(photo);
			// Answers the picker's own request with the cache file's Uri, then passes the picker's
			// result on to the center screen.
			shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(photo)));
			shadowOf(pc).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
			waitFor(() -> UserPreference.getInstance().getImgUrl().startsWith("/upload/"));
			// User -1 on the server now carries the new name.
			assertEquals("大十三", post("admingetUserInfoById", "userId=-1").getString("userName"));
		} finally {
			// Restores user -1's name, address and birthday for later tests; name and address are
			// URL-encoded for the form, the birthday is sent as it is.
			post("adminsavaUserInfo", "user.id=-1&user.userName=" + java.net.URLEncoder.encode(before.getString("userName"), "UTF-8")
					+ "&user.address=" + java.net.URLEncoder.encode(before.getString("address"), "UTF-8") + "&user.birthDay=" + before.getString("birthDay"));
		}
	}

	@Test
	public void settingsShowGuideAboutFeedbackAndVersionAndClassPoints() throws Exception {
		// Clearing the static field makes the wait below see a value fetched by this launch, not
		// one left over from an earlier test.
		MainUI.aboutUs = null;
		Activity main = AppStart.launch();
		JSONObject app = post("admingetAppInfoSet", "");
		View page = mePage(main, post("admingetUserInfoById", "userId=-1"));
		waitFor(() -> MainUI.aboutUs != null);
		page.findViewById(R.id.rl_setting).performClick();
		Activity setting = next(main, Activity_Setting.class);
		// The version label is the installed versionName prefixed with v, as the 0.9 case later
		// shows.
		assertEquals("v1.0", text(setting, R.id.tv_version_number));

		setting.findViewById(R.id.rl_public_message).performClick();
		final ViewPager guide = (ViewPager) next(setting, SprogActivity.class).findViewById(R.id.guide_vp);
		// The guide pager must end up with one page.
		waitFor(() -> guide.getAdapter() != null && guide.getAdapter().getCount() == 1);

		setting.findViewById(R.id.rl_about_app).performClick();
		Activity about = next(setting, PublicMessageActivity.class);
		assertEquals("关于我们", text(about, R.id.tv_title));
		// The about screen shows the server's aboutUs text.
		assertEquals(app.getString("aboutUs"), text(about, R.id.tv_public_message));

		setting.findViewById(R.id.rl_feedback).performClick();
		Activity feedback = next(setting, FeedBackActivity.class);
		type(feedback, R.id.ed_suggestion, "灯很好用");
		type(feedback, R.id.ed_person_info, "13913000012");
		feedback.findViewById(R.id.btn_commit_suggestion).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("反馈成功，感谢您的意见", ShadowToast.getTextOfLatestToast());

		// The alert dialog shown before the version check is kept so the check can be compared
		// against it.
		Dialog shown = ShadowAlertDialog.getLatestAlertDialog();
		setting.findViewById(R.id.rl_test_version).performClick();
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		// With the installed version not older than the server's, no new dialog appears within 500
		// ms.
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());

		Activity points = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), MyClassPointActivity.class));
		// The class points screen shows its balance label somewhere in its window.
		assertTrue(AppStart.texts(points.getWindow().getDecorView()).contains("课点余额"));
	}

	/** MeFragment finished MainUI after any return from the settings; only logout (a row this version hides) should. */
	@Test
	public void backFromSettingsKeepsTheAppAndLogoutEndsIt() throws Exception {
		Activity main = AppStart.launch();
		View page = mePage(main, post("admingetUserInfoById", "userId=-1"));
		page.findViewById(R.id.rl_setting).performClick();
		// peek leaves the intent queued, so next can still check and open it; it is reused below
		// as the request key and to reopen the settings.
		Intent toSetting = shadowOf(main).peekNextStartedActivity();
		Activity setting = next(main, Activity_Setting.class);
		setting.findViewById(R.id.rl_back_setting).performClick();
		// The settings result is passed to MainUI by hand, as Robolectric does not deliver it.
		shadowOf(main).receiveResult(toSetting, shadowOf(setting).getResultCode(), null);
		assertFalse(main.isFinishing());

		setting = AppStart.open(toSetting);
		// The row is hidden, but performClick still runs its listener.
		assertEquals(View.GONE, setting.findViewById(R.id.rl_logout).getVisibility());
		setting.findViewById(R.id.rl_logout).performClick();
		// Confirms the logout dialog.
		answer(ShadowDialog.getLatestDialog(), null);
		ShadowLooper.idleMainLooper();
		assertTrue(setting.isFinishing());
		assertEquals(Activity_Login.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		// This time the returned result must make MainUI finish.
		shadowOf(main).receiveResult(toSetting, shadowOf(setting).getResultCode(), null);
		assertTrue(main.isFinishing());
	}

	/** A newer version on the server is offered by MainUI at start and by the settings; the server has no APK. */
	@Test
	public void aNewerVersionIsOfferedAndItsFailedDownloadInstallsNothing() throws Exception {
		// Uncaught exceptions from other threads land in crash[0]; the previous handler is
		// restored in finally and crash[0] is checked after it.
		final Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// An installed version of 0.9 makes the server's version the newer one.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
			Activity main = AppStart.launch();
			waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("发现新版本"));
			upgrade(main);

			Activity setting = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), Activity_Setting.class));
			// The settings screen reports the lowered installed version.
			assertEquals("v0.9", text(setting, R.id.tv_version_number));
			// The dialog from start-up is kept so the wait can spot the one opened by the version
			// check.
			Dialog start = ShadowAlertDialog.getLatestAlertDialog();
			setting.findViewById(R.id.rl_test_version).performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != start);
			upgrade(setting);
			// Neither failed download may leave an APK file in external storage.
			assertFalse(new File(Environment.getExternalStorageDirectory(), "Mzdd.apk").exists());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		assertNull(crash[0]);
	}

	/** Taps "upgrade now" in the update dialog and waits for the download to end. */
	static void upgrade(Activity a) throws Exception {
		// Presses the positive button of the update dialog.
		answer(ShadowAlertDialog.getLatestAlertDialog(), null);
		ShadowLooper.idleMainLooper();
		// The download shows a progress dialog, and the wait lasts until it closes.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof android.app.ProgressDialog);
		waitFor(() -> !progress.isShowing());
		// With nothing downloaded, no install screen is started.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
