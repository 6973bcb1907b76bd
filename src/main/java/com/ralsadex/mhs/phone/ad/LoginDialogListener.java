/*
 * Dialog button handler that, for whichever button it is attached to, starts the login screen
 * through an action string that ActionResolver builds from the viewer's context.
 */
package com.ralsadex.mhs.phone.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralsadex.mhs.phone.ActionResolver;

class LoginDialogListener implements DialogInterface.OnClickListener {
	final GenicADViewer viewer;
	
	LoginDialogListener(GenicADViewer viewer) {
		this.viewer = viewer;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	Context context = viewer.getContext();
        context.startActivity(new Intent(ActionResolver.buildAction(context, ".action.user.LOGIN")));
    }
}
