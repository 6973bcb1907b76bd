package com.ralsadex.mhs.phone.chat.voice;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.jalroza.consultantionsdk.core.ConsultationChat;
import com.ralsadex.mhs.phone.chat.media.VoiceRecorder;

/**
 * Press to speak: recording runs while the finger is down; letting go sends the message, sliding
 * up out of the view cancels it. The listener names the file and gets the result.
 */
public class VoiceRecordTouchListener implements View.OnTouchListener {

	public interface OnRecordListener {
		/** The path to record into, or null to record nothing. */
		String onRecordStart();

		void onRecordFinished(String path, int seconds);
	}

	private final Context context;
	private final ConsultationChat chat;
	private OnRecordListener listener;
	private VoiceRecordIndicator indicator;
	private VoiceRecorder recorder;
	private String path;

	public VoiceRecordTouchListener(Context context, ConsultationChat chat) {
		this.context = context;
		this.chat = chat;
	}

	public void setOnRecordListener(OnRecordListener listener) {
		this.listener = listener;
	}

	public void setRecordIndicator(VoiceRecordIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path = listener == null ? null : listener.onRecordStart();
				if (path != null) {
					recorder = new VoiceRecorder(context, 0);
					if (!recorder.record(path)) {
						path = null;
						recorder = null;
					} else if (indicator != null) {
						indicator.show();
					}
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (indicator != null) {
					indicator.setCancel(event.getY() < 0);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (indicator != null) {
					indicator.hide();
				}
				if (recorder != null) {
					int seconds = recorder.stop();
					recorder = null;
					boolean cancelled = event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0;
					if (!cancelled && path != null && listener != null) {
						listener.onRecordFinished(path, seconds);
					}
				}
				path = null;
				return true;
			default:
				return false;
		}
	}
}
