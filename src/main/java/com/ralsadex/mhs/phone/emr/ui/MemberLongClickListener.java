/*
 * On a long click in the member list, asks for confirmation and deletes the member only if the
 * user confirms.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.emr.EMR;

class MemberLongClickListener implements AdapterView.OnItemLongClickListener
{
	final MemberListFragment fragment;
	
	MemberLongClickListener(MemberListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Ids below -1 and missing items return false, which leaves the long click unconsumed.
		if (id < -1)
			return false;
		
		EMR.Member member = (EMR.Member)fragment.personAdapter.getItem(position);
		if (member == null)
		{
			return false;
		}

		// 关系为 0 的成员不可删除
		if (member.relation.intValue() == 0)
		{
			return false;
		}
		
		fragment.showConfirm(
				"确认要删除此成员", 
				new DeleteConfirmListener2(this, member)
			);
		
		// Returning true consumes the long click.
		return true;
	}
}
