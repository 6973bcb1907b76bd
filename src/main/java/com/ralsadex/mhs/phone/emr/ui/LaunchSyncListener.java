/*
 * After a sync, looks up the member for personId in the local database. If found, it opens
 * EMRMemberDetailsAct with personId, the member's serverId and the activity's relation list; a
 * network that is too weak shows a sync-failed toast instead.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.network.NetworkTask;

class LaunchSyncListener implements NetworkTask.NetworkListener
{
	final EMRLaunchAct activity;
	final int personId;
	
	LaunchSyncListener(EMRLaunchAct activity, int personId)
	{
		this.activity = activity;
		this.personId = personId;
	}

	@Override
	public void onResult(Object... result) 
	{
		activity.memberDao.open();
		// The sync result arguments are unused; the member is read back from the database.
		EMR.Member person = activity.memberDao.queryByPersonId(personId);
		activity.memberDao.close();
		
		// No member found means no navigation and no message.
		if( person != null )
		{
			Intent intent = new Intent(activity, EMRMemberDetailsAct.class);
			intent.putExtra("personId", personId);
			intent.putExtra("serverId", person.serverId);
			intent.putParcelableArrayListExtra("relationList", activity.relations);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onNetworkTypeTooLow(int type)
	{	
		ToastUtils.show(activity.context, "同步失败");
	}

}
