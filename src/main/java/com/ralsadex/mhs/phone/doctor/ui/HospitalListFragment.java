/*
 * Lists hospitals in a pull-to-refresh list that loads more pages on scroll. It either shows
 * hospitals near the device or, when the launching intent sets fromType 1, acts as a picker that
 * returns a choice to the caller. The intent's cityId goes into the shared HospitalRequest. In
 * picker mode the first load runs at once without starting location; otherwise coordinates come
 * from CityCodes or from a fresh fix delivered to the location listener. loadHospitals sends page
 * 0 to HospitalResultCallback, which replaces the list and adapter, and the scroll listener sends
 * later pages to HospitalLoadMoreCallback, which appends them. The hasMore and noMoreData flags,
 * shared with those callbacks, decide whether another page may be requested.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.doctor.adapter.HospitalAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.doctor.CityCodes;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalBean;
import com.ralsadex.mhs.phone.http.bean.nearby.HospitalRequest;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig.PageIds;
import com.ralsadex.mhs.phone.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HospitalListFragment extends PhoneFragment {

    RefreshListView listView;
    private LocationClient locationClient;
    View footerView;
    private HttpDoctorListApi service;
    private HospitalRequest request;
    List<HospitalBean> hospitals;
    HospitalAdapter adapter;
    /**
     * Read from the "cityId" extra and copied into the request once in initData; it stays 0 when
     * the intent has no extras.
     */
    private long cityId;
    View rootView;
    /**
     * Rows per page; the scroll listener divides item counts by it to find the next page number.
     */
    private int pageSize = 10;
    /**
     * False while a load-more request is pending, so scrolling can't send a duplicate;
     * HospitalLoadMoreCallback restores it, except after an error.
     */
    boolean hasMore = true;
    /**
     * Set when a reply holds no rows, which stops load-more requests until loadHospitals clears it
     * on the next first-page load.
     */
    boolean noMoreData = false;
    /**
     * A value of 1 means picker mode: the first load starts without location, and item taps return
     * a result instead of opening details.
     */
    int fromType = 0;
    
    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container ,
            Bundle savedInstanceState )
    {
        pageName = PageIds.HOSPITAL_LIST;
        rootView = inflater.inflate( R.layout.frg_doctor_hospital_list,
                container , false );
        initViews(rootView);
        return rootView;
    }
    
    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        
        initData();
        initListeners();
        showOverlay( rootView , R.id.vContentBody , true );
        // In picker mode initLocation is skipped, so locationClient stays null and onDestroy's
        // null check leaves it alone.
        if(fromType==1){
            loadHospitals();
        }else{
            initLocation();
            // An earlier fix is reused only when both coordinates are positive; otherwise the
            // listener loads the list once the new fix arrives.
            if ( CityCodes.latitude > 0 && CityCodes.longitude > 0 )
            {
                loadHospitals();
            }
            else
            {
                startLocating();
            }
        }
    }
    
    private void initViews(View rootView)
    {
        listView = (RefreshListView) rootView
                .findViewById( R.id.hospitalListView );
        footerView = LayoutInflater.from(context).inflate( R.layout.refresh_list_footer,
                null );
    }

    private void initData()
    {
        hospitals = new ArrayList<HospitalBean>();
        service = new HttpDoctorListApi( context );
        request = new HospitalRequest();

        // The arguments come from the hosting activity's intent extras; without extras, cityId and
        // fromType keep their defaults of 0.
        Bundle bundle = getActivity().getIntent().getExtras();
        if ( bundle != null )
        {
            cityId = bundle.getLong( "cityId" );
            fromType = bundle.getInt("fromType");
            String title = bundle.getString( "title" );
            Logger.debug( "HospitalListActivity" , "cityId3=" + cityId );
        }
        // Set only here; loadHospitals changes just the location and paging fields, so cityId
        // persists across refreshes and later pages.
        request.cityId = cityId;

    }

    private void initListeners()
    {
        listView.setonRefreshListener( new HospitalRefreshListener(this) );

        listView.setOnScrollListener( new HospitalScrollListener() );

        // 条目点击事件
        listView.setOnItemClickListener( new HospitalItemClickListener(this) );

    }

    /**
     * Runs for the first load and for each refresh. It clears noMoreData, asks for page 0 around
     * the stored coordinates within radius 5000, and hides any failure view left by an earlier
     * empty or failed reply.
     */
    protected void loadHospitals()
    {
        if ( CityCodes.latitude != Double.MIN_VALUE
                && CityCodes.longitude != Double.MIN_VALUE )
        {
            noMoreData = false;
            request.lat = CityCodes.latitude;
            request.lon = CityCodes.longitude;
            request.raidus = 5000;
            request.pageSize = pageSize;
            request.pageNum = 0;
            View loadingFailView = rootView.findViewById(R.id.loadingFail);
            if(loadingFailView!=null){
                loadingFailView.setVisibility(View.GONE);
            }
            service.requestHospitals( request , fromType , new HospitalResultCallback(this) );
        }
        else
        {
            // Reset to 0.0 so the next check for positive coordinates fails and the fragment
            // locates again.
            CityCodes.latitude = 0.0d;
            CityCodes.longitude = 0.0d;
            ToastUtils.showToastResId( context ,
                    R.string.doctor_sure_open_location );
            // No callback will run on this path, so the overlay is hidden here.
            hideOverlay();
        }
    }

    private void initLocation()
    {
        locationClient = new LocationClient( context );
        locationClient
                .registerLocationListener( new HospitalLocationListener() );
        LocationClientOption option = new LocationClientOption();
        // Requests bd09ll coordinates with the address included for CityCodes; the client rescans
        // every 1000 ms until the listener stops it.
        option.setCoorType( "bd09ll" );
        option.setScanSpan( 1000 );
        option.setNeedDeviceDirect( true );
        option.setIsNeedAddress( true );
        locationClient.setLocOption( option );
    }

    private void startLocating()
    {
        locationClient.start();
        locationClient.requestLocation();
    }

    @Override
    public void onDestroy()
    {
        if ( locationClient != null )
        {
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();
    }
    
    public class HospitalLocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation( BDLocation location )
        {
            CityCodes.latitude = location.getLatitude(); // 获取纬度信息
            CityCodes.longitude = location.getLongitude(); // 获取经度信息
            CityCodes.city = location.getCity();
            CityCodes.address = location.getAddrStr();
            CityCodes.locateTime = System.currentTimeMillis();
            // Stopping after the first fix keeps the 1000 ms rescans from reloading the list
            // repeatedly.
            if ( locationClient != null && locationClient.isStarted() )
            {
                locationClient.stop();
            }
            loadHospitals();
        }

        public void onLocation( BDLocation location )
        {
        }

    }
    
    final class HospitalScrollListener implements OnScrollListener
    {

        @Override
        public void onScrollStateChanged( AbsListView view , int scrollState )
        {

        }

        @Override
        public void onScroll( AbsListView view , int firstVisibleItem ,
                int visibleItemCount , int totalItemCount )
        {
            listView.setOnScroll( firstVisibleItem );
            // 实现底部加载更多
            if ( listView.getLastVisiblePosition() == totalItemCount - 2
                    && totalItemCount - 2 > 0 )
            {
                // totalItemCount - 2 is taken as the number of loaded rows. For example, 20 rows
                // give a count of 22; 20 % 10 == 0, so page is 1, and the increment makes it 2.
                // With 15 rows, 15 / 10 = 1, and the increment also makes it 2.
                int page = 0;
                if ( ( totalItemCount - 2 ) % pageSize == 0 )
                {
                    page = ( totalItemCount - 2 ) / pageSize - 1;
                }
                else
                {
                    page = ( totalItemCount - 2 ) / pageSize;
                }
                page += 1;
                // No total page count is kept here; requests continue until an empty reply sets
                // noMoreData.
                if ( !noMoreData && hasMore )
                {
                    hasMore = false;
                    // The shared request keeps the location, radius, cityId and page size set by
                    // loadHospitals, so only pageNum changes.
                    request.pageNum = page;
                    listView.addFooterView( footerView );
                    service.requestHospitals( request , fromType ,
                            new HospitalLoadMoreCallback( HospitalListFragment.this ));
                }
            }
        }
    }
}
