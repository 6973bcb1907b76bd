/*
 * Lists hospitals near the user's position, in pages of 10. The launch extras give a city id, a
 * fromType and an optional title. fromType 1 loads at once. Any other value sets up a Baidu
 * LocationClient and loads right away only when the static CityCodes already holds positive
 * coordinates; otherwise it waits for a location result. The location receiver writes the result
 * into CityCodes and loads the first page, and the scroll listener requests the next page when the
 * end of the list comes into view.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.doctor.adapter.HospitalAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.doctor.CityCodes;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalBean;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalQuery;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HospitalListActivity extends BaseModulesActivity {

    /**
     * 列表页面
     */
    RefreshListView hospitalListView;

    /**
     * 底部加载更多視圖
     */
    View footerView;

    /**
     * 适配器
     */
    HospitalAdapter hospitalAdapter;

    /**
     * 列表
     */
    List<HospitalBean> hospitals;

    /**
     * 数据获取的类
     */
    private HttpDoctorListApi hospitalApi;

    /**
     * hospital的数据查询
     */
    private HospitalQuery hospitalQuery;

    private LocationClient locationClient;

    private long cityId;

    private int pageSize = 10;

    /**
     * Set to false just before each next-page request, so further scroll events send nothing until
     * it becomes true again.
     */
    boolean hasMore = true;

    /**
     * Cleared by each full load; while it is true, scrolling to the end sends no request.
     */
    boolean noMoreData = false;

    int fromType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageName = AppConfig.PageIds.HOSPITAL_LIST;
        setContentView(R.layout.act_doctor_hospital_list);
        initViews();
        initQuery();
        initListeners();

        // The progress view is shown before either path, and the invalid-location branch of
        // loadHospitals dismisses it.
        showProgress(this, R.id.vContentBody, true);

        if (fromType == 1) {
            loadHospitals();
        } else {
            initLocation();

            // Both coordinates must be above 0 to skip locating, so a latitude of 0 or below
            // starts a new location request.
            if (CityCodes.latitude > 0 && CityCodes.longitude > 0) {
                loadHospitals();
            } else {
                startLocation();
            }
        }
    }

    private void initViews() {
        hospitalListView = (RefreshListView) findViewById(R.id.hospitalListView);
        footerView = getLayoutInflater().inflate(R.layout.refresh_list_footer, null);
    }

    private void initQuery() {
        hospitals = new ArrayList<HospitalBean>();
        hospitalApi = new HttpDoctorListApi(this);
        hospitalQuery = new HospitalQuery();
        Bundle bundle = getIntent().getExtras();
        String title = "";
        if (bundle != null) {
            // getLong and getInt give 0 for a missing key, so cityId 0 and fromType 0 are then
            // used.
            cityId = bundle.getLong("cityId");
            fromType = bundle.getInt("fromType");
            title = bundle.getString("title");

            Logger.debug("HospitalListActivity", "cityId3=" + cityId);
        }

        hospitalQuery.cityId = cityId;

        if (StringUtils.isNotEmpty(title)) {
            TitleBarHelper.setTitleText(this, title);
        } else {
            TitleBarHelper.setTitle(this, R.string.main_hospital_choose_title);
        }
    }

    private void initListeners() {
        TitleBarHelper.setBackListener(this, new HospitalListFinishListener(this));

        hospitalListView.setonRefreshListener(new HospitalListRefreshListener(this));

        hospitalListView.setOnScrollListener(new PagingScrollListener());
        // 設置item的点击事件
        hospitalListView.setOnItemClickListener(new HospitalListItemClickListener(this));
    }

    /**
     * 加载医院列表
     */
    protected void loadHospitals() {
        // When either coordinate equals Double.MIN_VALUE, no request is made. Both coordinates are
        // reset to 0, a toast asks for location to be turned on, and the progress view is
        // dismissed.
        if (CityCodes.latitude != Double.MIN_VALUE && CityCodes.longitude != Double.MIN_VALUE) {
            noMoreData = false;
            hospitalQuery.lat = CityCodes.latitude;
            hospitalQuery.lon = CityCodes.longitude;
            hospitalQuery.raidus = 5000;
            hospitalQuery.pageSize = pageSize;
            // The first load asks for page 0 with raidus 5000, and the scroll listener counts its
            // page numbers on from this.
            hospitalQuery.pageNum = 0;
            final View view = this.findViewById(R.id.loadingFail);
            // Hides the failure view left by an earlier load before asking again.
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            hospitalApi.queryHospitals(hospitalQuery, fromType, new HospitalListLoadCallback(this));
        } else {
            CityCodes.latitude = 0;
            CityCodes.longitude = 0;
            ToastUtils.show(this, R.string.doctor_sure_open_location);
            this.dismissProgress();
        }
    }

    private void initLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new LocationReceiver());
        LocationClientOption option = new LocationClientOption();
        // 设置坐标类型为bd09ll
        option.setCoorType("bd09ll");
        // The receiver stops the client after its first result, so this repeating scan yields one
        // result per start.
        option.setScanSpan(1000);
        // 设置需要方向信息
        option.setNeedDeviceDirect(true);
        // 设置定位结果需要地址信息
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
    }

    private void startLocation() {
        locationClient.start();
        // Asks for a location right after starting the client.
        locationClient.requestLocation();
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stop();
            // Nulling the client makes a late location callback skip its stop call.
            locationClient = null;
        }
        super.onDestroy();
    }

    /**
     * 内部类，用来接收位置变更信息，定位后加载医院列表
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation loction) {
            // CityCodes is static, so the position is kept for other screens and lets a later
            // onCreate skip locating.
            CityCodes.latitude = loction.getLatitude();
            CityCodes.longitude = loction.getLongitude();
            CityCodes.city = loction.getCity();
            CityCodes.address = loction.getAddrStr();
            CityCodes.locateTime = System.currentTimeMillis();

            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }

            // Each location result received triggers a full reload from page 0.
            loadHospitals();
        }

        public void handleLocation(BDLocation loction) {
        }

    }

    final class PagingScrollListener implements AbsListView.OnScrollListener {
        final HospitalListActivity activity = HospitalListActivity.this;
        private PagingScrollListener() {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            hospitalListView.setOnScroll(firstVisibleItem);

            // The end of the list is taken to be reached when this position equals totalItemCount
            // minus 2 and that count is positive.
            int lastVisibleItem = hospitalListView.getLastVisiblePosition();

            // 达到底部了，见到的是最后一个可视item,并且是因为检测到滚动引起的可视item的改变
            // 是否滚动到最后
            int hospitalCount = totalItemCount - 2;
            // Example with page size 10: a hospitalCount of 20 gives 20/10 - 1 = 1, plus 1, so page
            // 2. A hospitalCount of 15 gives 15/10 = 1, plus 1, also page 2. Pages count from 0, as
            // in the first load.
            int page = 0;

            if (lastVisibleItem == hospitalCount && hospitalCount > 0) {
                if (hospitalCount % pageSize == 0) {
                    page = (hospitalCount / pageSize) - 1;
                } else {
                    page = (hospitalCount / pageSize);
                }
                page = page + 1;

                // hasMore is cleared before the request goes out, so the scroll events that arrive
                // while the page loads do not repeat the request.
                if (!noMoreData && hasMore) {
                    hasMore = false;

                    hospitalQuery.pageNum = page;
                    // The loading footer is added before the request. The next page uses
                    // HospitalListMoreLoadCallback rather than the first-load callback.
                    hospitalListView.addFooterView(footerView);
                    //加载更多
                    hospitalApi.queryHospitals(hospitalQuery, fromType, new HospitalListMoreLoadCallback(this));
                }
            }
        }
    }
}
