/*
 * On click, closes the record list screen, reporting RESULT_OK (-1) to the caller only when the
 * list was changed.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final EMRRecordListAct owner;
    CloseClickListener(EMRRecordListAct activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        // 直接关闭
        if (owner.changed) {
            owner.setResult(-1);
        }
        owner.finish();
    }

}
