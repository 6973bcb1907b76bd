/*
 * Same behavior as ReminderCompletionListener: when a MediaPlayer finishes, a short "completion"
 * toast is shown using the context of the Reminder passed in.
 */
package com.ralsadex.mhs.phone.healthapps.common;

import android.media.MediaPlayer;
import android.widget.Toast;

class ReminderCompletionToastListener implements MediaPlayer.OnCompletionListener
{
	final Reminder reminder;

	ReminderCompletionToastListener(Reminder reminder)
	{
		this.reminder = reminder;
	}

	@Override
	public void onCompletion(MediaPlayer player)
	{
		Toast.makeText(this.reminder.context, "completion", Toast.LENGTH_SHORT).show();
	}
}
