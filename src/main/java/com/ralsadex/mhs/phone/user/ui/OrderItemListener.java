/*
 * Routes action taps on an order row to the list fragment by order status: unpaid orders (status
 * 0) go to payment, status 3 orders open their first consultation, and every other status or a
 * null order is ignored.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.user.adapter.ConsultationOrderAdapter;

class OrderItemListener implements ConsultationOrderAdapter.ConsultationClickListener {
    final OrderListFragment owner;
    
    OrderItemListener( OrderListFragment paramOrderListFragment ) {
        super();
        owner = paramOrderListFragment;
    }
    
    @Override
    public void onOrderClick( int position, AppointmentInfo order ) {
        if ( order == null ) return;
        switch ( order.status ) {
            case 0:
                // 待付款，处理
                owner.startPayment( order );
                break;
            case 3:
                // Status 3 with no consult appointments does nothing; otherwise the first
                // appointment's consultId and the order's doctorUserId are passed on.
                if ( order.consultAppointments.size() >= 1 ) {
                    // REQUEST_CONSULT makes OrderListFragment reload the list when the consultation
                    // returns OK.
                    ChatLauncher.openConsultForResult( owner.context, order.consultAppointments.get( 0 ).consultId, order.doctorUserId, this.owner, OrderListFragment.REQUEST_CONSULT );
                }
                break;
        }
    }
}
