/*
 * Handles the submit click on the drug appraisal page. It reads both rating bars and the comment
 * box from the owning fragment and sends them with the current user's access token through the
 * fragment's ApiClient, and AppraiseSubmitCallback handles the reply.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.modules.R;

/**
 * 点击评论监听器
 */
class AppraiseSubmitListener implements View.OnClickListener
{
	/**
	 * 拥有者
	 */
	final SpecificDrugAppraiseFragment owner;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 */
	AppraiseSubmitListener(SpecificDrugAppraiseFragment owner)
	{
		this.owner = owner;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v)
	{
		owner.hideKeyboard();

		// Only the submit view triggers a request; for any other id the click just hides the
		// keyboard.
		if (v.getId() == R.id.vSubmit)
		{
			// A drug id of 0 means the hosting intent gave no drug, so nothing is sent and a toast
			// asks for drug information.
			if (this.owner.drugId != 0)
			{
				UserInfo user = UserMgr.getCurrentUser(owner.context);
				// 更新评论
				int score1 = this.owner.rating1Bar.getProgress();
				int score2 = this.owner.rating2Bar.getProgress();

				String content = this.owner.commentInput.getText().toString();

				// The callback hides this dialog whichever way the request ends.
				this.owner.showLoadingDialog();

				this.owner.appraiseService.submitAppraise(user.accessToken, this.owner.drugId, score1, score2, content,
						new AppraiseSubmitCallback(this));
			} else
			{
				owner.showToast(this.owner.getResources().getString(R.string.main_appraise_drug_alert_need_drug_info));
			}

		}
	}
}
