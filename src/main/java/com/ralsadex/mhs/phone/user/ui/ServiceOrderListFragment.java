/*
 * Order list variant that requests pages from the service order endpoint, with the request id
 * fixed at 3, and keeps all of OrderListFragment's click and result handling.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.http.ApiClient2;
import com.ralsadex.mhs.phone.http.bean.DoctorListRequest;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;

public class ServiceOrderListFragment extends OrderListFragment {
    
    @Override
    protected void requestPage( int pageIndex, int pageSize, PageCallback<AppointmentInfo> listener ) {
        ApiClient2 api = new ApiClient2();
        DoctorListRequest request = new DoctorListRequest();
        request.id = 3L;
        request.currentPage = pageIndex;
        request.pageSize = pageSize;
        api.getServiceOrderPage( request, new ServiceOrderPageCallback( this, listener ) );
    }
}
