/*
 * Stops a Reminder's feedback on request: MSG_STOP_SOUND stops its player, and MSG_STOP_VIBRATE
 * cancels vibration through its context. Built without a Looper, it binds to the looper of the
 * thread that constructs it, so messages posted to it run on that thread.
 */
package com.ralsadex.mhs.phone.healthapps.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

class ReminderHandler extends Handler
{
	final Reminder reminder;

	ReminderHandler(Reminder reminder)
	{
		this.reminder = reminder;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Messages with any other what value are ignored.
		switch (msg.what)
		{
			case Reminder.MSG_STOP_SOUND:
			{
				try
				{
					// Stop errors, such as stopping a player in a state that does not allow it,
					// are printed and ignored.
					this.reminder.player.stop();
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
				break;
			}
			case Reminder.MSG_STOP_VIBRATE:
			{
				// Cancels any ongoing vibration through the system Vibrator; a null context skips
				// this and falls through to the break.
				if (this.reminder.context != null)
				{
					((Vibrator) this.reminder.context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
					return;
				}
				break;
			}
		}
	}
}
