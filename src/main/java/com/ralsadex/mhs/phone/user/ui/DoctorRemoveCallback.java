/*
 * Handles the reply to removing one favorite doctor. It re-enables the activity's guard and, on
 * success, drops the entry at the confirm listener's position from doctorItems.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.FavoriteService;

import org.json.JSONObject;

/**
 * 取消收藏医生回调
 */
class DoctorRemoveCallback implements FavoriteService.JsonResultCallback
{
	final DoctorRemoveConfirmListener holder;
	
	DoctorRemoveCallback(DoctorRemoveConfirmListener holder){
		this.holder = holder;
	}
	
	@Override
	public void onResult(Integer errorCode, JSONObject body) {
		holder.holder.activity.enabled = true;
		// Success needs code 200, a body and a result of 0. Any other result, even with code 200,
		// goes to ErrorHandler instead of a toast.
		if(errorCode == 200 && body!=null 
				&& body.optInt("result")==0){
			Toast.makeText(holder.holder.activity, "医生取消收藏成功", Toast.LENGTH_SHORT).show();
			holder.holder.activity.doctorItems.remove(holder.position);
			holder.holder.activity.doctorAdapter.notifyDataSetChanged();
		}else{
			ErrorHandler.showError(holder.holder.activity, errorCode);
		}
	}

}
