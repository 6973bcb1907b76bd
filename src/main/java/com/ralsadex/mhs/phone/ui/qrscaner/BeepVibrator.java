/*
 * Plays a short sound and vibrates when a scan succeeds. The constructor loads the bundled sound
 * into a MediaPlayer and prepares it up front, so playBeepAndVibrate only has to start it. If
 * loading throws IOException, the player is left null and every later call vibrates without sound.
 * release stops and frees the player and then nulls it.
 */
package com.ralsadex.mhs.phone.ui.qrscaner;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;

/**
 * 提供扫描声音播放与振动管理
 * 
 */
public class BeepVibrator {

	private static final long VIBRATE_MILLIS = 200L;
	/**
	 * Applied to both left and right channels, on the 0.0 to 1.0 scale that MediaPlayer.setVolume
	 * uses.
	 */
	private static final float BEEP_VOLUME = 0.30f;


	private Context context = null;
	private MediaPlayer mediaPlayer = null;

	public BeepVibrator(Context context) {
		this.context = context;

		//初始化获取声音播放器
		try {
			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer.setOnCompletionListener(new SeekToStartListener(this));
			AssetFileDescriptor file = this.context.getResources().getAssets().openFd("beep.ogg");
			this.mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			file.close();
			this.mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			this.mediaPlayer.prepare();
		} catch (IOException e) {
			// A null player is the state that playBeepAndVibrate and release test for, so a
			// missing or unreadable sound only drops the beep.
			this.mediaPlayer = null;
		}
	}

	/**
	 * 播放提示音并振动
	 */
	public void playBeepAndVibrate() {
		AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Sound plays only in normal ringer mode, so silent and vibrate modes get the vibration
		// alone.
		boolean playSound = audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		//正常环境下，播放声音
		if (playSound && this.mediaPlayer != null) {
			this.mediaPlayer.start();
		}
		
		//振动
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_MILLIS);
	}


	/**
	 * 释放控制资源
	 */
	public void release() {
		// Errors from stop are swallowed so that release still runs and the field is always
		// cleared.
		try {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.stop();
			}
		} catch (Exception e) {
		}
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
		}
		this.mediaPlayer = null;
	}
}
