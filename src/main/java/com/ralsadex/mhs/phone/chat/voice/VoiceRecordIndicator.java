package com.ralsadex.mhs.phone.chat.voice;

import android.content.Context;
import android.view.View;

/**
 * Shows that a voice message is being recorded (the press-to-speak view pressed) and whether
 * letting go now would cancel it (selected).
 */
public class VoiceRecordIndicator {

	private final View view;

	public VoiceRecordIndicator(Context context, View view) {
		this.view = view;
	}

	public void show() {
		view.setPressed(true);
		view.setSelected(false);
	}

	public void setCancel(boolean cancel) {
		view.setSelected(cancel);
	}

	public void hide() {
		view.setPressed(false);
		view.setSelected(false);
	}
}
