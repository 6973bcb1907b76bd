package com.ralsadex.mhs.phone.chat.media;

import android.content.Context;
import android.media.MediaRecorder;

/**
 * Records voice messages of one consultation into AMR files. start() makes it ready, resume()
 * after the IM channel came back, record/stop around one message.
 */
public class VoiceRecorder {

	private final Context context;
	private final long consultationId;
	private MediaRecorder recorder;
	private boolean ready = false;
	private long startedAt;

	public VoiceRecorder(Context context, long consultationId) {
		this.context = context;
		this.consultationId = consultationId;
	}

	public void start() {
		ready = true;
	}

	public void resume() {
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	/** Starts recording into path; false when the microphone can't be had. */
	public boolean record(String path) {
		stop();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			startedAt = System.currentTimeMillis();
			return true;
		} catch (Exception e) {
			stop();
			return false;
		}
	}

	/** Stops recording; the length in seconds (0 when nothing was recorded). */
	public int stop() {
		if (recorder == null) {
			return 0;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// nothing was recorded
		}
		recorder.release();
		recorder = null;
		return (int) ((System.currentTimeMillis() - startedAt) / 1000);
	}

	public void release() {
		stop();
		ready = false;
	}
}
