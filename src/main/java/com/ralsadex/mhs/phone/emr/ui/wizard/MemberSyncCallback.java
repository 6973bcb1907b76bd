/*
 * Listens for the member refresh started by QuickMemberSelectV2Act. On a result it reloads the
 * current user's members through MemberLoadTask, which hides loading when done. If the network is
 * too weak, it hides loading and shows a connection-failed toast for type 0 or a slow-network
 * toast otherwise.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.network.NetworkTask;

class MemberSyncCallback implements NetworkTask.NetworkListener {
	final QuickMemberSelectV2Act activity;

	MemberSyncCallback(QuickMemberSelectV2Act activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object... values) {
		UserInfo userInfo = UserMgr.getCurrentUser(activity);
		activity.new MemberLoadTask().execute(userInfo.userId.intValue());
	}

	@Override
	public void onNetworkTypeTooLow(int networkType) {
		activity.hideLoading();
		if (networkType == 0) {
			ToastUtils.showToastResId(activity, R.string.toast_network_conn_failed);
		} else {
			ToastUtils.showToastResId(activity, R.string.toast_network_speed_is_slow);
		}
	}
}
