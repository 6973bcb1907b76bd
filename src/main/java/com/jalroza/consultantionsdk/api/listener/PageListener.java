package com.jalroza.consultantionsdk.api.listener;

import com.jalroza.consultantionsdk.api.model.PageResult;

/**
 * Receives one page of consultations; resultCode is the HTTP status (200 success).
 */
public interface PageListener {
	void onPageLoaded(int resultCode, PageResult result);
}
