/*
 * Positive-button action of the forced-upgrade dialog. In exit mode it ends the process; otherwise
 * it starts another Umeng update check.
 */
package com.ralsadex.mhs.phone.update;

import android.content.Context;
import android.content.DialogInterface;

import com.umeng.update.UmengUpdateAgent;

final class ExitOrUpdateDialogListener implements DialogInterface.OnClickListener 
{
	final boolean isExitMode;
	final Context context;

	ExitOrUpdateDialogListener(boolean isExitMode, Context context) 
	{
		this.isExitMode = isExitMode;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(isExitMode)
		{
			// Exit status 1 ends the whole process, not just the current activity.
			System.exit(1);
		}
		else
		{
			UmengUpdateAgent.update(context);
		}
	}
}
