package com.ralsadex.mhs.phone.chat.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;

/**
 * Sounds of the chat screen: short effect tones (a ToneGenerator tone id and its length) and the
 * playing of voice messages.
 */
public class MediaManager {

	private final Context context;
	private ToneGenerator tones;
	private MediaPlayer player;

	public MediaManager(Context context) {
		this.context = context;
	}

	/** Plays the ToneGenerator tone for durationMs milliseconds. */
	public void playEffect(int tone, int durationMs) {
		try {
			if (tones == null) {
				tones = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 60);
			}
			tones.startTone(tone, durationMs);
		} catch (RuntimeException e) {
			tones = null;
		}
	}

	/** Plays a voice file; a playing one stops first. */
	public void playVoice(String path, MediaPlayer.OnCompletionListener done) {
		stopVoice();
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(done);
			player.prepare();
			player.start();
		} catch (Exception e) {
			MediaPlayer failed = player;
			stopVoice();
			if (done != null) {
				done.onCompletion(failed);
			}
		}
	}

	public void stopVoice() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void release() {
		stopVoice();
		if (tones != null) {
			tones.release();
			tones = null;
		}
	}
}
