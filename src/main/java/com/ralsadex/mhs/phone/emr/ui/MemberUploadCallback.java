/*
 * Finishes a member upload started from a person item click. In either case it closes the
 * fragment's sync dialog. On success it then opens the member's details, and on failure it shows a
 * toast.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.widget.Toast;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.network.NetworkTask;

//成员数据上传服务器回调
class MemberUploadCallback implements NetworkTask.NetworkListener
{
	final PersonItemClickListener owner;
	final EMR.Member member;
	
	MemberUploadCallback(PersonItemClickListener owner, EMR.Member member)
	{
		this.owner = owner;
		this.member = member;
	}
	
	@Override
	public void onResult(Object... result)
	{
		// The result values are not inspected, so any result counts as success.
		owner.fragment.syncDialog.close();
		owner.fragment.openPersonDetails(member);
	}

	@Override
	public void onNetworkTypeTooLow(int reason)
	{
		owner.fragment.syncDialog.close();
		// 0 表示网络连接失败，其他表示上传失败
		if (reason == 0)
		{
			// The toast is kept on the fragment and replaces any earlier one held there.
			owner.fragment.toast = Toast.makeText(owner.fragment.context, owner.fragment.context.getString(R.string.toast_network_conn_failed), Toast.LENGTH_SHORT);
		}
		else
		{
			owner.fragment.toast = Toast.makeText(owner.fragment.context, owner.fragment.context.getString(R.string.toast_network_upload_failed), Toast.LENGTH_SHORT);
		}
		
		owner.fragment.toast.show();
	}
}
