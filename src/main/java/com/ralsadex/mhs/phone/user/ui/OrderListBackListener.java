/*
 * Closes UserOrderListV2 when the bound view is clicked, by calling finish on the stored activity.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

/** 返回按钮响应 */
class OrderListBackListener implements View.OnClickListener {
    final UserOrderListV2 activity;

    OrderListBackListener(UserOrderListV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
