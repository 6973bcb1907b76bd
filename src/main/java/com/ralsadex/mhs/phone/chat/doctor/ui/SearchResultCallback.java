/*
 * Receives the search results from ConsultationManager and shows them in the fragment's list,
 * closing the loading dialog first.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import java.util.ArrayList;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.api.listener.ConversationListener;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.chat.doctor.adapter.ConsultAdapter;

class SearchResultCallback implements ConversationListener {
    final SearchConsultFragment fragment;

    SearchResultCallback(SearchConsultFragment searchConsultFragment) {
        this.fragment = searchConsultFragment;
    }

    @Override
    public void onConversationsLoaded(int errCode, ArrayList<ConsultMessage> datas) {
        this.fragment.hideLoadingDialog();
        // Success here is code 1, not 200; on any other code or a null list, consults and adapter
        // keep their previous values.
        if (errCode == 1 && datas != null) {
            Logger.log("SearchConsultFragment", "result=" + datas.size());
            this.fragment.consults = datas;
            // The adapter gets 2 and the current query along with the results.
            this.fragment.adapter = new ConsultAdapter(this.fragment.context, this.fragment.consults, 2, this.fragment.query);
            this.fragment.listView.setAdapter(this.fragment.adapter);
        }
        // Runs in every case, so a failed search shows the no-result layout only when there is no
        // earlier adapter or it has no rows.
        this.fragment.updateNoResultView();
    }
}
