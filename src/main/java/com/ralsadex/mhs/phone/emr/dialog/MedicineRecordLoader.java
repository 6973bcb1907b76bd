/*
 * Runs on a background thread to query the drug cursor and the shared child counts. It then posts
 * MSG_DATA_LOADED so MedicineRecordHandler binds them on the handler's thread.
 */
package com.ralsadex.mhs.phone.emr.dialog;

class MedicineRecordLoader implements Runnable {
    final MedicineRecordDialog owner;

    MedicineRecordLoader(MedicineRecordDialog dialog) {
        owner = dialog;
    }

    public void run() {
        owner.cursor = owner.medicineDao.queryDrugCursor();
        MedicineRecordDialog.medicineCounts = MedicineRecordDialog.loadMedicineCounts(owner.context);
        // 100: data loaded message
        owner.handler.sendEmptyMessage(MedicineRecordDialog.MSG_DATA_LOADED);
    }
}
