/*
 * Stand-in for the VoAAC recorder (lwx.linin.aac), written for this app.
 * Records the microphone into an AAC file (ADTS frames, so that segments can be joined by
 * appending them), with Android's MediaRecorder doing the work.
 */
package lwx.linin.aac;

import android.media.MediaRecorder;
import android.util.Log;

public class VoAAC {

	private static final String TAG = "VoAAC";

	private final String path;
	private int sampleRateInHz = 44100;
	private MediaRecorder recorder;

	public VoAAC(String path) {
		this.path = path;
	}

	/** Sampling rate of the recording; set it before start(). */
	public void sampleRateInHz(int sampleRateInHz) {
		this.sampleRateInHz = sampleRateInHz;
	}

	public void start() {
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setAudioSamplingRate(sampleRateInHz);
			recorder.setAudioChannels(1);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log.e(TAG, "录音启动失败:" + path, e);
			recorder.release();
			recorder = null;
		}
	}

	public void stop() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() right after start() has no audio to finish the file with
			Log.e(TAG, "录音停止失败:" + path, e);
		}
		recorder.release();
		recorder = null;
	}
}
