/*
 * Network listener for loading members. Success reloads the member list for the current user. A
 * missing or too slow connection closes the loading dialog and tells the user which of the two it
 * was.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.widget.Toast;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.network.NetworkTask;

class NetworkCallback implements NetworkTask.NetworkListener {
    final QuickMemberSelectAct activity;

    NetworkCallback(QuickMemberSelectAct activity0) {
        activity = activity0;
    }

    @Override
    public void onResult(Object... objs) {
        // The objs passed in are ignored; the task reads the list again for the user id.
        activity.new LoadMembersTask().execute(new Integer[]{activity.currentUserId});
    }

    @Override
    public void onNetworkTypeTooLow(int networkType) {
        activity.membersLoadingDialog.close();
        // 0: no connection at all, otherwise the connection is too slow
        if (networkType == 0) {
            activity.toast = Toast.makeText(activity,
                    activity.getString(R.string.toast_network_conn_failed), Toast.LENGTH_SHORT);
        } else {
            activity.toast = Toast.makeText(activity,
                    activity.getString(R.string.toast_network_speed_is_slow), Toast.LENGTH_SHORT);
        }
        activity.toast.show();
    }
}
