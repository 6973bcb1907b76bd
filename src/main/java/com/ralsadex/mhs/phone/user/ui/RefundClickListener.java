/*
 * Opens the detail fragment's refund page on click, only when the loaded order's canRefund is 1;
 * any other value does nothing.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

class RefundClickListener implements View.OnClickListener {
    final OrderDetailFragment owner;
    
    RefundClickListener( OrderDetailFragment paramOrderDetailFragment ) {
        super();
        owner = paramOrderDetailFragment;
    }
    
    @Override
    public void onClick( View paramView ) {
        if ( owner.order.canRefund == 1 ) owner.openRefundPage();
    }
}
