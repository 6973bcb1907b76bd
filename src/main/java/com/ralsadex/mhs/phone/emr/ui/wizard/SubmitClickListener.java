/*
 * Click handler that asks the QuickMemberSelectAct to open its album picker, whichever view was
 * clicked.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final QuickMemberSelectAct activity;

    SubmitClickListener(QuickMemberSelectAct activity0) {
        activity = activity0;
    }
    
    @Override
    public void onClick(View v) 
	{
        activity.openAlbumPicker();
	}
}
