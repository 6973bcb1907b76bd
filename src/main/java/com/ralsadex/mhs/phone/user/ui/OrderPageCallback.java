package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.http.bean.order.OrderPageResult;
import com.ralsadex.mhs.phone.ui.PagedListFragment;

class OrderPageCallback implements ServiceCallback {
    final OrderListFragment owner;
    
    PagedListFragment.PageCallback<AppointmentInfo> pageListener = null;
    
    public OrderPageCallback( OrderListFragment parent, PagedListFragment.PageCallback<AppointmentInfo> listener ) {
        owner = parent;
        pageListener = listener;
    }
    
    @Override
    public void onResult( int code, ServiceResponse response ) {
        // With no listener the response is dropped.
        if ( pageListener != null ) {
            try {
                // A null or differently typed response throws here and is reported as code 201
                // with an empty page.
                OrderPageResult result = (OrderPageResult) response;
                pageListener.onPage( code, result.totalRow, result.currentPage, result.totalPage, result.data );
            } catch ( Exception e ) {
                // Code 201 with zero counts and null data tells the list that this page failed.
                pageListener.onPage( 201, 0, 0, 0, null );
            }
        }
    }
}
