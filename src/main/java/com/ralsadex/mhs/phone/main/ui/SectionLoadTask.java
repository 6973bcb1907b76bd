/*
 * Runs off the main thread to query the drug cursor and the section map for a DrugBaikeFragment,
 * then signals completion through the fragment's handler.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.android.tools.Logger;

class SectionLoadTask implements Runnable {
    final DrugBaikeFragment owner;

    SectionLoadTask(DrugBaikeFragment drugBaikeFragment) {
        owner = drugBaikeFragment;
    }

    @Override
    public void run() {
        owner.cursor = owner.dbHelper.queryDrugCursor();
        DrugBaikeFragment.sectionMap = DrugBaikeFragment.getSectionMap(owner.getActivity());
        Logger.debug("MainDrugBaike", "mSectionMap=" + DrugBaikeFragment.sectionMap);
        // The message is sent last, so the handler sees both values already assigned.
        owner.handler.sendEmptyMessage(DrugBaikeFragment.MSG_SECTIONS_READY);
    }
}
