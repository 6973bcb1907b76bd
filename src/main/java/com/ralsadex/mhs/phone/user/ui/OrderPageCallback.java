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
            if ( response instanceof OrderPageResult ) {
                OrderPageResult result = (OrderPageResult) response;
                pageListener.onPage( code, result.totalRow, result.currentPage, result.totalPage, result.data );
            } else {
                // Zero counts and null data tell the list that this page failed: a null response
                // keeps its code, a differently typed one is reported as code 201.
                pageListener.onPage( response == null ? code : 201, 0, 0, 0, null );
            }
        }
    }
}
