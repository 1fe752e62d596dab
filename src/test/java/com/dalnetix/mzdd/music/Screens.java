package com.dalnetix.mzdd.music;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubs.host.AppStart;
import stubs.server.ContentServer;

/** The few steps the music tests share: wait for the app, lay a screen out, follow its next screen. */
final class Screens {

	/** Opens the screen an intent names, as its caller would, with the content server up. */
	static Activity open(Intent intent) {
		ContentServer.start();
		return AppStart.open(intent);
	}

	/** Lets the app's main thread run until done holds, while its HTTP calls finish. */
	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Measures and lays out the whole screen, so that lists make their rows. */
	static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}

	static String texts(Activity a) {
		layout(a);
		return AppStart.texts(a.getWindow().getDecorView());
	}

	/** A list of the screen by its id, once it is there and has count rows. */
	static <T extends AbsListView> T list(final Activity a, final int id, final int count) {
		waitFor(() -> a.findViewById(id) != null && ((AbsListView) a.findViewById(id)).getCount() == count);
		return (T) a.findViewById(id);
	}

	/** Ends a scroll of the list on its last row, as a finger would. */
	static void scrolledToEnd(Activity a, AbsListView list) {
		layout(a);
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The screen the activity asked to open last. */
	static Intent next(Activity a) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen opened", intent);
		return intent;
	}
}
