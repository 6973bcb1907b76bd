/*
 * On click, fills the person dialog with every member stored for the current user, preselects the
 * fragment's loaded person and shows the dialog.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.view.View;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.emr.EMR;

import java.util.List;

class PersonAddListener implements View.OnClickListener
{
	final PersonInfoFragment fragment;
	
	PersonAddListener(PersonInfoFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) 
	{
		fragment.personDao.open();
		UserInfo user = UserMgr.getCurrentUser(fragment.activity);
		// user and its userId are unboxed without checks, so both must be non-null when this runs.
		List<EMR.Member> members = fragment.personDao.queryByUserId(user.userId.intValue());
		fragment.personDao.close();
		
		fragment.personPanel.setMembers(members);
		
		fragment.personPanel.showMember(fragment.person);
		fragment.personPanel.show();
		
	}
	
	

}
