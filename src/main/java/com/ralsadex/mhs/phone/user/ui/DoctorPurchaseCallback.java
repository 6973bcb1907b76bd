/*
 * Receives the doctor lookup made for a purchase and, on success, opens the VoIP purchase screen
 * for that doctor with the doctor type and order id captured at construction.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.doctor.ui.DoctorIntents;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;

class DoctorPurchaseCallback implements HttpDoctorApi.DoctorInfoCallback {
    final OrderDetailFragment owner;
    
    final int doctorType;
    final long orderId;
    
    DoctorPurchaseCallback( OrderDetailFragment paramOrderDetailFragment, int doctorType, long orderId ) {
        super();
        owner = paramOrderDetailFragment;
        this.doctorType = doctorType;
        this.orderId = orderId;
    }
    
    @Override
    public void onResult( Integer paramInteger, DoctorInfo doctor ) {
        // The loading dialog is hidden first, so it closes on success and failure alike.
        owner.hideLoadingDialog();
        // Both a 200 code and a non-null doctor are needed; any other result falls through to a
        // fixed toast.
        if ( paramInteger.intValue() == 200 && doctor != null ) {
            owner.doctor = doctor;
            DoctorIntents.openVoipPurchase( owner.context, doctorType, owner.doctor, orderId );
            return;
        }
        owner.showToast( "暂无法购买医生相关服务，请稍后再试" );
    }
}
