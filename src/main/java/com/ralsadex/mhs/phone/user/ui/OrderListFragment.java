/*
 * Paged list of appointment orders, loaded through ApiClient2.getOrderPage and shown with
 * ConsultationOrderAdapter. A row tap opens the order detail, while the adapter's action clicks go
 * through OrderItemListener to payment or consultation. The field order keeps the last order sent
 * to detail or payment, and onActivityResult matches returned results against it. Results from the
 * detail, payment, chat and consultation screens each update or reload the list.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.business.BusinessPayLauncher;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.http.ApiClient2;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.http.bean.OrderPageRequest;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.payment.PaymentActivity;
import com.ralsadex.mhs.phone.ui.PagedListFragment;
import com.ralsadex.mhs.phone.ui.adapter.BaseListAdapter;
import com.ralsadex.mhs.phone.user.adapter.ConsultationOrderAdapter;

import java.util.Calendar;
import java.util.List;

public class OrderListFragment extends PagedListFragment<AppointmentInfo> {
	
	/**
	 * Request codes must stay distinct.
	 */
	private static final int REQUEST_ORDER = 1000;
	private static final int REQUEST_PAYMENT = 1001;
	private static final int REQUEST_CHAT = 1002;
	/**
	 * Package visible because OrderItemListener passes it when opening a consultation for a
	 * result.
	 */
	static final int REQUEST_CONSULT = 1003;
	/**
	 * Null until a detail or payment screen is first opened; it then holds that order across the
	 * round trip.
	 */
	private AppointmentInfo order = null;
	
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		return super.onCreateView( inflater, container, savedInstanceState );
	}

	@Override
	protected void onListItemClick( int position, AppointmentInfo item ) {
		// A null row shows a toast instead of opening the detail screen.
		if(item == null){
			showToast("订单数据有误");
			return;
		}
		openOrderDetail( item );
	}
	
	private ConsultationOrderAdapter.ConsultationClickListener itemListener = new OrderItemListener( this );
	
	
	/**
	 * 待付款的订单去支付，否则进入咨询聊天
	 * 
	 * @param item
	 */
	protected void processOrder( AppointmentInfo item ) {
		// An order that is not unpaid and has no consult appointments is left alone; the chat
		// opens on the first appointment for the current user, and REQUEST_CHAT reloads the list
		// when it returns OK.
		if ( item.status == 0 ) {
			startPayment( item );
		} else if ( item.consultAppointments.size() >= 1 ) {
			UserInfo user = UserMgr.getCurrentUser( context );
			ChatLauncher.openChatForResult( context, user.userId, false, item.consultAppointments.get( 0 ).consultId, 0, null, this, REQUEST_CHAT );
		}
	}
	
	/**
	 * 打开订单详情
	 * 
	 * @param item
	 */
	protected void openOrderDetail( AppointmentInfo item ) {
		order = item;		//暂存当前的订单对象，便于反馈的时候处理
		UserCenterNavigator.openOrderDetailForResult( context, item, this,  REQUEST_ORDER);
	}

	/**
	 * 支付订单
	 * 
	 * @param item
	 */
	protected void startPayment( AppointmentInfo item ) {
		order = item;		//暂存当前的订单对象，便于反馈的时候处理
		// For type 3 the end lies purchaseNum * 7 - 1 days ahead, floored at 0: purchaseNum 2
		// gives 13 days, purchaseNum 0 gives an end equal to now. Since order is item, the new
		// times travel in the object sent to payment.
		if ( 3 == order.type ) {
			// 按购买周数计算起止时间
			Calendar endCal = Calendar.getInstance();
			endCal.add( Calendar.DAY_OF_YEAR, Math.max( order.purchaseNum * 7 - 1, 0 ) );
			order.payTime = TimeUtils.formatDateTime( Calendar.getInstance().getTime() );
			order.endTime = TimeUtils.formatDateTime( endCal.getTime() );
		}
		// 跳往支付
		Intent intent = new Intent( context, PaymentActivity.class );
		intent.putExtra( "order", item );
		startActivityForResult( intent, REQUEST_PAYMENT );
	}
	
	@Override
	protected BaseListAdapter<AppointmentInfo> getListAdapter( List<AppointmentInfo> list ) {
		ConsultationOrderAdapter adapter = new ConsultationOrderAdapter( context, list );
		adapter.setListener( itemListener );
		return adapter;
	}
	
	@Override
	protected void requestPage( int pageIndex, int pageSize, PageCallback<AppointmentInfo> listener ) {
		// The page index and size go into the request unchanged; OrderPageCallback turns the reply
		// into a call on the page listener.
		ApiClient2 api = new ApiClient2();
		OrderPageRequest request = new OrderPageRequest();
		request.currentPage = pageIndex;
		request.pageSize = pageSize;
		api.getOrderPage( request, new OrderPageCallback( this, listener ) );
	}
	
	// 响应详情、支付等页面返回的信息,更新界面显示状态
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// A detail result counts only when it carries an order with the stored order's id; just
		// the status is copied, and the list is refreshed locally, without a server reload, only
		// when that status changed.
		if ( requestCode == REQUEST_ORDER ) {
			if ( data != null && order != null ) {
				// 更新当前的订单信息
				AppointmentInfo item = (AppointmentInfo) data.getSerializableExtra( "order" );
				if ( item != null && order.id == item.id ) {
					if ( order.status != item.status ) {
						order.status = item.status;
						// 状态改变，则更新列表
						refreshList();
					}
				}
			}
		} else if ( requestCode == REQUEST_PAYMENT ) {
			// After a successful payment the list reloads, a type 0 order's first consultation
			// gets status 0 in ConsultationManager, the server is told through updateOrder with no
			// callback, and the first consultation is launched; with no consult appointments only
			// the reload and the server update happen.
			if ( resultCode == Activity.RESULT_OK && order != null ) {
				// 支付成功，更新列表
				reload();
				if ( order.type == 0&&order.consultAppointments.size()>0) {
					ConsultationManager.getInstance( context ).updateConsultStatus( order.consultAppointments.get( 0 ).consultId, 0 );
				}
				// 通知服务器支付成功
				ApiClient2 api = new ApiClient2();
				ConsultRequest request = new ConsultRequest();
				request.id = order.id;
				api.updateOrder( request, null );
				if ( order.consultAppointments.size() > 0 ) {
					// 支付完成后就去咨询
					BusinessPayLauncher.launch( context, order.doctorType, 0, order.consultAppointments.get( 0 ).consultId );
				}
			}
		} else if ( requestCode == REQUEST_CHAT ) {
			if ( resultCode == Activity.RESULT_OK ) {
				// 从聊天界面返回，重新加载数据
				reload( );
			}
		} else if ( requestCode == REQUEST_CONSULT ) {
			if ( resultCode == Activity.RESULT_OK ) {
				// 从咨询界面返回，重新加载数据
				reload( );
			}
		}
		// The superclass still receives every request code, including the ones handled above.
		super.onActivityResult( requestCode, resultCode, data );
	}
	
	@Override
	protected CharSequence getTip() {
		 return getResources().getText( R.string.tip_info_noorder );
	}
	
	@Override
	protected boolean supportLoadMore() {
		// 支持加载更多
		return true;
	}
}
