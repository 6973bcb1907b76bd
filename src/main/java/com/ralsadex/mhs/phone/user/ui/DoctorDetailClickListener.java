/*
 * Opens the home page of the doctor named on the detail fragment's current order when the view is
 * clicked.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.phone.doctor.ui.DoctorIntents;

class DoctorDetailClickListener implements View.OnClickListener {
    final OrderDetailFragment owner;
    
    DoctorDetailClickListener( OrderDetailFragment paramOrderDetailFragment ) {
        super();
        owner = paramOrderDetailFragment;
    }
    
    @Override
    public void onClick( View paramView ) {
        // Before the fragment has an order loaded, the click does nothing.
        if ( owner.order != null ) DoctorIntents.openDoctorHomePage( owner.context, owner.order.doctorId );
    }
}
