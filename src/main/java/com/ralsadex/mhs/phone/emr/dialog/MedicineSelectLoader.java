/*
 * Runs on a background thread to query the drug cursor and the shared child counts. It then posts
 * MSG_DATA_LOADED so MedicineSelectHandler binds them on the handler's thread.
 */
package com.ralsadex.mhs.phone.emr.dialog;

class MedicineSelectLoader implements Runnable {
    final MedicineSelectDialog owner;

    MedicineSelectLoader(MedicineSelectDialog dialog) {
        owner = dialog;
    }

    public void run() {
        owner.cursor = owner.medicineDao.queryDrugCursor();
        MedicineSelectDialog.medicineCounts = MedicineSelectDialog.loadMedicineCounts(owner.context);
        // 100: data loaded message
        owner.handler.sendEmptyMessage(MedicineSelectDialog.MSG_DATA_LOADED);
    }
}
