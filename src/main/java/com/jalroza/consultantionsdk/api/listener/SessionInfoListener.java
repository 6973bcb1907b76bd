package com.jalroza.consultantionsdk.api.listener;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;

/**
 * Receives the consultation of a group session; resultCode is the HTTP status (200 success).
 */
public interface SessionInfoListener {
	void onSessionInfo(int resultCode, ConsultMessage info);
}
