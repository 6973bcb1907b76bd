/*
 * Sends the delete request for the address being edited. It reaches the fragment through the
 * DeleteClickListener it holds, shows the loading dialog, and passes a DeleteResponseCallback that
 * hides it again.
 */
package com.ralsadex.mhs.phone.address.ui;

import android.content.DialogInterface;

import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener deleteClickListener;

    DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        deleteClickListener.fragment.showLoadingDialog();
        UserHttpService service = new UserHttpService(deleteClickListener.fragment.context);
        ConsultRequest request = new ConsultRequest();
        // The delete button is shown only when the loaded address has an id above 0, so this id
        // refers to a saved address.
        request.id = deleteClickListener.fragment.address.id;
        service.deleteAddress(request, new DeleteResponseCallback(this));
    }
}
