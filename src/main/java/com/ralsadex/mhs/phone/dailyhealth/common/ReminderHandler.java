/*
 * Handles two message codes for a Reminder: one stops the reminder's media player, the other
 * cancels vibration through the reminder's context, and other codes are ignored. Any exception
 * from stopping the player, including a missing player, is printed and swallowed.
 */
package com.ralsadex.mhs.phone.dailyhealth.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

class ReminderHandler extends Handler
{
   final Reminder reminder;

   /**
    * The no-argument Handler constructor binds to the calling thread's Looper, so messages run on
    * the thread that created this handler.
    */
   ReminderHandler(Reminder reminder)
   {
      super();
      this.reminder = reminder;
   }

   @Override
   public void handleMessage(Message msg)
   {
      super.handleMessage(msg);
      switch (msg.what)
      {
         case Reminder.MSG_STOP_SOUND:
         {
            try
            {
               reminder.mediaPlayer.stop();
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
            break;
         }

         case Reminder.MSG_STOP_VIBRATE:
         {
            if (reminder.context != null)
            {
               Vibrator vibrator = (Vibrator) reminder.context.getSystemService(Context.VIBRATOR_SERVICE);
               vibrator.cancel();
            }
            break;
         }

         default:
            break;
      }
   }
}
