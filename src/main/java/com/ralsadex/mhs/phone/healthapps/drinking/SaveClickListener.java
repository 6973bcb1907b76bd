/*
 * Saves the reviewed results after a login check. It serializes every exception and the person
 * info to JSON strings and starts member selection for a result under
 * BodyExamReviewFragment.requestCode, which the fragment's onActivityResult handles.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.content.Intent;
import android.view.View;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.healthapps.bean.BodyExamException;

import org.json.JSONArray;

class SaveClickListener implements View.OnClickListener {
    final BodyExamReviewFragment fragment;

    SaveClickListener(BodyExamReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // When checkLogin returns false, the click does nothing here.
        if (LoginChecker.checkLogin(fragment.getActivity())) {
            JSONArray arr = new JSONArray();
            // Entries keep their list order in the array, which is sent as one string extra.
            for (BodyExamException ex : fragment.exceptions) {
                arr.put(ex.toJson());
            }
            Intent intent = new Intent("com.ralsadex.mhs.phone.action.emr.MEMBER_SELECT");
            intent.putExtra("callFrom", "chkup");
            intent.putExtra("chkupResults", arr.toString());
            intent.putExtra("chkupPerson", fragment.personInfo.toJson().toString());
            fragment.startActivityForResult(intent, BodyExamReviewFragment.requestCode);
        }
    }
}
