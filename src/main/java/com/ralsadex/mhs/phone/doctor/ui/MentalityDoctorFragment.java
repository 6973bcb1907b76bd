/*
 * Lists doctors for psychological counseling in a paged list that loads more as the user scrolls.
 * onCreateView sets up the title bar, the list and a DoctorBusinessAdapter over the doctors list.
 * onActivityCreated then requests page 1. Each page is requested through HttpDoctorApi with a
 * DoctorListCallback that is told its page number. MentalityRefreshListener asks for later pages
 * by raising page, and it stops offering more once noMoreData is set. Tapping a row opens that
 * doctor's home page.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.adapter.DoctorBusinessAdapter;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

import java.util.ArrayList;

public class MentalityDoctorFragment extends PhoneFragment implements AdapterView.OnItemClickListener {
    private RefreshListViewV2 listView;

    DoctorBusinessAdapter adapter;
    /**
     * Created in the constructor and given to the adapter in initViews, so the adapter and this
     * fragment share the same list instance.
     */
    ArrayList<DoctorInfo> doctors;
    /**
     * Read by MentalityRefreshListener.isPullUpEnabled; once true, load-more is no longer offered.
     */
    boolean noMoreData = false;
    /**
     * Page most recently requested, starting at 1; MentalityRefreshListener pre-increments it
     * before calling loadPage.
     */
    int page = 1;

    public MentalityDoctorFragment() {
        this.doctors = new ArrayList<DoctorInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = AppConfig.PageIds.MENTALITY_DOCTOR;


        View view = inflater.inflate(R.layout.frg_mentality_doctor, container, false);
        this.initViews(view);
        return view;
    }

    private void initViews(View view) {
        TitleBarHelper.setTitle(view, "心理咨询");
        TitleBarHelper.setBackListener(view, new MentalityFinishListener(this));
        // The right title button opens the doctor search screen.
        TitleBarHelper.setRightButton(view, R.drawable.icon_doctor_search, new MentalitySearchClickListener(this));

        listView = (RefreshListViewV2) view.findViewById(R.id.vList);
        listView.setOnRefreshListener(refreshListener);
        adapter = new DoctorBusinessAdapter(context, doctors, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 加载第一页
        loadFirstPage();
    }

    private void loadFirstPage(){
        this.loadPage(1);
    }

    protected void loadPage(int page) {
        this.page = page;
        // Only the first page shows the progress overlay over vBodyContent.
        if (this.page == 1) {
            this.showProgress(this.getActivity(), R.id.vBodyContent, true);
        }
        // Requests 20 doctors per page with no keyword and the fixed first argument 64; the
        // callback is told which page it answers.
        new HttpDoctorApi().searchDoctors(64, null, page, 20, new DoctorListCallback(this, page));
    }

    /**
     * A field initializer runs before the constructor body, so this listener exists by the time
     * initViews hands it to the list view.
     */
    private RefreshListViewV2.OnRefreshListener refreshListener = new MentalityRefreshListener(this);

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

        // Header rows are subtracted so that pos indexes doctors; taps on a header or past the end
        // are ignored.
        int pos = index - this.listView.getHeaderViewsCount();
        if (pos >= 0 && this.doctors != null && this.doctors.size() > pos) {
            Intent it = new Intent(getActivity(), DoctorHomePageV2Activity.class);
            it.putExtra("id", this.doctors.get(pos).id);
            this.startActivity(it);
        }
    }
}
