/*
 * Fragment whose contentView, when present after the activity is created, gets a listener
 * consuming every touch on it.
 */
package com.ralsadex.mhs.phone;

import android.os.Bundle;

/**
 * 消费内容视图全部触摸事件的Fragment
 */
public class TouchableFragment extends PhoneFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (contentView != null) {
            contentView.setOnTouchListener(new ConsumeTouchListener(this));
        }
    }
}
