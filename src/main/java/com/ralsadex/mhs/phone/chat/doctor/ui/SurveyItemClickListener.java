/*
 * Handles taps on the service menu of ConsultServiceFragment: items of type 0 switch to the first
 * or second list by their name "0" or "1", and items of type 2 open a survey web page. Other
 * types, and type 0 items with other names, do nothing.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;
import android.widget.AdapterView;

class SurveyItemClickListener implements AdapterView.OnItemClickListener {
    final ConsultServiceFragment fragment;

    SurveyItemClickListener(ConsultServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConsultServiceFragment.ServiceItem listItem = this.fragment.menuAdapter.items.get(position);
        if (listItem != null) {
            if (listItem.type == 0) {
                if (listItem.name.equals("0")) {
                    this.fragment.showFirstList(true);
                } else if (listItem.name.equals("1")) {
                    this.fragment.showSecondList(true);
                }
            } else if (listItem.type == 2) {
                // An existing answer opens its result, otherwise the survey itself
                String surveyUrl;
                // For example, an aid of null or 0 opens the survey view for sid, while an aid of
                // 42 opens the result page for that answer.
                if (listItem.aid == null || listItem.aid.longValue() <= 0) {
                    surveyUrl = "http://api.clinic-portal.example:80/1/survey/view?surveyId=" + listItem.sid;
                } else {
                    surveyUrl = "http://api.clinic-portal.example:80/1/survey/result?answerId=" + listItem.aid;
                }
                // The page opens from the fragment under a fixed title.
                ChatNavigator.openWebPage(this.fragment, "调查问卷", surveyUrl);
            }
        }
    }
}
