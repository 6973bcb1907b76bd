/*
 * Loads the sections of one hospital through HttpDoctorListApi and shows a progress indicator over
 * the content body; the hospital's id and title arrive as extras. onCreate looks up the list and
 * failure views, then builds the HTTP client, reads the screen width and extras, and sets the
 * title. It then starts the request, whose answer goes to SectionListResponseCallback. The list,
 * adapter, sections and handler fields are package-visible. The handler is a SectionSelectHandler
 * bound to this activity.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.doctor.adapter.SectionGridAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalSection;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.List;

public class SectionListActivity extends BaseModulesActivity {
    ListView listView;
    SectionGridAdapter adapter;
    private HttpDoctorListApi httpClient;
    List<HospitalSection> sections;
    /**
     * Width of the default display in pixels, read once in initHeaderAndMetrics.
     */
    int screenWidth;
    LinearLayout loadingFailView;

    /**
     * 医院id
     */
    private long hospitalId;

    Handler handler = new SectionSelectHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = AppConfig.PageIds.HOSPITAL_SECTION_LIST;

        setContentView(R.layout.act_doctor_hospital_section_list);
        initViews();
        initHeaderAndMetrics();
        loadSections();

    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.roomListView);
        loadingFailView = (LinearLayout) findViewById(R.id.loadingFail);
    }

    private void initHeaderAndMetrics() {
        // The client is created here, so this method must run before loadSections, which calls
        // requestSections on it.
        httpClient = new HttpDoctorListApi(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // Without extras the title stays empty and hospitalId stays 0. The default section-choice
        // title is then shown, and the request is sent for id 0.
        String title = "";
        Bundle b = getIntent().getExtras();
        if (b != null) {
            title = b.getString("title");
            hospitalId = b.getLong("hospitalId");
        }

        // A null or empty title from the extras falls back to the main_room_choose_title string.
        if (StringUtils.isNotEmpty(title)) {
            TitleBarHelper.setTitleText(SectionListActivity.this, title);
        } else
            TitleBarHelper.setTitleText(SectionListActivity.this, getString(R.string.main_room_choose_title));

        TitleBarHelper.setBackListener(this, new CloseSectionListClickListener(this));
    }


    private void loadSections() {
        // Progress is shown over vContentBody before the request is issued.
        showProgress(this, R.id.vContentBody, true);

        httpClient.requestSections(hospitalId, new SectionListResponseCallback(this));
    }

}
