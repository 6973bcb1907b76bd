/*
 * Handles the server reply to removing one favorite article. It restores the activity's enabled
 * guard, and on success drops the entry from newsItems and refreshes the list.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.widget.Toast;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.FavoriteService;

import org.json.JSONObject;

/**
 * 取消收藏资讯回调
 */
class ArticleRemoveCallback implements FavoriteService.JsonCallback
{
	final ArticleRemoveConfirmListener holder;
	
	ArticleRemoveCallback(ArticleRemoveConfirmListener holder){
		this.holder = holder;
	}
	
	@Override
	public void onResult(Integer errorCode, JSONObject body) {
		// This is reset before any branch, so enabled is back on whether the removal succeeded,
		// was rejected or failed.
		holder.holder.activity.enabled = true;
		if(errorCode == 200&& body!=null){
			// Here a result of 1 means success, while the doctor and therapy callbacks test for 0.
			if(body.optInt("result")==1){
				Toast.makeText(holder.holder.activity, "资讯取消收藏成功", Toast.LENGTH_SHORT).show();
				holder.holder.activity.newsItems.remove(holder.position);
				holder.holder.activity.newsAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(holder.holder.activity, "资讯取消收藏失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			ErrorHandler.showError(holder.holder.activity, errorCode);
		}
	}

}
