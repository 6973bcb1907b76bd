package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.phone.emr.sync.EmrSyncResponse;
import com.ralsadex.mhs.phone.emr.sync2.ResponseCallback;

class DetailItemCallback extends ResponseCallback<EmrSyncResponse.Detail>
{
	final EMRMemberDetailsAct activity;
	
	DetailItemCallback(EMRMemberDetailsAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(Integer status, EmrSyncResponse.Detail result) 
	{
		// A null result leaves the member record untouched.
		if( result != null )
		{
			activity.memberDao.open();
			try
			{
				// Uses the id from the response, not the status argument. Failures are printed
				// and not rethrown.
				activity.memberDao.markPortraitSynced(result.id.intValue());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				activity.memberDao.close();
			}
		}
	}
}
