package com.jalroza.consultantionsdk.api.listener;

/**
 * Told the loudness of the voice being recorded, several times a second.
 */
public interface VoiceRecordListener {
	void onAmplitude(double amplitude);
}
