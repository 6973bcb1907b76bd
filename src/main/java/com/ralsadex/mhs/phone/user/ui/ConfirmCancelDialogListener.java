/*
 * Forwards a dialog click to the owning detail fragment's submitCancelRequest; the button index is
 * not read, so any button it is set on submits the cancel.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

class ConfirmCancelDialogListener implements DialogInterface.OnClickListener {
    final OrderDetailFragment owner;
    
    ConfirmCancelDialogListener( OrderDetailFragment paramOrderDetailFragment ) {
        super();
        owner = paramOrderDetailFragment;
    }
    
    @Override
    public void onClick( DialogInterface paramDialogInterface, int paramInt ) {
        owner.submitCancelRequest();
    }
}
