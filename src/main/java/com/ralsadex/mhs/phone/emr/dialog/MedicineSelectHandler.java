/*
 * Delivers the drug list loaded by MedicineSelectLoader to MedicineSelectDialog's list view and
 * adapter, on the thread the handler is bound to.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.os.Handler;
import android.os.Message;

class MedicineSelectHandler extends Handler {
    final MedicineSelectDialog owner;

    MedicineSelectHandler(MedicineSelectDialog dialog) {
        owner = dialog;
    }

    @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MedicineSelectDialog.MSG_DATA_LOADED:
                // Binding happens only when both the cursor and the shared counts are present;
                // otherwise the list keeps its old data. The counts go to both the view and the
                // adapter before notifyDataSetChanged redraws the list.
                if (owner.cursor != null && MedicineSelectDialog.medicineCounts != null) {
                    owner.medicineListView.setChildCounts(MedicineSelectDialog.medicineCounts);
                    if (owner.medicineAdapter != null) {
                        owner.medicineAdapter.changeCursor(owner.cursor);
                        owner.medicineAdapter.setChildCounts(MedicineSelectDialog.medicineCounts);
                        owner.medicineAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
