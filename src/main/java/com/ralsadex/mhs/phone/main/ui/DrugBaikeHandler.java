/*
 * Receives the loader's MSG_SECTIONS_READY message on the thread whose looper created this handler
 * and calls the fragment's refreshSectionList. Any other message code is ignored.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.os.Handler;
import android.os.Message;

class DrugBaikeHandler extends Handler {
    final DrugBaikeFragment owner;

    DrugBaikeHandler(DrugBaikeFragment drugBaikeFragment) {
        owner = drugBaikeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case DrugBaikeFragment.MSG_SECTIONS_READY:
                // 刷新列表
                owner.refreshSectionList();
                break;
            default:
                break;
        }
    }
}
