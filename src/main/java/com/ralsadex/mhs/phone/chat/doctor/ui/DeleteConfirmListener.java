/*
 * Performs the delete confirmed in the dialog raised by ConsultLongClickListener: it removes the
 * consultation through ConsultationManager and, on success, drops the same position from the
 * fragment's list and refreshes the adapter. The fragment's deleteEnabled flag is shared by every
 * confirm listener the fragment creates.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.DialogInterface;

import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.chat.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ConsultLongClickListener listener;
    final int position;

    DeleteConfirmListener(ConsultLongClickListener consultLongClickListener, int position) {
        this.listener = consultLongClickListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Guards against starting a second delete while one is running
        if (this.listener.fragment.deleteEnabled) {
            this.listener.fragment.deleteEnabled = false;
            // deleteConversation returns its result directly, so the flag is restored on both paths
            // before this method returns.
            if (ConsultationManager.getInstance(this.listener.fragment.context).deleteConversation(this.listener.fragment.consults.get(this.position).id)) {
                this.listener.fragment.deleteEnabled = true;
                ToastUtils.showLong(this.listener.fragment.context, R.string.clinic_delete_consult_success);
                // Removed only after the manager reports success, so a failed delete leaves the
                // row shown; the position must still point to the row that was long-pressed.
                this.listener.fragment.consults.remove(this.position);
                this.listener.fragment.adapter.notifyDataSetChanged();
                return;
            }
            // On failure the list is left as it was and only the failure toast is shown.
            this.listener.fragment.deleteEnabled = true;
            ToastUtils.showLong(this.listener.fragment.context, R.string.clinic_delete_consult_fail);
        }
    }
}
