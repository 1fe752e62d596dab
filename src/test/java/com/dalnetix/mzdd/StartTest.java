/*
 * Launches the app through AppStart and checks the start state. MainUI is opened, and the fragment
 * in R.id.fl_gment is a visible LightFragment. MusicService is the next started service. The
 * window's texts include both scanned device names.
 */
package com.dalnetix.mzdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dalnetix.mzdd.fragment.LightFragment;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensMainUiWithTheLightPageMusicServiceAndScannedDevices() {
		Activity activity = AppStart.launch();

		assertTrue(activity instanceof MainUI);
		Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_gment);
		assertTrue(shown instanceof LightFragment);
		assertTrue(shown.isVisible());
		// getNextStartedService returns the earliest started service not yet read, so MusicService
		// must be the first service MainUI started.
		assertEquals(MusicService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// the scan found the bridge and the lamps in range: the side menu lists them
		String texts = AppStart.texts(activity.getWindow().getDecorView());
		// The message of this assertion is the collected text, so a failure shows everything the
		// window holds.
		assertTrue(texts, texts.contains("BLE-Bridge-01") && texts.contains("KQX-Lamp-01"));
	}
}
