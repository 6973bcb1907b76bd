/*
 * Handles the server's reply to adding a doctor from the doctor search screen. A non-null record
 * hands the new id and the searched name back to the caller and closes the screen; null shows a
 * failure toast and leaves the screen open.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.widget.Toast;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser;
import com.ralsadex.mhs.phone.emr.sync2.ResponseCallback;

class AddDoctorCallback extends ResponseCallback<EmrJsonParser.Record> {

    final EMRSearchDoctor owner;
    final String name;

    AddDoctorCallback(EMRSearchDoctor searchDoctor, String name) {
        owner = searchDoctor;
        this.name = name;
    }

    @Override
    public void onResult(Integer requestId, EmrJsonParser.Record result) {
        if (result != null) {
            // 返回医生Id，医生姓名
            Intent data = new Intent();
            // The id goes in as a Long built from the record id's int value, so the receiver has
            // to read this extra with a long getter.
            data.putExtra("id", Long.valueOf(result.id.intValue()));
            data.putExtra("name", name);
            // -1 is RESULT_OK, and finishing right away delivers it to the launching screen.
            owner.setResult(-1, data);
            // 直接退出
            owner.finish();
        } else {
            // 提示添加失败，请稍后再试
            owner.toast = Toast.makeText(owner,
                    owner.getText(R.string.toast_failed_to_add_doctor),
                    Toast.LENGTH_LONG);
            owner.toast.show();
        }
    }

}
