/*
 * Handles the delete reply by reaching the edit fragment through DeleteConfirmListener and
 * DeleteClickListener. The loading dialog is hidden first in every case. On success the host
 * activity gets RESULT_OK and closes.
 */
package com.ralsadex.mhs.phone.address.ui;

import android.app.Activity;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;

class DeleteResponseCallback implements ServiceCallback {
    final DeleteConfirmListener confirmListener;

    DeleteResponseCallback(DeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResult(int code, ServiceResponse responses) {
        confirmListener.deleteClickListener.fragment.hideLoadingDialog();
        // Only code 200 counts as success and the response body is not read; any other code goes
        // to ErrorHandler and leaves the page open.
        if (code == 200) {
            confirmListener.deleteClickListener.fragment.showToast("删除成功");
            confirmListener.deleteClickListener.fragment.getActivity().setResult(Activity.RESULT_OK);
            confirmListener.deleteClickListener.fragment.getActivity().finish();
        } else {
            ErrorHandler.handleError(confirmListener.deleteClickListener.fragment.context, code);
        }
    }
}
