/*
 * When the user confirms the delete dialog, asks the record list screen to delete the record bound
 * to this listener. The button index is ignored, so any button it is attached to deletes.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.DialogInterface;

import com.ralsadex.mhs.phone.emr.bean.EmrRecord;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {

    final EMRRecordListAct owner;
    final EmrRecord record;

    DeleteConfirmListener(EMRRecordListAct recordListAct, EmrRecord record) {
        owner = recordListAct;
        this.record = record;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.deleteRecord(record);
    }

}
