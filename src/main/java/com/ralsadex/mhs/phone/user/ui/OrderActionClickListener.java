/*
 * One click handler shared by the detail fragment's action buttons; it tells them apart by
 * comparing the clicked view with each button field and calls the matching fragment method.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

class OrderActionClickListener implements View.OnClickListener {
    final OrderDetailFragment owner;
    
    OrderActionClickListener( OrderDetailFragment paramOrderDetailFragment ) {
        super();
        owner = paramOrderDetailFragment;
    }
    
    @Override
    public void onClick( View paramView ) {
        if ( paramView == owner.cancelButton ) {
            owner.confirmCancelAppointment();
        } else if ( paramView == owner.operationButton ) {
            owner.handleOperation();
        } else if ( paramView == owner.chatButton ) {
            owner.openConsultChat();
        } else if ( paramView == owner.familyFunButton1 ) {
            owner.openDoctorPurchase( 0, owner.order.id );
        } else if ( paramView == owner.familyFunButton2 ) {
            owner.openDoctorPurchase( 1, owner.order.id );
        } else if ( paramView == owner.familyFunButton3 ) {
            owner.openDoctorPurchase( 2, owner.order.id );
        }
    }
}
