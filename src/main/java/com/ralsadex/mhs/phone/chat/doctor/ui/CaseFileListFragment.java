/*
 * Shows a patient's case files in a list. onCreateView inflates the layout and finds the list and
 * empty-state views. onActivityCreated then wires the back and item listeners, reads the patient
 * id from the hosting activity's intent and requests the files. The request is asynchronous and is
 * handed this fragment. The package-visible listView, caseFiles and adapter fields and
 * updateEmptyView are open to such helpers.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.chat.doctor.adapter.CaseFileAdapter;
import com.ralsadex.mhs.phone.http.CaseFileApi;
import com.ralsadex.mhs.phone.http.bean.casefile.CaseFileBean;

import java.util.List;

public class CaseFileListFragment extends PhoneFragment {
    private LinearLayout noResultLayout;
    ListView listView;
    private View rootView;
    private CaseFileApi caseFileService;
    private long patientId;
    List<CaseFileBean> caseFiles;
    /**
     * Asking for page 1 with this size requests up to a million files in one call, so this
     * fragment never pages.
     */
    private int pageSize = 1000000;
    CaseFileAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_clinic_case_file_list, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        noResultLayout = (LinearLayout) rootView.findViewById(R.id.noResultLayout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
        // loadPatientInfo must run before loadCaseFiles because it creates caseFileService and
        // sets patientId, and the request uses both. Run the other way round, the service would
        // still be null.
        loadPatientInfo();
        loadCaseFiles();
    }

    private void loadPatientInfo() {
        caseFileService = new CaseFileApi(context);
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Without a patientId extra, getLong returns 0. With no extras at all, patientId keeps
            // its default 0. Either way the request is sent with 0.
            patientId = bundle.getLong("patientId");
        }
        Logger.debug("CaseFileListFragment", "patientId=" + patientId);
    }

    private void bindListeners() {
        View backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new CaseFileBackClickListener(this));
        listView.setOnItemClickListener(new DetailItemClickListener(this));
    }

    private void loadCaseFiles() {
        // The progress indicator is shown over the bodyContent area while the request is
        // outstanding.
        showProgress(getActivity(), R.id.bodyContent, true);
        caseFileService.getCaseFiles(patientId, 1, pageSize, new ArchiveListCallback(this));
    }

    final void updateEmptyView() {
        // A null adapter counts as empty, so the no-result layout is visible. An adapter holding 3
        // rows hides it.
        if (adapter != null && adapter.getCount() > 0) {
            noResultLayout.setVisibility(View.GONE);
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
        }
    }


}
