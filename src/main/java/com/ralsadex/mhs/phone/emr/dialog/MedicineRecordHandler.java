/*
 * Delivers the drug list loaded by MedicineRecordLoader to MedicineRecordDialog's list view and
 * adapter, on the thread the handler is bound to.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.os.Handler;
import android.os.Message;

class MedicineRecordHandler extends Handler {
    final MedicineRecordDialog owner;

    MedicineRecordHandler(MedicineRecordDialog dialog) {
        owner = dialog;
    }

    @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MedicineRecordDialog.MSG_DATA_LOADED:
                // Binding happens only when both the cursor and the shared counts are present;
                // otherwise the list keeps its old data. The counts go to both the view and the
                // adapter before notifyDataSetChanged redraws the list.
                if (owner.cursor != null && MedicineRecordDialog.medicineCounts != null) {
                    owner.medicineListView.setChildCounts(MedicineRecordDialog.medicineCounts);
                    if (owner.medicineAdapter != null) {
                        owner.medicineAdapter.changeCursor(owner.cursor);
                        owner.medicineAdapter.setChildCounts(MedicineRecordDialog.medicineCounts);
                        owner.medicineAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
