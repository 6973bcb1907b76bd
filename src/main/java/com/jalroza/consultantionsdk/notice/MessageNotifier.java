package com.jalroza.consultantionsdk.notice;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.ralsadex.mhs.android.tools.AppInfo;

/**
 * Tells the user that a message came in that no notice shows: a short tone and vibration.
 */
public class MessageNotifier {

	private static final MessageNotifier INSTANCE = new MessageNotifier();

	/** One tone generator for every notice (each holds a native audio track until released). */
	private ToneGenerator tones;

	public static MessageNotifier getInstance() {
		return INSTANCE;
	}

	public void notifyNewMessage() {
		Context context = AppInfo.appContext;
		if (context == null) {
			return;
		}
		try {
			if (tones == null) {
				tones = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
			}
			tones.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(200);
			}
		} catch (RuntimeException e) {
			// no sound or vibration on this device
		}
	}
}
