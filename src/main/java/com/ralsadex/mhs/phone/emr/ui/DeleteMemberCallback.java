/*
 * Handles the server reply to a member deletion. On status 200 it removes the member's local
 * database rows, reloads the member list for the fragment's user in the background and refreshes
 * the host activity's relations. Any other code is shown as an error.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.db.MemberDao;

//删除成员同步服务器回调
class DeleteMemberCallback implements ServiceCallback
{
	final EMR.Member member;
	final MemberListFragment fragment;
	
	DeleteMemberCallback(MemberListFragment fragment, EMR.Member member)
	{
		this.fragment = fragment;
		this.member = member;
	}
	
	@Override
	public void onResult(int errorCode, ServiceResponse response)
	{	
		if (errorCode == 200)
		{	
			MemberDao memberDao = new MemberDao(fragment.context);
			memberDao.open();
			memberDao.deleteByPersonId(member.personId.intValue());
			memberDao.close();
			
			fragment.new LoadPersonsTask(fragment.context).execute(
					fragment.userId);

			((EMRLaunchAct)fragment.getActivity()).refreshRelations();
		}
		else
		{
			ErrorHandler.showError(fragment.context, errorCode);
		}
	}
}
