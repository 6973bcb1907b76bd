/*
 * Routes taps on the user center page by view id. Each option row first clears its new-item flag
 * in EventTracker and then opens its page, so a row that has a red dot shows it hidden on the next
 * UserCenterFragment resume. Login, exit, user info and address taps go straight to their actions.
 * Every listed view in UserCenterFragment shares this one instance.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.phone.address.ui.AddressNavigator;
import com.ralsadex.mhs.phone.doctor.ui.DoctorIntents;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;

class UserCenterClickListener implements View.OnClickListener {

	final UserCenterFragment owner;

	UserCenterClickListener(UserCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		// Registered only on the login prompt, which is visible only in the logged-out state.
		if (id == R.id.vLoginLayout) {
			// 未登录，去登录
			UserCenterNavigator.openLogin(owner.getActivity());
		} else if (id == R.id.user_center_option_message) {
			// MSG
			EventTracker.setNew(owner.getActivity(), PrefKeys.MESSAGE, false);
			UserCenterNavigator.openMessageList(owner.getActivity());
		} else if (id == R.id.user_center_option_activity) {
			//活动 ACT
			EventTracker.setNew(owner.getActivity(), PrefKeys.ACTIVITY, false);
			UserCenterNavigator.openActivityList(owner.getActivity());
		} else if (id == R.id.user_center_option_favorite) {
			//收藏
			EventTracker.setNew(owner.getActivity(), PrefKeys.FAVORITE, false);
			UserCenterNavigator.openFavorites(owner.getActivity());
		} else if (id == R.id.user_center_option_system) {
			//系统 SYS
			EventTracker.setNew(owner.getActivity(), PrefKeys.SYSTEM, false);
			UserCenterNavigator.openSystemSettings(owner.getActivity());
		} else if (id == R.id.user_center_option_service) {
			// 健康服务 ser
			EventTracker.setNew(owner.getActivity(), PrefKeys.SERVICE, false);
			DoctorIntents.openPersonalServiceList(owner.context);
		} else if (id == R.id.user_center_option_record) {
			// REC
			EventTracker.setNew(owner.getActivity(), PrefKeys.RECORD, false);
			UserCenterNavigator.openRecords(owner.getActivity());
		} else if (id == R.id.user_center_option_order) {
			//我的订单 ODR
			EventTracker.setNew(owner.getActivity(), PrefKeys.ORDER, false);
			UserCenterNavigator.openOrderList(owner.getActivity());
		} else if (id == R.id.user_center_option_recommened) {
			// 给好友推荐
			EventTracker.setNew(owner.getActivity(), PrefKeys.RECOMMEND, false);
			// The share flow lives in UserCenterFragment.shareApp, which also records a share
			// event.
			owner.shareApp();
		} else if (id == R.id.user_center_exit) {
			owner.showExitOptions();
		} else if (id == R.id.user_center_user_info) {
			// Reached only while logged in, because showLoggedInState attaches this listener to
			// the user info view and showLoggedOutState removes it.
			UserCenterNavigator.openPersonalInfo(owner.getActivity());
		}
		// Sits outside the else-if chain, but view ids differ, so only this branch matches an
		// address tap; no badge flag is cleared for it.
		if (id == R.id.user_center_option_address) {
			AddressNavigator.openAddressManager(owner.context);
		}
	}

}
