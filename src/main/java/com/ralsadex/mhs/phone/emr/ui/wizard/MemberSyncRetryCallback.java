package com.ralsadex.mhs.phone.emr.ui.wizard;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.network.NetworkTask;

/**
 * Listens for the single-member sync started from the finish button and reloads the member list
 * through MemberLoadTask on a result; a too-weak network is ignored.
 */
class MemberSyncRetryCallback implements NetworkTask.NetworkListener {
	final QuickMemberSelectV2Act activity;

	MemberSyncRetryCallback(QuickMemberSelectV2Act activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(Object... values) {
		UserInfo userInfo = UserMgr.getCurrentUser(activity);
		activity.new MemberLoadTask().execute(userInfo.userId.intValue());
	}

	@Override
	public void onNetworkTypeTooLow(int networkType) {
		
	}
}
