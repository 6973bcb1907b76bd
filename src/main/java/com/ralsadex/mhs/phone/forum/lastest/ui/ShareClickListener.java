package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.phone.ui.ActivityResultFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.ApiUrls;
import com.ralsadex.mhs.phone.modules.R;

/**
 * Shares the loaded case record from the detail fragment and logs a share event.
 */
class ShareClickListener implements View.OnClickListener {
	final CureDetailFragment fragment;

	ShareClickListener(CureDetailFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 
	 * when click the share button
	 */
	@Override
	public void onClick(View v) {
		// Before the record has loaded, a click does nothing.
		if (fragment.cure != null) {
			// The share link is CURE_SHARE_URL formatted with the record id. The id is also passed
			// as a string.
			ActivityResultFragment.share(fragment.getActivity(), R.id.cureDetailBody, R.drawable.share_icon_forum, fragment.cure.getTitle(),
					fragment.cure.getContent(), String.format(ApiUrls.CURE_SHARE_URL, fragment.cureId), "" + fragment.cureId);
			// Logged under the fragment's page id after the share call returns.
			ActivityResultFragment
					.logEvent(fragment.pageName, AppConfig.EventIds.SHARE);
		}
	}
}
