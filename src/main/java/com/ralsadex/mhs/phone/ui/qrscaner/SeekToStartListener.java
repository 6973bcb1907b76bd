/*
 * Seeks the finished player back to position 0 so that the next start replays the beep from the
 * beginning.
 */
package com.ralsadex.mhs.phone.ui.qrscaner;

import android.media.MediaPlayer;

/**
 * 音频播放完成后，将播放指针重置到开始位置
 * 
 */
class SeekToStartListener implements MediaPlayer.OnCompletionListener {
	SeekToStartListener(BeepVibrator beepManager){
		this.beepManager = beepManager;
	}
	private final BeepVibrator beepManager;
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
