/*
 * Tests the recorder screen, Activity_RecoderAudio, using Robolectric's MediaRecorder and
 * MediaPlayer shadows. recorded() writes known bytes into the file the recorder is writing, so the
 * test can check that stopping joins all segments, in order, into one draft file and deletes the
 * segments. Helpers wait for a new wall-clock second before each step that creates a file. The
 * recording timer runs on the app clock that AppStart.run advances. The tests also cover the
 * ten-second minimum, the title prompt, a call pausing the recording, the five-minute limit and a
 * missing card.
 */
package com.dalnetix.mzdd.record;

import static com.dalnetix.mzdd.record.Steps.confirm;
import static com.dalnetix.mzdd.record.Steps.text;
import static com.dalnetix.mzdd.record.Steps.texts;
import static com.dalnetix.mzdd.record.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_RecoderAudio;
import com.dalnetix.mzdd.bean.PersonProduction;
import com.dalnetix.mzdd.dao.PersonProductionDao;
import com.dalnetix.mzdd.db.PersonProductionHelper;
import com.dalnetix.mzdd.new_activity.CaoGaoXiangActivity;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import stubs.host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void phoneWithCard() {
		// Every test starts with a mounted card; the no-card test unmounts it itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonProductionHelper.helper = null; // the drafts database of this test's app, not an earlier one's
	}

	/** What the phone's MediaRecorder writes into the segment being recorded now. */
	private static File recorded(Activity recorder, String audio) throws Exception {
		// Reaches the MediaRecorder through the activity's private voaac field and that object's
		// private recorder field, so these names must match the app's fields.
		Field voaac = recorder.getClass().getDeclaredField("voaac");
		voaac.setAccessible(true);
		Object encoder = voaac.get(recorder);
		Field field = encoder.getClass().getDeclaredField("recorder");
		field.setAccessible(true);
		ShadowMediaRecorder mic = shadowOf((MediaRecorder) field.get(encoder));
		// Fails unless a segment is being recorded, so recorded() must follow record().
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
		File segment = new File(mic.getOutputPath());
		// Overwrites the segment with the given text, so the merged draft can be compared as a
		// string.
		Files.write(segment.toPath(), audio.getBytes("UTF-8"));
		return segment;
	}

	private Activity openRecorder(Intent intent) {
		Activity recorder = AppStart.open(intent);
		// Clears toasts shown while the recorder opened, so later checks only see toasts from the
		// test's own steps.
		ShadowToast.reset();
		return recorder;
	}

	/**
	 * Taps record (or resume) and waits for the first timer tick. Segment and merged files are
	 * named after the wall-clock second, so a new one starts in the next second.
	 */
	private static void record(Activity recorder) throws InterruptedException {
		nextSecond();
		final String before = text(recorder, R.id.tv_current_recoder_time);
		recorder.findViewById(R.id.im_startandpause).performClick();
		// The timer text changes only once recording runs, so the wait ends after the first tick.
		waitFor(() -> !text(recorder, R.id.tv_current_recoder_time).equals(before));
	}

	private static void nextSecond() throws InterruptedException {
		long now = System.currentTimeMillis();
		// Sleeps to the next whole second. At a time ending in 250 ms it sleeps 750 ms; exactly on
		// a second it sleeps a full 1000 ms.
		Thread.sleep(1000 - now % 1000);
	}

	private static void title(String name) throws InterruptedException {
		// Confirming the title is also moved to a fresh second, in the same way record() is.
		nextSecond();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.ed_musictitle2)).setText(name);
		confirm();
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	@Test
	public void recordPauseResumeAndStopMakeOneDraftOfAllSegments() throws Exception {
		// "Join" on a campaign opens the recorder with the campaign's id.
		Activity recorder = openRecorder(new Intent(app, Activity_RecoderAudio.class).putExtra("partid", 2));
		// The first visit shows the headset tip; confirm() accepts it and returns the dialog for
		// the text check.
		AlertDialog tip = confirm();
		assertTrue(AppStart.texts(tip.getWindow().getDecorView()).contains("带上耳机"));

		record(recorder);
		File first = recorded(recorder, "AAA");
		// Advances the app clock 5 s without real waiting.
		AppStart.run(5000);
		recorder.findViewById(R.id.im_startandpause).performClick(); // pause
		AppStart.run(3000);
		// Resuming after a pause starts a second segment file.
		record(recorder); // resume: a new segment
		File second = recorded(recorder, "BBB");
		AppStart.run(6000);
		// The displayed length is kept so it can be compared with the duration column in the draft
		// list.
		String length = text(recorder, R.id.tv_current_recoder_time);

		recorder.findViewById(R.id.im_stop).performClick();
		title("小熊讲故事");

		assertTrue(recorder.isFinishing());
		// Both segment files are gone. The single draft holds AAA then BBB in recording order,
		// takes its campaign 2 from the partid extra and has no picture.
		assertFalse(first.exists() || second.exists());
		List<PersonProduction> drafts = new PersonProductionDao(app).querryAllProduction();
		assertEquals(1, drafts.size());
		assertEquals("AAABBB", read(drafts.get(0).getFileLocation()));
		assertEquals(2, drafts.get(0).getPartId());
		assertEquals(null, drafts.get(0).getImgUrl());

		Intent next = shadowOf(recorder).getNextStartedActivity();
		assertEquals(CaoGaoXiangActivity.class.getName(), next.getComponent().getClassName());
		Activity draftList = AppStart.open(next);
		AppStart.run(100);
		assertTrue(texts(draftList), texts(draftList).contains("[小熊讲故事] [6.00BT] [" + length + "]"));

		// The headset tip shows on the first visit only.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		openRecorder(new Intent(app, Activity_RecoderAudio.class));
		// No new dialog appears on the second visit: the latest dialog is still the one from the
		// first visit.
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aPreviewBetweenSegmentsKeepsAllAudioAndLeavesNoLocalEntry() throws Exception {
		// Every media source reports 4000 ms with no prepare delay, so the preview's total time
		// reads 00:04.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		Activity recorder = openRecorder(new Intent(app, Activity_RecoderAudio.class));
		confirm();
		record(recorder);
		recorded(recorder, "AAA");
		AppStart.run(4000);

		nextSecond();
		// Previewing between segments must not lose audio: the final draft still holds AAA
		// followed by BBB.
		recorder.findViewById(R.id.iv_play).performClick(); // preview what is recorded so far
		waitFor(() -> text(recorder, R.id.tv_total_time).equals("00:04"));

		record(recorder);
		recorded(recorder, "BBB");
		AppStart.run(8000);
		recorder.findViewById(R.id.im_stop).performClick();
		title("两段录音");

		List<PersonProduction> drafts = new PersonProductionDao(app).querryAllProduction();
		assertEquals("AAABBB", read(drafts.get(0).getFileLocation()));
		// No recording is left in the list of local recordings the player merges into "my works".
		assertEquals("", SharedPreferencesUtils.getString(app, "local_recoder", "").replace(",", ""));
	}

	@Test
	public void stopNeedsTenSecondsAndATitleACallPausesAndFiveMinutesIsTheEnd() throws Exception {
		Activity recorder = openRecorder(new Intent(app, Activity_RecoderAudio.class));
		confirm();
		View start = recorder.findViewById(R.id.im_startandpause);
		View stop = recorder.findViewById(R.id.im_stop);
		record(recorder);
		AppStart.run(5000);
		// After about 5 s, stop is refused with the toast, and recording continues.
		stop.performClick();
		assertEquals("录音时间少于10秒，请继续录音", ShadowToast.getTextOfLatestToast());

		// An incoming call pauses the recording: the timer stands still.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		String paused = text(recorder, R.id.tv_current_recoder_time);
		AppStart.run(3000);
		assertEquals(paused, text(recorder, R.id.tv_current_recoder_time));
		assertEquals(R.drawable.recode, shadowOf(((ImageView) start).getDrawable()).getCreatedFromResId());

		// With about 5 s plus 6 s recorded, the ten-second minimum is passed, so stop now asks for
		// a title.
		record(recorder);
		AppStart.run(6000);
		stop.performClick();
		// An empty title is refused with a toast. The next stop opens a new dialog instead of
		// reusing the old one, and the test dismisses it to go on.
		title("");
		assertEquals("音频名称为空，请重新输入", ShadowToast.getTextOfLatestToast());
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		stop.performClick(); // still asks for a title
		assertFalse(empty == ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Five minutes: the recording pauses by itself, and record then only says so.
		record(recorder);
		// After 300 000 ms the timer stops at 05:00 by itself. A further tap only shows the limit
		// toast; the icon stays on recode, and the timer does not move.
		AppStart.run(300_000);
		assertEquals("05:00", text(recorder, R.id.tv_current_recoder_time));
		start.performClick();
		AppStart.run(2000);
		assertEquals("已录制5分钟，请上传音频。", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.recode, shadowOf(((ImageView) start).getDrawable()).getCreatedFromResId());
		assertEquals("05:00", text(recorder, R.id.tv_current_recoder_time));
	}

	@Test
	public void withoutACardRecordOnlyAsksForOne() {
		// With the card unmounted, each tap shows the insert-card toast, so two taps give two
		// toasts. The button keeps its start icon, and the timer stays at 00:00.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Activity recorder = openRecorder(new Intent(app, Activity_RecoderAudio.class));
		confirm();
		View start = recorder.findViewById(R.id.im_startandpause);
		start.performClick();
		start.performClick(); // again: still nothing recording to pause
		AppStart.run(2000);
		assertEquals("请插入SD card", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(R.drawable.icon_start_recoder, shadowOf(((ImageView) start).getDrawable()).getCreatedFromResId());
		assertEquals("00:00", text(recorder, R.id.tv_current_recoder_time));
	}
}
