/*
 * Stand-in for the phone's audio visualizer: Robolectric's own shadow, plus the capture size range
 * and the capture rate a phone reports (natives that Robolectric leaves at null and 0, so that
 * MusicService's setup would stop on them).
 */
package stubs.host;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class PhoneVisualizer extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] { 128, 1024 };
	}

	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}
}
