package com.jalroza.consultantionsdk.core.listener;

import com.jalroza.consultantionsdk.core.bean.ErrorResponse;
import com.jalroza.consultantionsdk.core.bean.ReplyAuthInfo;

/**
 * Receives the answer to a doctor's request to reply to a consultation: errCode is the HTTP status
 * (200 with info, 500 with the server's errorResponse, -1 unreachable). Called on the main thread.
 */
public interface ReplyAuthListener {
	void onConsultantionReplyAuth(int errCode, ReplyAuthInfo info, ErrorResponse errorResponse);
}
