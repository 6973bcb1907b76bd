/*
 * Handles the reply to removing one favorite therapy. The enabled guard is restored first. Then a
 * result of 0 drops the entry at the confirm listener's position from therapyItems and refreshes
 * therapyAdapter.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.FavoriteService;

import org.json.JSONObject;

/**
 * 取消收藏常用疗法回调
 */
class ForumRemoveCallback implements FavoriteService.LongArrayJsonCallback
{
	final ForumRemoveConfirmListener holder;
	
	ForumRemoveCallback(ForumRemoveConfirmListener holder){
		this.holder = holder;
	}

	@Override
	public void onResult(Integer errorCode, JSONObject body) {
		holder.holder.activity.enabled = true;
		if(errorCode == 200 && body!=null){
			if(body.optInt("result")==0){
				Toast.makeText(holder.holder.activity, "常用疗法取消收藏成功", Toast.LENGTH_SHORT).show();
				holder.holder.activity.therapyItems.remove(holder.position);
				holder.holder.activity.therapyAdapter.notifyDataSetChanged();
			}else{
				// Code 200 with a nonzero result gives this failure toast. A non-200 code or a
				// null body goes to ErrorHandler instead.
				Toast.makeText(holder.holder.activity, "常用疗法取消收藏失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			ErrorHandler.showError(holder.holder.activity, errorCode);
		}
	}
	
}
