/*
 * Opens a doctor list for one review row's keywords when its doctor link is clicked. The row comes
 * from the position tag that getView sets, and the person data comes from the review fragment's
 * personInfo.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralsadex.mhs.phone.healthapps.bean.BodyExamException;
import com.ralsadex.mhs.phone.modules.R;

class DoctorSearchClickListener implements View.OnClickListener {
    final BodyExamReviewFragment.ExamListAdapter adapter;

    DoctorSearchClickListener(BodyExamReviewFragment.ExamListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position set in getView and is unboxed to index exceptions; a view
        // without that tag would fail here.
        Integer index = (Integer) v.getTag();
        BodyExamException ex = adapter.fragment.exceptions.get(index);
        String keyword = ex.getKeywords();
        // An empty keyword shows a toast instead of starting the list.
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(adapter.fragment.getActivity(), R.string.toast_keywords_is_null,
                    Toast.LENGTH_SHORT).show();
        } else {
            // This implicit action intent is resolved to whichever activity is registered for it.
            // The extras pass the keywords, the title string, page size 20, the person's age and
            // from = 2.
            Intent intent = new Intent("com.ralsadex.mhs.phone.action.doctor.LIST");
            intent.putExtra("keywords", keyword);
            intent.putExtra("title", adapter.fragment.getString(R.string.title_recommend_doctor));
            intent.putExtra("pageSize", 20);
            intent.putExtra("age", adapter.fragment.personInfo.getAge());
            // Sex is sent as 0 for male and 1 otherwise.
            intent.putExtra("sex", adapter.fragment.personInfo.isMale() ? 0 : 1);
            intent.putExtra("from", 2);
            adapter.fragment.startActivity(intent);
        }
    }
}
