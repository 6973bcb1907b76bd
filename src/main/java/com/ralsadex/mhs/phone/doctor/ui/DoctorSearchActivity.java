/*
 * Searches for doctors and shows them in a paging list, loading pages of 20 through HttpDoctorApi.
 * loadDoctors picks one of three queries: the sex and ids filter read from the launching intent, a
 * section name chosen in one picker, or a department id chosen in the other. Each picker result
 * stores its group and child indexes and writes the chosen label. It then clears the filter and
 * the other mode's state, resets page to 1 and reloads. The reply callbacks and the scroll
 * listener are separate classes handed this activity, and tapping a row opens that doctor's home
 * page.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.bean.DepartmentBean;
import com.ralsadex.mhs.phone.doctor.filter.DepartmentFilterAdapter;
import com.ralsadex.mhs.phone.doctor.filter.HospitalFilterAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.adapter.DoctorBusinessAdapter;
import com.ralsadex.mhs.phone.ui.combo.ComboAdapterBase;
import com.ralsadex.mhs.phone.ui.picker.PickerDialog;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

import java.util.ArrayList;
import java.util.List;

public class DoctorSearchActivity extends BaseModulesActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ComboAdapterBase.PickerResultListener {

    private View searchSectionView;
    private TextView sectionNameView;
    private View searchDiseaseView;
    private TextView byDiseaseView;

    /**
     * A child index of -1 means nothing is picked in that picker; a sectionIndex other than -1 is
     * what sends loadDoctors to the keyword query.
     */
    private int diseaseGroupIndex = 0;
    private int diseaseIndex = -1;
    long diseaseId = 0;
    private int sectionGroupIndex = 0;
    private int sectionIndex = -1;
    String sectionName;
    /**
     * sex -1 together with a null or empty ids means there is no intent filter; any other value
     * makes loadDoctors use the filter query ahead of both pickers.
     */
    int sex = -1;
    String ids = null;

    RefreshListViewV2 resultListView;
    List<DoctorInfo> doctors;

    /**
     * Page numbers start at 1, and each picker result sets page back to 1 before reloading.
     */
    int page = 1;
    boolean noMoreData = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageName = AppConfig.PageIds.DOCTOR_SEARCH;
        setContentView(R.layout.act_doctor_search);
        initViews();
        readIntentExtras();
    }

    /**
     * Built as a field initializer, so the listener already exists when initViews attaches it to
     * the list during onCreate.
     */
    private RefreshListViewV2.OnRefreshListener refreshListener = new DoctorSearchScrollListener(this);

    /**
     * Queries are chosen in this order. Any intent filter comes first, then a picked section
     * (sectionIndex not -1). Otherwise the disease id is used, which stays 0 until a department is
     * picked. Loading page 1 also clears the noMoreData flag.
     */
    final void loadDoctors(int page) {
        if (page == 1) {
            noMoreData = false;
        }
        if (!TextUtils.isEmpty(ids) || sex != -1) {
            this.loadDoctorsBySearch(page);
        } else {
            if (-1 != sectionIndex) {
                this.loadDoctorsBySection(page);
            } else {
                this.loadDoctorsByDisease(page);
            }
        }
    }

    private void loadDoctorsByDisease(int page) {
        if (doctors == null) {
            doctors = new ArrayList<DoctorInfo>();
        }
        if (page == 1) {
            // Only the first page covers the body with a progress view; later pages are requested
            // without it.
            showProgress(this, R.id.vBodyContent, false);
        }

        // The id is captured now, so the callback receives the id this request was sent for even
        // if the user picks again before the reply arrives.
        // Each page asks for 20 doctors.
        new HttpDoctorApi().queryByDepartment(diseaseId, page, 20L, new DoctorSearchByIdCallback(this, diseaseId));
    }

    private void loadDoctorsBySection(int page) {
        if (doctors == null) {
            doctors = new ArrayList<DoctorInfo>();
        }
        if (page == 1) {
            showProgress(this, R.id.vBodyContent, false);
        }
        // The section name is captured with the request, as the disease id is in the query above.
        new HttpDoctorApi().queryByKeyword(sectionName, page, 20L, new DoctorSearchByKeywordCallback(this, sectionName));
    }

    private void loadDoctorsBySearch(int page) {
        if (doctors == null) {
            doctors = new ArrayList<DoctorInfo>();
        }
        if (page == 1) {
            showProgress(this, R.id.vBodyContent, false);
        }

        // Unlike the other two queries, this callback is not given the value the request was sent
        // with.
        new HttpDoctorApi().queryByFilter(sex, ids, page, 20L, new DoctorSearchDefaultCallback(this));
    }

    /**
     * Expects doctors to be non-null. An empty list shows the no-data overlay over the list area
     * and hides the list, while one or more doctors removes the overlay and shows the list.
     */
    protected void updateEmptyState() {
        if (doctors.size() < 1) {
            showOverlay(R.id.vListContentView, R.string.doctor_search_no_data);
            resultListView.setVisibility(View.GONE);
        } else {
            dismissOverlay();
            resultListView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        TitleBarHelper.setTitle(this, R.string.doctor_search_title);
        TitleBarHelper.setBackListener(this, new DoctorSearchCloseListener(this));
        TitleBarHelper.setRightButton(this, R.drawable.icon_doctor_search, new DoctorSearchOpenListener(this));
        searchSectionView = findViewById(R.id.vSearchSection);
        searchSectionView.setOnClickListener(this);
        sectionNameView = (TextView) findViewById(R.id.vSectionName);
        searchDiseaseView = findViewById(R.id.vSearchDisease);
        searchDiseaseView.setOnClickListener(this);
        byDiseaseView = (TextView) findViewById(R.id.vByDisease);
        resultListView = (RefreshListViewV2) findViewById(R.id.vListView);
        resultListView.setOnItemClickListener(this);
        resultListView.setOnRefreshListener(refreshListener);
        doctors = new ArrayList<DoctorInfo>();
        // The adapter is built over the same list object that the doctors field holds.
        resultListView.setAdapter(new DoctorBusinessAdapter(this, doctors, null));
    }

    private void readIntentExtras() {
        final Intent intent = this.getIntent();
        if (intent != null) {
            // Missing extras give -1 and null, so the first load falls through to the disease
            // query with diseaseId still 0.
            this.sex = intent.getIntExtra("sex", -1);
            this.ids = intent.getStringExtra("ids");
            // The first load happens here, and only when an intent is present.
            this.loadDoctors(this.page);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchSectionView) {
            showSectionPicker();
        } else if (v == searchDiseaseView) {
            showDiseasePicker();
        }
    }

    private void showDiseasePicker() {
        HospitalFilterAdapter adapter = new HospitalFilterAdapter(this);
        adapter.setCallback(this);
        // The picker opened from the disease row is seeded with the section indexes that its own
        // results store. The picker opened from the section row below is seeded with the disease
        // indexes, so each one reopens on its last pick.
        adapter.setSelection(sectionGroupIndex, sectionIndex);
        adapter.showAsDropDown(searchDiseaseView, -1, -1);
    }

    private void showSectionPicker() {
        DepartmentFilterAdapter adapter = new DepartmentFilterAdapter(this);
        adapter.setCallback(this);
        adapter.setSelection(diseaseGroupIndex, diseaseIndex);
        adapter.showAsDropDown(searchSectionView, -1, -1);
    }

    @Override
    public void onPickerResult(PickerDialog dialog, int groupIndex, int childIndex) {
        if (dialog instanceof DepartmentFilterAdapter) {
            this.diseaseGroupIndex = groupIndex;
            this.diseaseIndex = childIndex;
            DepartmentBean department = ((DepartmentFilterAdapter) dialog).getChildItem(childIndex);
            // A null child item skips selectDisease, but the indexes are already stored, and the
            // reload below still runs with the previous query state.
            if (department != null) {
                this.selectDisease(department.did, department.name);
            }
        } else if (dialog instanceof HospitalFilterAdapter) {
            this.sectionGroupIndex = groupIndex;
            this.sectionIndex = childIndex;
            selectSection(((HospitalFilterAdapter) dialog).getChildItem(childIndex).name);
        }
        // Every pick restarts at page 1, which also clears noMoreData inside loadDoctors.
        this.page = 1;
        this.loadDoctors(page);
    }

    /**
     * Switches to the department query: clearing ids and sex skips the filter branch, and
     * sectionIndex -1 skips the section branch. Example: picking department did 12 leaves ids
     * null, sex -1 and sectionIndex -1, so loadDoctors calls loadDoctorsByDisease with diseaseId
     * 12.
     */
    private void selectDisease(long did, String name) {
        sectionNameView.setText(name);
        byDiseaseView.setText(R.string.doctor_search_by_disease);
        this.ids = null;
        this.sex = -1;
        sectionGroupIndex = 0;
        sectionIndex = -1;
        this.diseaseId = did;
        this.sectionName = "";
    }

    /**
     * Switches to the keyword query. onPickerResult has already set sectionIndex to the picked
     * child index, so loadDoctors takes the section branch. The disease picker's indexes go back
     * to 0 and -1.
     */
    private void selectSection(String name) {
        sectionNameView.setText(R.string.doctor_search_by_section);
        byDiseaseView.setText(name);
        this.ids = null;
        this.sex = -1;
        diseaseGroupIndex = 0;
        diseaseIndex = -1;
        this.sectionName = name;
        this.diseaseId = 0;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // List positions include header rows. Example: with one header, a tap at position 1 opens
        // doctors index 0, while a tap on the header gives -1 and is dropped by the range check.
        position = position - resultListView.getHeaderViewsCount();
        if (doctors != null) {
            if (position < doctors.size() && position >= 0) {
                DoctorInfo doctor = doctors.get(position);
                final Intent intent = new Intent(this, DoctorHomePageV2Activity.class);
                intent.putExtra("id", doctor.id);
                this.startActivity(intent);
            }
        }
    }
}
