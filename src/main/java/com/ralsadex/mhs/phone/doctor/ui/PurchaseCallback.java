/*
 * Handles the reply to a family service purchase: on success it stores the created order on
 * FamilyServicePurchaseAct, then either sends an order with status 0 to PaymentActivity with pay
 * and end dates filled in, or calls openChatAndFinish.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.http.bean.order.OrderRequest;
import com.ralsadex.mhs.phone.payment.PaymentActivity;

import java.util.Calendar;

class PurchaseCallback implements ServiceCallback {
    final FamilyServicePurchaseAct activity;
    final OrderRequest             purchaseRequest;


    PurchaseCallback(FamilyServicePurchaseAct activity, OrderRequest purchaseRequest) {
        this.activity = activity;
        this.purchaseRequest = purchaseRequest;
    }


    @Override
    public void onResult(int status, ServiceResponse response) {
        activity.hideLoading();
        if (status == 200) {
            activity.createdOrder = (AppointmentInfo) response;
            // The purchased count comes from the request, not from the reply.
            activity.createdOrder.purchaseNum = purchaseRequest.purchaseNumber;
            if ((activity.createdOrder != null) && (activity.createdOrder.status == 0)) {
                // Service period is seven days per purchased unit
                Calendar ca = Calendar.getInstance();
                // The end date is today plus units × 7 − 1 days, never fewer than 0: 2 units add
                // 13 days, a 14-day span counting today, and 0 units end today.
                ca.add(Calendar.DAY_OF_YEAR, Math.max(activity.createdOrder.purchaseNum * 7 - 1, 0));
                activity.createdOrder.payTime = TimeUtils.format(Calendar.getInstance().getTime());
                activity.createdOrder.endTime = TimeUtils.format(ca.getTime());
                Intent payIntent = new Intent(activity, PaymentActivity.class);
                payIntent.putExtra("order", activity.createdOrder);
                // The payment result returns to the activity tagged with PURCHASE_REQUEST_CODE.
                activity.startActivityForResult(payIntent, FamilyServicePurchaseAct.PURCHASE_REQUEST_CODE);
            } else {
                activity.openChatAndFinish();
            }
        } else {
            ErrorHandler.handle(activity, status);
        }
    }
}
