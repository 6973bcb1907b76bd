/*
 * Handles the reply to the enterprise exam-booking URL request. A 200 reply with a URL opens that
 * URL in OnlineWebViewer, titled with the booking string. An empty URL only shows a toast. A
 * non-200 or null reply goes to ErrorHandler.
 */
package com.ralsadex.mhs.phone.ikang;

import android.content.Intent;
import android.text.TextUtils;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.bean.response.WebUrlBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;

class ExamBookCallback implements ServiceCallback {
	final IKangExamFragment fragment;

	ExamBookCallback(IKangExamFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(final int error, final ServiceResponse data) {
		// The dialog is dismissed first, so it closes on every outcome.
		fragment.hideLoadingDialog();
		if (error == 200 && data != null) {
			// The cast relies on the service returning a WebUrlBean here; any other response type
			// would throw ClassCastException.
			WebUrlBean bean = (WebUrlBean) data;
			if (TextUtils.isEmpty(bean.url)) {
				fragment.showToast("暂无法进入专区，服务器可能云游去了，请稍侯再试");
				return;
			}

			Intent intent = new Intent(fragment.context, OnlineWebViewer.class);
			intent.putExtra(OnlineWebViewer.EXTRA_TITLE, fragment.context.getText(R.string.ikang_examination_book));
			intent.putExtra(OnlineWebViewer.EXTRA_URL, bean.url);
			fragment.startActivity(intent);

		} else {
			ErrorHandler.handle(fragment.context, error);
		}
	}
}
