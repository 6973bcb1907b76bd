/*
 * Doctor keyword search screen built on SearchListFragment: the base class drives the search box,
 * paging and list, and calls back here to send each request, style the list, build the adapter and
 * handle a tapped doctor. Requests go through HttpDoctorApi and return via
 * DoctorSearchPageCallback.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.SearchListFragment;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.adapter.DoctorBusinessAdapter;
import com.ralsadex.mhs.phone.ui.adapter.ItemAdapter;

import java.util.List;

public class DoctorSearchResultFragment extends SearchListFragment<DoctorInfo> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the base class calls initFragmentConfig during its onCreateView, that later
        // assignment replaces this page id.
        pageName = AppConfig.PageIds.DOCTOR_SEARCH_RESULT;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initFragmentConfig() {
        pageName = AppConfig.PageIds.DOCTOR_SEARCH;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.setTitle(rootView, R.string.doctor_search_title);
    }

    @Override
    protected void requestSearch(String keyword, int page, int pageSize, PageCallback<DoctorInfo> listener) {
        // page and pageSize come from the base class; the reply reaches its PageCallback through
        // DoctorSearchPageCallback.
        new HttpDoctorApi().searchDoctors(0, keyword, page, pageSize, new DoctorSearchPageCallback(this, listener));
    }

    @Override
    protected void onDoctorClick(int position, DoctorInfo info) {
        // A null item is ignored; otherwise the doctor's home page opens with its id under "id",
        // as DoctorIntents.openDoctorHomePage does.
        if (info != null) {
            Intent intent = new Intent(getActivity(), DoctorHomePageV2Activity.class);
            intent.putExtra("id", info.id);
            startActivity(intent);
        }
    }

    @Override
    protected void initListStyle() {
        emptyView.setText(R.string.doctor_search_no_data);
        searchEdit.setHint(R.string.doctor_search_edittext_hint);
        // Rows are separated by a 2-pixel divider in the page background colour.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.page_bg)));
        listView.setDividerHeight(2);
    }

    @Override
    protected int getTitleResId() {
        return R.string.doctor_search_result_overview;
    }

    @Override
    protected ItemAdapter<DoctorInfo> createAdapter(List<DoctorInfo> doctors, String keyword) {
        return new DoctorBusinessAdapter(context, doctors, keyword);
    }


}
