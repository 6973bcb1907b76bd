/*
 * Shows a hospital or drugstore as a marker on a Baidu map, next to the user's own position, and
 * asks Baidu's route planner for a walking route between the two; the place's details arrive in
 * the launching Intent's extras. onCreate runs in a fixed order: it looks up the views, reads the
 * extras, picks the zoom and accuracy from the distance, sets up the map, marker and location
 * layer, starts the walking search, and last wires the back button. The route answer arrives later
 * through the listener callbacks. These draw the first route line with an overlay that gives no
 * start icon. The MapView and the route search follow the activity lifecycle callbacks.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.bean.doctor.CityCodes;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

public class LocationMapActivity extends BaseModulesActivity implements OnGetRoutePlanResultListener {
    // 缩放等级
    private float zoomLevel = 15.f;
    /**
     * Radius in metres given to the my-location layer. adjustZoomByDistance overwrites it together
     * with zoomLevel, and both keep these initial values when the distance is above 7000.
     */
    private float accuracy = 1000;
    private MapView mapView = null;
    private BaiduMap baiduMap;
    /**
     * Guards the one-time centring on the user's position. initDataAndSearchRoute runs once per
     * onCreate, so the branch that clears this flag is always taken there.
     */
    private boolean firstLocate = true;
    // 位置经纬度
    private double latitude, longitude;
    // 距离
    private int distance;
    // 类型 1-医院、2-药店
    private int type;
    // 名称，地址
    private String name, address;
    private TextView nameView, addressView;
    private RoutePlanSearch routePlanSearch = null;// 搜索模块
    /**
     * Holds the latest route overlay drawn by any of the three result callbacks; each new result
     * replaces the reference.
     */
    private OverlayManager overlayManager = null;
    /**
     * Destination marker added in initDataAndSearchRoute at the passed coordinates; it is created
     * draggable.
     */
    private Marker marker;
    private InfoWindow infoWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK is initialized with the application context before setContentView
        // inflates the layout that holds the MapView.
        SDKInitializer.initialize(getApplicationContext());
        pageName = AppConfig.PageIds.LOCATION_MAP;

        setContentView(R.layout.act_doctor_location_map);
        // initViews must run before initDataAndSearchRoute, which writes into nameView and
        // addressView and reads mapView.
        initViews();
        initDataAndSearchRoute();
        initTitleBar();
    }

    private void initViews() {
        mapView = (MapView) this.findViewById(R.id.bmapView);
        nameView = (TextView) this.findViewById(R.id.nameTextView);
        addressView = (TextView) this.findViewById(R.id.addressTextView);
    }

    private void initDataAndSearchRoute() {
        // Without extras, latitude, longitude, type and distance stay 0 and name and address stay
        // null, so the marker goes to 0,0 and Java string concatenation puts the text null after
        // the address prefix.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            latitude = bundle.getDouble("lat");
            longitude = bundle.getDouble("lng");
            type = bundle.getInt("type");
            name = bundle.getString("name");
            address = bundle.getString("address");
            distance = bundle.getInt("distance");
        }
        nameView.setText(name);
        addressView.setText("地址:" + address);
        // Only type 1 or 2 sets a title here; any other value leaves the title bar as it was.
        if (type == 1) {
            TitleBarHelper.setTitle(this, R.string.doctor_near_hospital);
        } else if (type == 2) {
            TitleBarHelper.setTitle(this, R.string.doctor_near_drugstore);
        }
        // Has to run before the MyLocationData and zoomTo calls below, because it sets the
        // accuracy and zoomLevel they use.
        adjustZoomByDistance();

        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);// 开启定位图层

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        //定义要添加坐标系
        LatLng point = new LatLng(latitude, longitude);
        // The destination marker uses the same drawable that the route overlays return as their
        // terminal marker.
        marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(point).icon(bitmap).zIndex(1).draggable(true));
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder().accuracy(accuracy)
                .direction(100).latitude(CityCodes.latitude).longitude(CityCodes.longitude).build();
        // 设置定位数据,显示我的位置
        baiduMap.setMyLocationData(locData);
        // The zoom is set by itself here. The centre is then moved separately, to the user's
        // position held in CityCodes, not to the destination.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoomLevel);
        baiduMap.setMapStatus(mapStatusUpdate);

        // ll_start stays null unless the firstLocate branch runs; it becomes the start node of the
        // walking search.
        LatLng ll_start = null;
        if (firstLocate) {
            firstLocate = false;
            ll_start = new LatLng(CityCodes.latitude, CityCodes.longitude);
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(ll_start);
            baiduMap.animateMapStatus(status);// 动画方式到该坐标点
        }
        // 路径规划
        routePlanSearch = RoutePlanSearch.newInstance();
        // This activity is registered as the listener before walkingSearch is issued, so the
        // result reaches the callbacks below.
        routePlanSearch.setOnGetRoutePlanResultListener(this);

        PlanNode stNode = PlanNode.withLocation(ll_start);
        PlanNode enNode = PlanNode.withLocation(point);

        // Only a walking search is issued here. The driving and transit callbacks implement the
        // listener interface and draw a route the same way if such results come in.
        routePlanSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));

    }

    // 根据距离调整坐标缩放等级
    private void adjustZoomByDistance() {
        // Thresholds are checked in order and the first match wins. A distance of 650 fails < 500
        // but passes < 800, giving zoom 16 and accuracy 700. A distance of 3000 hits the <= 3000
        // branch, giving zoom 14. A distance of 9000 matches nothing and keeps 15 and 1000.
        if (distance < 500) {
            zoomLevel = 17.f;
            accuracy = 300.f;
        } else if (distance < 800) {
            zoomLevel = 16.f;
            accuracy = 700.f;
        } else if (distance < 1800) {
            zoomLevel = 15.f;
            accuracy = 1000.f;
        } else if (distance <= 3000) {
            zoomLevel = 14.f;
            accuracy = 1500.f;
        } else if (distance <= 7000) {
            zoomLevel = 13.f;
            accuracy = 2000.f;
        }
    }

    // 初始化响应事件
    private void initTitleBar() {
        // Back handling is delegated to LocationMapFinishListener, which is given this activity.
        TitleBarHelper.setBackListener(this, new LocationMapFinishListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed after the base teardown, and the route search is released only
        // if it was created.
        mapView.onDestroy();
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The MapView pauses before the activity's own onPause, mirroring onResume, where it
        // resumes after super.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // 获取结果
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // A null or unsuccessful result shows a short toast and stops here.
            Toast.makeText(LocationMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }

        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }
        // 获取结果
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (baiduMap != null) {
                // 直接显示
                DrivingRouteOverlay overlay = new DrivingRouteMarkerOverlay(baiduMap);
                overlayManager = overlay;
                baiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();// 自动缩放
            }
        }
    }

    //步行路线规划
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        //获取步行线路规划结果
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(LocationMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }

        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }
        // 获取结果
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (baiduMap != null) {
                // 直接显示
                try {
                    // Unlike the driving and transit callbacks, this block catches any exception,
                    // for example get(0) on an empty route line list, and shows the same toast
                    // instead of letting it propagate.
                    WalkingRouteOverlay overlay = new WalkingRouteMarkerOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlayManager = overlay;
                    overlay.setData(result.getRouteLines().get(0));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                } catch (Exception e) {
                    Toast.makeText(LocationMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    // 公交路线规划
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // 获取结果
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(LocationMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (baiduMap != null) {
                // 直接显示
                TransitRouteOverlay overlay = new TransitRouteMarkerOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                overlayManager = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }

        }

    }

    // 定制RouteOverly 地图底部不显示起点和终点,完全自己定义图标marker
    private class DrivingRouteMarkerOverlay extends DrivingRouteOverlay {

        /**
         * Draws onto the map passed in, which is the activity's baiduMap.
         */
        public DrivingRouteMarkerOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // A null start marker is how this overlay asks for no start icon; the user's position
            // is already shown by the location layer.
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        }
    }
    // 定制RouteOverly 地图底部不显示起点和终点,完全自己定义图标marker

    private class WalkingRouteMarkerOverlay extends WalkingRouteOverlay {
        /**
         * Same marker choices as the driving overlay, applied to walking routes.
         */
        public WalkingRouteMarkerOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        }
    }
    //公交路线规划

    private class TransitRouteMarkerOverlay extends TransitRouteOverlay {
        /**
         * Same marker choices as the driving overlay, applied to transit routes.
         */
        public TransitRouteMarkerOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        }
    }
}
