/*
 * Fills the case-file list of its fragment when a list request finishes: it closes the progress
 * indicator, stores the returned rows, builds a new adapter over them, binds it to the list view
 * and lets the fragment refresh its empty view.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import java.util.List;

import com.ralsadex.mhs.phone.chat.doctor.adapter.CaseFileAdapter;
import com.ralsadex.mhs.phone.http.CaseFileApi;
import com.ralsadex.mhs.phone.http.bean.casefile.CaseFileBean;

class ArchiveListCallback implements CaseFileApi.ListCallback {
    final CaseFileListFragment fragment;

    ArchiveListCallback(CaseFileListFragment caseFileListFragment) {
        this.fragment = caseFileListFragment;
    }

    @Override
    public void onResult(Integer errCode, List<CaseFileBean> data) {
        this.fragment.hideProgress();
        this.fragment.caseFiles = data;
        this.fragment.adapter = new CaseFileAdapter(this.fragment.context, data);
        this.fragment.listView.setAdapter(this.fragment.adapter);
        this.fragment.updateEmptyView();
    }
}
