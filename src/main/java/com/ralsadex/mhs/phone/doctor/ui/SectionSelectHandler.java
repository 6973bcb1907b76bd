/*
 * Receives a section in msg.obj, returns its name and id to the calling activity as a RESULT_OK
 * intent, and finishes the section list; a message with no section is ignored.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralsadex.mhs.phone.http.bean.section.SectionInfo;

class SectionSelectHandler extends Handler
{
	final SectionListActivity	activity;

	SectionSelectHandler(SectionListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// The cast expects each message sent here to carry a SectionInfo or null.
		SectionInfo info = (SectionInfo)msg.obj;
		if( info != null )
		{
			Intent intent = new Intent();
			intent.putExtra("name", info.name);
			intent.putExtra("id", info.id);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
