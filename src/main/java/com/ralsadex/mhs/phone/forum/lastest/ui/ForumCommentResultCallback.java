/*
 * Handles the server reply to an appraisal sent by ForumCommentSubmitListener, and reaches the
 * CureAppraiseFragment through outer.outer. Depending on the reply, it flags two detail screens
 * for refresh and closes the screen, shows a failure toast, or passes the status to ErrorHandler.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import org.json.JSONObject;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.http.ForumHttpClient;

class ForumCommentResultCallback implements ForumHttpClient.AppraiseCallback {
	
	final ForumCommentSubmitListener outer;

	ForumCommentResultCallback(ForumCommentSubmitListener outer){
		this.outer = outer;
	}

	@Override
	public void onAppraiseResult(Integer status, JSONObject jsonObj) {
		// This runs before any branch, so the dialog closes and a new submit is allowed whatever
		// the outcome.
		outer.outer.hideLoadingDialog();
		outer.outer.canSubmit = true;	
		if((status.intValue() == 200) && (jsonObj!=null)){
			// optInt gives 0 for a missing or non-numeric id, so a 200 reply of {} or {"id":0}
			// shows the failure toast and does not go to ErrorHandler.
			if(jsonObj.optInt("id") > 0) {
				ToastUtils.showToast(outer.outer.getActivity(), "评价成功");
				CureDetailFragment.needsRefresh = true;
				BoardContentFragment.needsRefresh = true;
				outer.outer.getActivity().finish();
			} else {
				ToastUtils.showToast(outer.outer.getActivity(), "评价失败");
			}
		}else{
			 ErrorHandler.handle(outer.outer.context, status.intValue());
		}
	}
}
