/*
 * Reacts to a button in Umeng's update dialog. When the online parameter foredupgrade is 1,
 * pressing any button other than Update raises the exit-mode forced dialog, and the forced-upgrade
 * flag is recorded. Afterwards the current version is marked as notified.
 */
package com.ralsadex.mhs.phone.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UpdateStatus;

final class UpdateDialogButtonListener implements UmengDialogButtonListener 
{
	final Context context;
	
	UpdateDialogButtonListener(Context context) 
	{
		this.context = context;
	}

	@Override
	public void onClick(int buttonId) 
	{
		int status = 0;
		switch (buttonId)
		{
			case UpdateStatus.Update:
			case UpdateStatus.Ignore:
			case UpdateStatus.NotNow:
				// A missing parameter skips the forced check. Text that does not parse as an
				// integer leaves status at 0, so "1" forces the upgrade and "yes" does not.
				String value = OnlineConfigAgent.getInstance().getConfigParams(context, "foredupgrade");
				if (value != null)
				{
					try
					{
						status = Integer.valueOf(value).intValue();
					}
					catch (Exception e) {}
					
					if (status == 1)
					{
						// Every button but Update gets the blocking dialog in exit mode.
						if(UpdateStatus.Update != buttonId)
						{
							UpdateHelper.showForcedUpgradeDialog(context, true);
						}
						// Runs for Update too, so the flag is recorded whichever of the three
						// buttons was pressed.
						UpdateHelper.resetForcedUpgradeFlag(context);
					}
				}
				break;
		}
		
		
		try
		{
			// Writes the key that isUpdateNotified reads, for example "version42" for versionCode
			// 42. It runs for every button id, including ones outside the switch, and write errors
			// are swallowed.
			SharedPreferences prefs = context.getSharedPreferences("update_version", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = prefs.edit();
			e.putBoolean("version" + UpdateHelper.getVersionCodeText(context), true);
			e.commit();
		}
		catch (Exception e){}
	}

}
