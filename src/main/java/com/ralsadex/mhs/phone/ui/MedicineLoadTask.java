package com.ralsadex.mhs.phone.ui;

/**
 * Runs on a worker thread. MSG_DATA_LOADED is sent only after both fields are set.
 */
class MedicineLoadTask implements Runnable {
    final MedicineChoiceFragment owner;

    MedicineLoadTask(MedicineChoiceFragment medicineChoiceFragment) {
        this.owner = medicineChoiceFragment;
    }

    @Override
    public void run() {
        this.owner.cursor = this.owner.medicineDao.queryAll();
        MedicineChoiceFragment.categoryCounts = MedicineChoiceFragment.getCategoryCounts(this.owner.getActivity());
        this.owner.handler.sendEmptyMessage(MedicineChoiceFragment.MSG_DATA_LOADED);
    }
}
