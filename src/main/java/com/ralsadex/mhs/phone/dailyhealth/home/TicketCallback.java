/*
 * Handles the WeChat ticket reply for the settings form and opens the WeChat profile with or
 * without a ticket.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.text.TextUtils;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.bean.TicketBean;

class TicketCallback implements ServiceCallback {
	final ProfileFormClickListener parent;

	TicketCallback(ProfileFormClickListener outer) {
	    parent = outer;
	}

	@Override
	public void onResult(int code, ServiceResponse response) {
		// The loading dialog is hidden first, whatever the outcome.
		parent.fragment. hideLoadingDialog();
		if (code == 200 && response != null) {
	          // A 200 code with a non-null response is taken to be a TicketResponse.
	          TicketBean.TicketResponse result = (TicketBean.TicketResponse) response;
	          if (!TextUtils.isEmpty(result.ticket)) {
	              // Appends '#' and a JSON object of device and user id. For example, ticket
	              // "abc", androidId "x1" and userId "42" give abc#{"dev_id":"x1","user_id":"42"}.
	              StringBuilder sb = new StringBuilder(result.ticket);
	              sb.append('#').append("{\"dev_id\":\"")
	                      .append(AppInfo.androidId)
	                      .append("\",\"user_id\":\"")
	                      .append(parent.fragment.user.userId)
	                      .append("\"}");
	              parent.fragment.openWeChatProfile(sb.toString());

	          } else {
	              // no ticket
	              parent.fragment.openWeChatProfile(null);
	          }

	      } else {
	          // Any non-200 code, or a null response, is handed to ErrorHandler and no profile is
	          // opened.
	          ErrorHandler.handleError(parent.fragment.context, code);
	      }
	}
}
