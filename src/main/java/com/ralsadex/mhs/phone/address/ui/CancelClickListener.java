/*
 * Back button handler for the edit page that finishes its host activity without setting a result
 * itself.
 */
package com.ralsadex.mhs.phone.address.ui;

import android.view.View;

/**
 * 取消
 */
class CancelClickListener implements View.OnClickListener {
    final AddressEditFragment fragment;

    CancelClickListener(AddressEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
