/*
 * Handles a tap on a search result by requesting reply authorisation for that consultation and
 * showing the loading dialog until ConsultReplyAuthCallback answers.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jalroza.consultantionsdk.api.ConsultationManager;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchConsultFragment fragment;

    SearchItemClickListener(SearchConsultFragment searchConsultFragment) {
        this.fragment = searchConsultFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.fragment.consults != null && position < this.fragment.consults.size()) {
            this.fragment.showLoadingDialog();
            // Passes the consultation id, its userId and 0, and gives the callback the position so
            // it can read the same row back.
            ConsultationManager.getInstance(this.fragment.context).requestReplyAuth(this.fragment.consults.get(position).id, this.fragment.consults.get(position).userId, 0, new ConsultReplyAuthCallback(this, position));
        }
    }
}
