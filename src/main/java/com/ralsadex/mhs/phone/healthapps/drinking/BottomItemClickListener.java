/*
 * Handles taps on the bottom grid of the drinking detail screen and picks an action by position: 0
 * opens the share panel with today's intake and target, 1 shows the history fragment, 2 opens the
 * user's personal info page, and any other position does nothing. The numbers shared come from the
 * fragment's intakeMl and referenceMl fields, which refreshSummary sets.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.healthapps.common.CommonUtils;
import com.ralsadex.mhs.phone.http.ApiUrls;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.ActivityResultFragment;
import com.ralsadex.mhs.phone.user.ui.UserCenterNavigator;

class BottomItemClickListener implements AdapterView.OnItemClickListener {
	
	final DrinkingFragment2 fragment;
	
	BottomItemClickListener(DrinkingFragment2 parFragment) {
		fragment = parFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Activity activity = fragment.getActivity();
		
		switch (position)
		{
		    case 0: //分享
		    	// The content string takes the intake alone, while the share URL takes intake then
		    	// target, in that order.
		    	ActivityResultFragment.showShare(
		    			fragment.getActivity(), 
		    			R.id.container, 
		    			R.drawable.share_icon_drinking, 
		    			fragment.context.getString(R.string.share_title_drinking), 
		    			String.format(fragment.context.getString(R.string.share_content_drinking), fragment.intakeMl),
		    			String.format(ApiUrls.DRINKING_SHARE_URL, fragment.intakeMl, fragment.referenceMl), 
		    			"");
		    	ActivityResultFragment.logEvent(AppConfig.PageIds.DRINKING, AppConfig.EventIds.SHARE);
		        break;
		    case 1: //统计
		    	// historyFragment is created in onActivityCreated, after the views and before the grid
		    	// can be tapped.
		    	CommonUtils.addFragment(fragment.getActivity(), fragment.historyFragment);
		        break;
		    case 2: //领取优惠券
		    	UserCenterNavigator.openPersonalInfo(fragment.context);
		        break;
		    default:
		        break;
		}
	}

}
