/*
 * On click, switches the record detail screen to its retry view through showRetry.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.view.View;

class RecordDetailClickListener implements View.OnClickListener {

    final EMRRecordDetailAct owner;
    RecordDetailClickListener(EMRRecordDetailAct activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.showRetry();
    }

}
