package com.dalnetix.mzdd.record;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubs.host.AppStart;
import stubs.server.ContentServer;

/** Small steps the tests of recording, drafts, uploads and the show share. */
class Steps {

	/** Lets the main thread run until the condition holds (server answers come from other threads). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The visible texts, after the next frame has laid the screen out. */
	static String texts(Activity activity) {
		AppStart.run(50);
		return AppStart.texts(activity.getWindow().getDecorView());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a button of the dialog shown last. */
	static AlertDialog answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	static AlertDialog confirm() {
		return answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** The row view shown at a position of a list, after a layout pass. */
	static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 5000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static final String SERVER = "http://www.storyapp.example/storynew";

	/** Asks the content server directly, as another phone would. */
	static JSONObject server(String endpoint, RequestParams params) {
		ContentServer.start();
		final JSONObject[] answer = new JSONObject[1];
		new SyncHttpClient().post(SERVER + "/" + endpoint, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				answer[0] = response;
			}
		});
		return answer[0];
	}

	/** A file the server serves, such as an uploaded recording. */
	static byte[] download(String path) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(SERVER + path).openStream()) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
