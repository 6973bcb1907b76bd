/*
 * Receives the order detail reply: the loading dialog is always hidden, then a 200 reply becomes
 * the fragment's order and doctor info is bound before the order is rendered; other codes show an
 * error.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;

class OrderDetailCallback implements ServiceCallback {
    final OrderDetailFragment owner;
    
    OrderDetailCallback( OrderDetailFragment paramOrderDetailFragment ) {
        super();
        owner = paramOrderDetailFragment;
    }
    
    @Override
    public void onResult( int paramInt, ServiceResponse paramServiceResponse ) {
        owner.hideLoadingDialog();
        if ( paramInt == 200 ) {
            // A 200 reply is cast to AppointmentInfo and replaces any order the fragment held
            // before.
            owner.order = (AppointmentInfo) paramServiceResponse;
            owner.bindDoctorInfo();
            owner.renderOrder();
            return;
        }
        ErrorHandler.showError( owner.context, paramInt );
    }
}
