/*
 * Ends the member sync started from the member list. Success marks the member synced and returns
 * it; failure resets the state to 0 so the next click starts a new sync.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.widget.Toast;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.network.NetworkTask;

class SaveCallback implements NetworkTask.NetworkListener {
    final QuickMemberSelectAct activity;

    SaveCallback(QuickMemberSelectAct activity0) {
        activity = activity0;
    }
    
    @Override
    public void onNetworkTypeTooLow(int networkType) {
        activity.syncState = 0;
        // The overlay, toast and returned member only apply while a click is waiting on the
        // overlay; if it is already gone, only syncState changes.
        if (activity.syncOverlay != null) {
            activity.syncOverlay.dismiss();
            activity.syncOverlay = null;
            Toast.makeText(activity, R.string.tip_info_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResult(Object... objs) {
        activity.syncState = 2;
        if (activity.syncOverlay != null) {
            activity.syncOverlay.dismiss();
            activity.syncOverlay = null;
            activity.returnMember(activity.currentMember);
        }

    }
}
