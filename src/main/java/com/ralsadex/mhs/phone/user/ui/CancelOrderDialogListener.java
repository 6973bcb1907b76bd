/*
 * Dialog button listener that forwards a click to the owning order detail fragment's
 * submitCancelRequest, whatever button index the dialog passes in.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

class CancelOrderDialogListener implements DialogInterface.OnClickListener {
    final OrderDetailFragment owner;
    
    CancelOrderDialogListener( OrderDetailFragment paramOrderDetailFragment ) {
        super();
        owner = paramOrderDetailFragment;
    }
    
    @Override
    public void onClick( DialogInterface paramDialogInterface, int paramInt ) {
        owner.submitCancelRequest();
    }
}
