/*
 * Closes the dialog whose button was clicked, whichever button it was.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
	final DialogHostActivity	owner;

	DismissDialogListener(DialogHostActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
