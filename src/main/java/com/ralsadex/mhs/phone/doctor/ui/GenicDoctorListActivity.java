/*
 * Base for paged doctor lists. onCreate sets the layout and finds the list and empty views, then
 * calls the subclass hooks loadFirstPage, bindListeners and loadDoctors in that order. Refresh
 * actions from the list are routed to loadDoctors or loadNextPage, and the protected paging fields
 * are kept for subclasses.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

public abstract class GenicDoctorListActivity extends BaseModulesActivity implements AdapterView.OnItemClickListener,
        RefreshListViewV2.OnRefreshListener {

    protected RefreshListViewV2 listView;

    protected LinearLayout emptyView;

    protected View placeholderView;

    /**
     * This class never reads pageSize, loadingMore or hasMore; they are left for subclasses to
     * manage.
     */
    protected int pageSize = 10;

    protected boolean loadingMore = false;

    protected boolean hasMore = false;

    /**
     * The page last asked for or loaded; each subclass sets it when loading its first page.
     */
    protected int currentPage = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_doctor_list);
        initViews();
        // loadFirstPage runs before any listener is bound, and the first loadDoctors call comes
        // after binding.
        loadFirstPage();
        bindListeners();
        loadDoctors();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        TitleBarHelper.setTitle(this, R.string.doctor_doctor_list);
        emptyView = (LinearLayout) findViewById(R.id.loadingFail);
        listView = (RefreshListViewV2) findViewById(R.id.doctorListView);
    }

    protected void bindListeners() {
        // A subclass that overrides bindListeners without calling super loses the back, refresh
        // and item-click handling set here.
        TitleBarHelper.setBackListener(this, new GenicDoctorListFinishListener(this));
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onRefreshAction(int action) {
        // ACTION_REFRESH reloads the list, anything else loads the next page
        if (RefreshListViewV2.ACTION_REFRESH == action) {
            loadDoctors();
        } else {
            loadNextPage();
        }
    }

    protected abstract void loadFirstPage();

    protected abstract void loadDoctors();

    protected abstract void loadNextPage();
}
