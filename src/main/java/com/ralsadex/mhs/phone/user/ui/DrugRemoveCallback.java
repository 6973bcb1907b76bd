/*
 * Handles the status-only reply to removing one favorite drug. The enabled guard is restored, and
 * on code 200 the entry at the confirm listener's position is removed from drugItems.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.FavoriteService;

/**
 * 取消收藏药品回调
 */
class DrugRemoveCallback implements FavoriteService.StatusCallback
{
	final DrugRemoveConfirmListener holder;
	
	DrugRemoveCallback(DrugRemoveConfirmListener holder){
		this.holder = holder;
	}

	@Override
	public void onResult(Integer errorCode) {
		holder.holder.activity.enabled = true;
		// With no body to inspect, code 200 alone counts as success.
		if(errorCode == 200){
			Toast.makeText(holder.holder.activity, "药品取消收藏成功", Toast.LENGTH_SHORT).show();
			holder.holder.activity.drugItems.remove(holder.position);
			holder.holder.activity.drugAdapter.notifyDataSetChanged();
		}else{
			ErrorHandler.showError(holder.holder.activity, errorCode);
		}
	}
	
}
