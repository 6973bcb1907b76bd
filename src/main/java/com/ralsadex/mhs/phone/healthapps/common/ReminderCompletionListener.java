/*
 * Shows a short "completion" toast through the context of the given Reminder when a MediaPlayer
 * finishes playback.
 */
package com.ralsadex.mhs.phone.healthapps.common;

import android.media.MediaPlayer;
import android.widget.Toast;

class ReminderCompletionListener implements MediaPlayer.OnCompletionListener
{
	final Reminder reminder;

	ReminderCompletionListener(Reminder reminder)
	{
		this.reminder = reminder;
	}

	@Override
	public void onCompletion(MediaPlayer player)
	{
		Toast.makeText(this.reminder.context, "completion", Toast.LENGTH_SHORT).show();
	}
}
