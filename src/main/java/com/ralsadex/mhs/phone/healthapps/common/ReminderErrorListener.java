/*
 * Returns true for every MediaPlayer error, marking it handled, so the player does not go on to
 * call its completion listener.
 */
package com.ralsadex.mhs.phone.healthapps.common;

import android.media.MediaPlayer;

class ReminderErrorListener implements MediaPlayer.OnErrorListener
{

	final Reminder reminder;

	ReminderErrorListener(Reminder reminder)
	{
		this.reminder = reminder;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra)
	{
		return true;
	}
}
