/*
 * Handles a review row's medicine link. It reads the row's exception through the position tag set
 * in getView, and on empty keywords it shows a toast. Otherwise it opens the health app's drug
 * list screen through an intent built by CommonUtils.buildHealthAppIntent, with the keywords and
 * the person's age and sex.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralsadex.mhs.phone.healthapps.bean.BodyExamException;
import com.ralsadex.mhs.phone.healthapps.common.CommonUtils;
import com.ralsadex.mhs.phone.healthapps.ui.HealthAppActivity;
import com.ralsadex.mhs.phone.modules.R;

/**
 * Opens the drug list with the row's keywords, starting at page 0 with 20 items per page.
 */
class ExamRecommendClickListener implements View.OnClickListener {
    final BodyExamReviewFragment.ExamListAdapter adapter;

    ExamRecommendClickListener(BodyExamReviewFragment.ExamListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row position written by getView on each binding, so it tracks the row
        // even when the view is recycled.
        Integer index = (Integer) v.getTag();
        BodyExamException ex = adapter.fragment.exceptions.get(index);
        String keyword = ex.getKeywords();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(adapter.fragment.getActivity(), R.string.toast_keywords_is_null,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The drug list target is selected by WHICH_DRUG_LIST; the null third argument adds
            // nothing further before the extras below.
            Intent intent = CommonUtils.buildHealthAppIntent(adapter.fragment.getActivity(),
                    HealthAppActivity.WHICH_DRUG_LIST, null);
            intent.putExtra("keywords", keyword);
            intent.putExtra("extra_page_num", 0);
            intent.putExtra("pageSize", 20);
            intent.putExtra("age", adapter.fragment.personInfo.getAge());
            // Sex is encoded as 0 for male and 1 otherwise, the same encoding the doctor search
            // link uses.
            intent.putExtra("sex", adapter.fragment.personInfo.isMale() ? 0 : 1);
            adapter.fragment.startActivity(intent);
        }
    }
}
