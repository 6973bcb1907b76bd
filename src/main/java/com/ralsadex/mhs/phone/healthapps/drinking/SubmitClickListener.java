/*
 * Validates the entry fragment's exam list and then takes one of two paths. When called from
 * "emr", it returns the entries as a JSON array string to the calling activity and finishes.
 * Otherwise it fills each entry from its matching exam record using the chosen sex and age, builds
 * a BodyExamPersonInfo, and starts the review screen with that person and the filled list.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.ralsadex.mhs.phone.db.bean.BodyExam;
import com.ralsadex.mhs.phone.healthapps.bean.BodyExamException;
import com.ralsadex.mhs.phone.healthapps.bean.BodyExamPersonInfo;
import com.ralsadex.mhs.phone.healthapps.common.CommonUtils;
import com.ralsadex.mhs.phone.healthapps.ui.HealthAppActivity;
import com.ralsadex.mhs.phone.modules.R;

import java.util.ArrayList;

import org.json.JSONArray;

class SubmitClickListener implements View.OnClickListener {
    final BodyExamEntryFragment fragment;

    SubmitClickListener(BodyExamEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: the exam check first, then the fill check, so only one toast
        // appears per click.
        if (!fragment.hasAllExams()) {
            fragment.showToastResId(R.string.toast_body_exam_error);
        } else if (!fragment.isAllFilled()) {
            fragment.showToastResId(R.string.toast_user_input_error);
        } else {
            if ("emr".equals(fragment.callFrom)) {
                JSONArray arr = new JSONArray();
                for (BodyExamException e : fragment.examList) {
                    arr.put(e.toJson());
                }
                Intent data = new Intent();
                data.putExtra("returnData", arr.toString());
                // The caller receives result code 1 with the JSON under "returnData", and the
                // activity then closes.
                fragment.getActivity().setResult(1, data);
                fragment.getActivity().finish();
            } else {
                ArrayList<Parcelable> exceptions = new ArrayList<Parcelable>();
                for (BodyExamException ex : fragment.examList) {
                    // Entries whose item id matches no exam are dropped, so the review list can be
                    // shorter than examList.
                    BodyExam exam = fragment.findExam(ex.getItemId());
                    if (exam != null) {
                        // fillFrom uses the currently selected sex and age, so both must be set
                        // before submitting.
                        BodyExamException beException = ex.fillFrom(exam, fragment.sex, fragment.age);
                        exceptions.add(beException);
                    }
                }

                BodyExamPersonInfo personInfo = new BodyExamPersonInfo();
                personInfo.setAge(fragment.age);
                // Only "M", in any case, marks the person male; null, empty or "F" give female.
                if (!TextUtils.isEmpty(fragment.sex) && "M".equalsIgnoreCase(fragment.sex)) {
                    personInfo.setMale(true);
                } else {
                    personInfo.setMale(false);
                }

                CommonUtils.startHealthAppWithDataList(fragment.getActivity(), HealthAppActivity.WHICH_BODY_EXAM_REVIEW, personInfo, exceptions);
            }
        }
    }
}
