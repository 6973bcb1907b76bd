/*
 * Adapts a service order page reply into a call on the paged list's listener, passing the code and
 * page counts from an OrderPageResult and a failure page otherwise.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.http.bean.order.OrderPageResult;
import com.ralsadex.mhs.phone.ui.PagedListFragment;

class ServiceOrderPageCallback implements ServiceCallback {
    final ServiceOrderListFragment owner;
    
    PagedListFragment.PageCallback<AppointmentInfo> pageListener = null;
    
    public ServiceOrderPageCallback( ServiceOrderListFragment parent, PagedListFragment.PageCallback<AppointmentInfo> listener ) {
        owner = parent;
        pageListener = listener;
    }
    
    @Override
    public void onResult( int code, ServiceResponse response ) {
        // With no page listener, the reply is dropped.
        if ( pageListener != null ) {
            if ( response instanceof OrderPageResult ) {
                OrderPageResult result = (OrderPageResult) response;
                // The reply's code is passed through unchanged, even when it is not 200.
                pageListener.onPage( code, result.totalRow, result.currentPage, result.totalPage, result.data );
            } else {
                // A null response keeps its code and a differently typed response is reported as
                // code 201, both with zero counts and null data.
                pageListener.onPage( response == null ? code : 201, 0, 0, 0, null );
            }
        }
    }
}
