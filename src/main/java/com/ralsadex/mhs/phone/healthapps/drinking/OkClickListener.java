/*
 * Saves the edited settings and closes the panel, only when a finish listener is set: it applies
 * mConfig to the user, saves the user config, stores the season and broadcasts the data-changed
 * action the detail fragment listens for.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.storage.PreferenceStore;

class OkClickListener implements View.OnClickListener {
	
	final DrinkingConfigFragment fragment;
	
	OkClickListener(DrinkingConfigFragment parFragment) {
		fragment = parFragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.finishListener != null) {
			Logger.log("DrinkingConfigFragment", "mConfig=" + fragment.mConfig);
        	UserMgr.setCurrentUser(fragment.mConfig.apply(fragment.mCurrentUser));
        	UserMgr.saveConfigure(fragment.getActivity());
        	// The season is stored on its own under key_season in the health_tools_config store,
        	// apart from the user record.
        	PreferenceStore.getInstance(fragment.getActivity(), "health_tools_config").putInt("key_season", fragment.mConfig.season);
        	LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(new Intent("com.ralsadex.mhs.phone.healthapps.ACTION_DRINKING_DATA_CHANGED"));
			fragment.finishListener.onFinished();
		}
	}

}
