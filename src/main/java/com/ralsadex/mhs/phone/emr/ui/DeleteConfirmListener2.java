/*
 * Confirmation-dialog click handler that deletes the member chosen by a long click, through that
 * listener's member list fragment.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.DialogInterface;

import com.ralsadex.mhs.phone.emr.EMR;

// MemberLongClickListener确认删除成员回调
class DeleteConfirmListener2 implements DialogInterface.OnClickListener
{
	final MemberLongClickListener longClickListener;
	final EMR.Member member;
	
	DeleteConfirmListener2(MemberLongClickListener longClickListener, EMR.Member member)
	{
		this.longClickListener = longClickListener;
		this.member = member;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The pressed button is not checked, so any button given this listener deletes the member.
		longClickListener.fragment.deletePerson(member);
	}
}
