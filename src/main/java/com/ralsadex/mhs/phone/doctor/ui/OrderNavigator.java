/*
 * Static launchers for order screens, each building one Intent and starting it from the given
 * Context; openDoctorServicePage, openOrderConfirm and openOnlineOrder build the same intents as
 * their DoctorIntents counterparts.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.http.bean.hospital.OrderInfo;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

public class OrderNavigator {

    /**
     * Process-wide static that starts at 0; no method here reads or writes it, so its meaning
     * rests with the code that does.
     */
    public static int selectedTab = 0;

    public static void openOnlineOrderInfo(Context context, OrderInfo info) {
        Intent intent = new Intent(context, WrapperActivity.class);
        // The OrderInfo goes under "order_info", the same key openOrderConfirm uses for
        // OrderDetailFragment.
        intent.putExtra("order_info", info);
        intent.putExtra(ExtraKeys.classKey, OnlineOrderFragment.class);
        context.startActivity(intent);
    }

    public static void openDoctorServicePage(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, DoctorServiceFragment.class);
        context.startActivity(intent);
    }

    public static void openOrderConfirm(Context context, OrderInfo info) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra("order_info", info);
        intent.putExtra(ExtraKeys.classKey, OrderDetailFragment.class);
        context.startActivity(intent);
    }

    public static void openOnlineOrder(Context context, String url) {
        Intent intent = new Intent(context, OnlineOrderActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
