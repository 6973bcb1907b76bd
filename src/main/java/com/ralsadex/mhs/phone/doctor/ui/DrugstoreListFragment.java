/*
 * Shows drugstores near the device in a pull-to-refresh list that loads further pages as the user
 * scrolls. When CityCodes already holds positive coordinates they are used at once; otherwise a
 * location client starts, and its listener stores the fix in CityCodes, stops the client and
 * triggers the first load. The first load, which also runs on refresh, sends page 0 through
 * HttpDoctorListApi to DrugstoreResultCallback, which rebuilds the adapter and computes
 * totalPages. Scrolling to the bottom sends later pages to DrugstoreLoadMoreCallback. The request,
 * the drugstores list, the hasMore flag and the footer view are shared with those callbacks
 * through package-private fields.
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
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.doctor.adapter.DrugstoreAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.doctor.CityCodes;
import com.ralsadex.mhs.phone.http.bean.nearby.DrugstoreBean;
import com.ralsadex.mhs.phone.http.bean.nearby.DrugstoreRequest;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig.PageIds;
import com.ralsadex.mhs.phone.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DrugstoreListFragment extends PhoneFragment {

    RefreshListView listView;
    View footerView;
    DrugstoreAdapter adapter;
    /**
     * Rows per page, sent with every request; the scroll listener and DrugstoreResultCallback also
     * use it to turn item counts into page numbers.
     */
    int pageSize = 10;
    /**
     * Set by DrugstoreResultCallback from the server's total count; with pageSize 10, a total of
     * 25 gives 3 pages.
     */
    int totalPages = 0;
    /**
     * Cleared while a load-more request is in flight so further scroll events don't send it again;
     * DrugstoreLoadMoreCallback sets it back, but after an error it stays false.
     */
    boolean hasMore = true;
    
    private HttpDoctorListApi service;
    private DrugstoreRequest request;
    List<DrugstoreBean> drugstores;
    private LocationClient locationClient;
    private View rootView;
    
    /**
     * Stores each fix's coordinates, city, address and time in the static CityCodes fields, which
     * HospitalListFragment also reads, and then starts the first drugstore load.
     */
    public class DrugstoreLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation( BDLocation location )
        {
            CityCodes.latitude = location.getLatitude();    // 获取纬度信息
            CityCodes.longitude = location.getLongitude();    // 获取经度信息
            CityCodes.city = location.getCity();
            CityCodes.address = location.getAddrStr();
            CityCodes.locateTime = System.currentTimeMillis();
            // The client rescans every 1000 ms, so it is stopped here to keep later fixes from
            // reloading the list again and again.
            if(locationClient!=null&&locationClient.isStarted()){
                locationClient.stop();
            }
            loadNearbyDrugstores();
        }

        public void onLocation( BDLocation location ) {}

    }
    
    /**
     * 列表的滑动监听
     */
    final class DrugstoreScrollListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged( AbsListView view , int scrollState )
        {

        }

        @Override
        public void onScroll( AbsListView view , int firstVisibleItem ,
                int visibleItemCount , int totalItemCount )
        {
            listView.setOnScroll(firstVisibleItem);
            // 实现底部加载更多
            if ( listView.getLastVisiblePosition() + 1 == totalItemCount
                    && totalItemCount > 0 )
            {
                // totalItemCount - 1 is taken as the number of loaded rows. For example, 10 rows
                // give a count of 11; 10 % 10 == 0, so page is 0, and the increment makes it 1,
                // the next pageNum after the first load's 0. With 15 rows, 15 / 10 = 1, and the
                // increment makes it 2.
                int page = 0;
                if ( ( totalItemCount - 1 ) % pageSize == 0 )
                {
                    page = ( totalItemCount - 1 ) / pageSize - 1;
                }
                else
                {
                    page = (totalItemCount - 1) / pageSize;
                }
                page += 1;
                // A request goes out only while the computed page is below totalPages and no other
                // load-more request is pending.
                if (page < totalPages && hasMore)
                {
                    hasMore = false;
                    // The footer shows a loading row until DrugstoreLoadMoreCallback removes it.
                    listView.addFooterView( footerView );
                    // This is the request object the first load filled, so the location, radius
                    // and page size carry over and only pageNum changes.
                    request.pageNum = page;
                    service.requestNearbyDrugstores( request ,
                            new DrugstoreLoadMoreCallback( DrugstoreListFragment.this ) );
                }
            }
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container ,
            Bundle savedInstanceState ) {
        
        pageName =  PageIds.NEAR_DRUGSTORE;
        rootView = inflater.inflate( R.layout.frg_doctor_near_drugstore, container,
                false );
        initViews();
        return rootView;
    }
    
    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        
        // Must run before any load, because loadNearbyDrugstores and the callbacks use the
        // service, request and drugstores list it creates.
        initData();
        initListeners();
        // Must come before startLocating, which uses the client created here.
        initLocation();
        // The overlay stays until a result callback hides it, or until the no-location branch of
        // loadNearbyDrugstores does.
        showOverlay( rootView , R.id.bodyContent, true);
        // An earlier fix is reused only when both coordinates are positive; otherwise a fresh fix
        // is requested, and the listener starts the load when it arrives.
        if(CityCodes.latitude>0&&CityCodes.longitude>0){
            loadNearbyDrugstores();
        }else{
            startLocating();
        }
    }

    private void initViews()
    {
        listView = (RefreshListView) rootView.findViewById( R.id.drugstoreListView );
        footerView = getActivity().getLayoutInflater().inflate( R.layout.refresh_list_footer, null );
    }
    
    private void initData()
    {
        drugstores = new ArrayList<DrugstoreBean>();
        service = new HttpDoctorListApi( getActivity() );
        request = new DrugstoreRequest();
    }
    
    private void initListeners() {
        listView.setonRefreshListener( new DrugstoreRefreshListener( this ) );
        listView.setOnScrollListener( new DrugstoreScrollListener() );
        listView.setOnItemClickListener( new DrugstoreItemClickListener( this ) );
    }
    
    /**
     * Runs for the first load and for each pull-to-refresh. It always asks for page 0 within
     * radius 5000 with empty keywords, and its callback replaces the whole list.
     */
    protected void loadNearbyDrugstores() {
        if ( CityCodes.latitude != Double.MIN_VALUE
                && CityCodes.longitude != Double.MIN_VALUE )
        {
            request.currentLocation = CityCodes.latitude + "," + CityCodes.longitude;
            request.pageSize = pageSize;
            request.pageNum = 0;
            request.keyWords = "";
            request.radius = 5000;
            service.requestNearbyDrugstores( request , new DrugstoreResultCallback(this) );
        }
        else
        {
            // Both coordinates are reset to 0.0 so the next onActivityCreated finds no positive
            // fix and locates again.
            CityCodes.latitude = 0.0d;
            CityCodes.longitude = 0.0d;
            ToastUtils.showToastResId( getActivity(), R.string.doctor_sure_open_location );
            hideOverlay();
        }

    }
    
private void initLocation()
    {
        locationClient = new LocationClient( getActivity() );
        locationClient.registerLocationListener( new DrugstoreLocationListener() );
        LocationClientOption option = new LocationClientOption();
        // Requests bd09ll coordinates with the address included, so the listener can fill
        // CityCodes.city and address; the client rescans every 1000 ms until it is stopped.
        option.setCoorType( "bd09ll" );
        option.setScanSpan( 1000 );
        option.setNeedDeviceDirect( true );
        option.setIsNeedAddress( true );
        locationClient.setLocOption( option );
    }

    private void startLocating(){
        System.out.println("开始定位");
        // start() must run before requestLocation() for a fix to be delivered to the registered
        // listener.
        locationClient.start();
        locationClient.requestLocation();
    }

    @Override
    public void onDestroy()
    {
        // Stopping and dropping the client ends location delivery to this fragment once it is
        // destroyed.
        if ( locationClient != null )
        {
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();
    }
    
}
