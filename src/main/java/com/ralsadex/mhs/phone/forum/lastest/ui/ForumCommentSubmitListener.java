/*
 * Submits an appraisal from CureAppraiseFragment when its button is tapped. A tap goes on only
 * while canSubmit is true, the login check passes and checkComment accepts the input. It then
 * sends the fragment's images, ids, helpValue and comment text with a ForumCommentResultCallback,
 * which sets canSubmit back to true.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserMgr;

class ForumCommentSubmitListener implements View.OnClickListener {
	
	final CureAppraiseFragment outer;

	ForumCommentSubmitListener(CureAppraiseFragment outer){
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if(outer.canSubmit){
			if(LoginChecker.checkLogin(outer.getActivity())){
				outer.currentUser = UserMgr.getCurrentUser(outer.context);
				// A missing userId becomes 0, so longValue() in the submit call cannot fail on
				// null.
				if(outer.currentUser.userId==null)
		        	outer.currentUser.userId=Long.valueOf(0);
				
				if(outer.checkComment()){
					outer.showLoadingDialog();
					// blocks further submits until the result arrives
					outer.canSubmit = false;
					
					outer.appraiseApi.submitAppraise(outer.imageNames, outer.imageFiles, outer.plateId, outer.zoneCureId, outer.currentUser.userId.longValue(), 
							outer.helpValue, outer.commentEditText.getText().toString(), new ForumCommentResultCallback(this));					
				}
			}
		}
	}
}
