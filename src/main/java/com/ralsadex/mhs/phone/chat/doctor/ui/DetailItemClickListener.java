/*
 * Opens a case file from the list: a tap on a row in range shows the loading dialog and queries
 * that file by id, leaving ArchiveQueryCallback to close the dialog and navigate.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.http.CaseFileApi;

class DetailItemClickListener implements AdapterView.OnItemClickListener {
    final CaseFileListFragment fragment;

    DetailItemClickListener(CaseFileListFragment caseFileListFragment) {
        this.fragment = caseFileListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before the list has loaded, or beyond its end, are ignored.
        if (this.fragment.caseFiles != null && position < this.fragment.caseFiles.size()) {
            this.fragment.showLoadingDialog();
            CaseFileApi api = new CaseFileApi(this.fragment.context);
            api.queryCaseFile("" + this.fragment.caseFiles.get(position).getId(), new ArchiveQueryCallback(this));
        }
    }
}
