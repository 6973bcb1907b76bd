/*
 * Handles the place-order reply for ServicePurchaseFragment. The returned appointment is saved on
 * the fragment as its order, and then either payment starts or the purchase is treated as
 * complete.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.payment.PaymentActivity;

/**
 * Only status 0 opens PaymentActivity, under ServicePurchaseFragment.REQUEST_PAY so the result is
 * handled; every other status goes straight to onPaySuccess.
 */
class OrderPayCallback implements ServiceCallback {
    final ServicePurchaseFragment fragment;

    OrderPayCallback(ServicePurchaseFragment instance) {
        fragment = instance;
    }

    @Override
    public void onResult(int ntCode, ServiceResponse resp) {
        // The loading dialog shown by submitOrder is hidden first, on success and on failure
        // alike.
        fragment.hideLoadingDialog();
        if (ntCode == 200 && resp != null) {
            // Stored on the fragment because onActivityResult and onPaySuccess read it after
            // payment returns.
            fragment.order = (AppointmentInfo) resp;
            if (fragment.order.status == 0) {
                Intent data = new Intent(fragment.context, PaymentActivity.class);
                data.putExtra("order", fragment.order);
                fragment.startActivityForResult(data, ServicePurchaseFragment.REQUEST_PAY);
            } else {
                fragment.onPaySuccess();
            }
        } else {
            ErrorHandler.showError(fragment.context, ntCode);
        }
    }
}
