/*
 * On click, opens the record editing screen for the record shown on the detail screen and expects
 * a result back under REQUEST_EDIT.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.view.View;

/**
 * 启动修改病历的窗口
 */
class EditRecordClickListener implements View.OnClickListener {

    final EMRRecordDetailAct owner;
    EditRecordClickListener(EMRRecordDetailAct activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner, EMRModifyRecordAct.class);
        intent.putExtra("record", owner.record);
        // memberId is cast to int for this extra, so the editor has to read serverId with an int
        // getter.
        intent.putExtra("serverId", (int) owner.record.memberId);
        owner.startActivityForResult(intent, EMRRecordDetailAct.REQUEST_EDIT);
    }

}
