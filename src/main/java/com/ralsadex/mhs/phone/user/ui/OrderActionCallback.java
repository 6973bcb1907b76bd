/*
 * Handles the server reply to an action on the detail fragment's order: success reloads that
 * order's detail by its type and id, and any other code shows the error for that code.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;

class OrderActionCallback implements ServiceCallback {
    final OrderDetailFragment owner;
    
    OrderActionCallback( OrderDetailFragment paramOrderDetailFragment ) {
        super();
        owner = paramOrderDetailFragment;
    }
    
    @Override
    public void onResult( int paramInt, ServiceResponse paramServiceResponse ) {
        if ( paramInt == 200 ) {
            owner.requestOrderDetail( owner.order.type, owner.order.id );
        } else {
            ErrorHandler.showError( owner.context, paramInt );
        }
    }
}
