/*
 * Click handler for the title bar's message icon. It opens the IM messages page, then clears the
 * NEW_IM_MESSAGE flag that SeeDoctorFragment.refreshMessageBadge reads. As a result, the badge
 * hides on that fragment's next refresh.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.main.deeplink.DeepLinkRouter;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;

class HintClickListener implements View.OnClickListener
{
	final SeeDoctorFragment fragment;
	HintClickListener(SeeDoctorFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		DeepLinkRouter.route(fragment.getActivity(), AppConfig.PageIds.IM_MESSAGES);
		EventTracker.setFlag(fragment.getActivity(), PrefKeys.NEW_IM_MESSAGE, false);
	}
}
