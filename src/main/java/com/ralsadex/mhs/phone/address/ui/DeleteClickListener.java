/*
 * Delete button handler; it only opens the fragment's confirm dialog, and DeleteConfirmListener
 * sends the actual request.
 */
package com.ralsadex.mhs.phone.address.ui;

import android.view.View;

/**
 * 删除
 */
class DeleteClickListener implements View.OnClickListener {
    final AddressEditFragment fragment;

    DeleteClickListener(AddressEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showConfirm("确定要删除此地址？", new DeleteConfirmListener(this));
    }
}
