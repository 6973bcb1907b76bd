package com.ralsadex.mhs.phone.chat.voice;

import android.view.MotionEvent;
import android.view.View;

import com.jalroza.consultantionsdk.api.listener.VoiceRecordListener;

/**
 * Press to speak on a view of the doctor's chat: the callback records while the finger is down and
 * sends when it is lifted; sliding up out of the view cancels.
 */
public class VoiceRecordHelper implements View.OnTouchListener {

	/** Records the voice message: its file, and whether it was sent. */
	public interface RecordCallback {
		boolean canRecord();

		void cancelRecord();

		/** The file recorded into, null when recording could not start. */
		String startRecord(VoiceRecordListener listener);

		boolean stopRecord();
	}

	private final RecordCallback callback;
	private final VoiceRecordIndicator indicator;
	private String path;

	public VoiceRecordHelper(View view, RecordCallback callback) {
		this.callback = callback;
		this.indicator = new VoiceRecordIndicator(view.getContext(), view);
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path = callback.canRecord() ? callback.startRecord(new VoiceRecordListener() {
					@Override
					public void onAmplitude(double amplitude) {
					}
				}) : null;
				if (path != null) {
					indicator.show();
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				indicator.setCancel(event.getY() < 0);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				indicator.hide();
				if (path != null) {
					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0) {
						callback.cancelRecord();
					} else {
						callback.stopRecord();
					}
				}
				path = null;
				return true;
			default:
				return false;
		}
	}
}
