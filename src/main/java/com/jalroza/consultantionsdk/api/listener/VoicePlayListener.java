package com.jalroza.consultantionsdk.api.listener;

/**
 * Told that playing a voice message ended (done, stopped or failed), with its file path.
 */
public interface VoicePlayListener {
	void onPlayEnd(String filePath);
}
