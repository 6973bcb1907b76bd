/*
 * Fills in BaseSearchFragment for doctor search. The base class drives the screen and calls back
 * here for the page name, title, hints, adapter and each search request. A request goes to
 * HttpDoctorApi.searchDoctors, and DoctorSearchResultCallback turns the returned page into the
 * base ResultListener call. The base class then shows the results in a DoctorBusinessAdapter,
 * which also gets the keyword. Tapping a result opens DoctorHomePageV2Activity for that doctor.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.BaseSearchFragment;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.adapter.BaseSearchAdapter;
import com.ralsadex.mhs.phone.ui.adapter.DoctorBusinessAdapter;

import java.util.List;

public class DoctorSearchFragment extends BaseSearchFragment<DoctorInfo> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // pageName is set here before the base onCreateView runs, and again in initPageName, so it
        // already holds the doctor-search id during base view creation.
        pageName=AppConfig.PageIds.DOCTOR_SEARCH;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initPageName() {
        pageName=AppConfig.PageIds.DOCTOR_SEARCH;
    }

    @Override
    protected void initViews() {
        super.initViews();

        TitleBarHelper.setTitleResource(rootView, R.string.doctor_search_title);
    }

    @Override
    protected void search(String keyword, int page, int pageSize, BaseSearchFragment.ResultListener<DoctorInfo> listener) {
        HttpDoctorApi httpApi=new HttpDoctorApi();
        // The first argument 64 is the same fixed value that MentalityDoctorFragment passes for
        // its own list request.
        httpApi.searchDoctors(64,keyword,page,pageSize, new DoctorSearchResultCallback(this, listener));
    }

    @Override
    protected void onResultClick(int position, DoctorInfo item) {
        // A null item opens nothing; otherwise the doctor's id travels under the "id" extra.
        if(item!=null){
            Intent it = new Intent(getActivity(), DoctorHomePageV2Activity.class);
            it.putExtra("id", item.id);
            startActivity(it);
        }
    }

    @Override
    protected void initHints() {
        emptyText.setText(R.string.doctor_search_no_data);
        searchEdit.setHint(R.string.doctor_search_edittext_hint);
    }

    @Override
    protected int getResultOverviewRes() {
        return R.string.doctor_search_result_overview;
    }

    @Override
    protected BaseSearchAdapter<DoctorInfo> createAdapter(List<DoctorInfo> data, String keyword) {
        return new DoctorBusinessAdapter(context, data, keyword);
    }
}
