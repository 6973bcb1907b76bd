package com.ralsadex.mhs.phone.http;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.http.bean.DoctorListRequest;
import com.ralsadex.mhs.phone.http.bean.MessageResult;
import com.ralsadex.mhs.phone.http.bean.OrderPageRequest;
import com.ralsadex.mhs.phone.http.bean.consult.AppointmentData1;
import com.ralsadex.mhs.phone.http.bean.consult.ConsultInfo3;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.http.bean.order.CancelOrderRequest;
import com.ralsadex.mhs.phone.http.bean.order.OrderPageResult;
import com.ralsadex.mhs.phone.http.bean.order.OrderRequest;
import com.ralsadex.mhs.phone.http.bean.paging.PageResult;

import java.util.HashMap;

/**
 * Orders and consultations: creating them (status 0 unpaid), telling the server an order was paid,
 * cancelling, and the user's order and favourite lists. Each answers its ServiceCallback (which may
 * be null) on the main thread with the HTTP status and the response bean.
 */
public class ApiClient2 {

	/** A phone, video or picture consultation with its photos: the order it created (AppointmentData1). */
	public void submitConsult(ConsultInfo3 info, ServiceCallback callback) {
		HashMap<String, String> params = DoctorCalls.fields(info);
		params.remove("accessory");
		DoctorCalls.serve("consult/submit", params, AppointmentData1.class, info.accessory, callback);
	}

	/** A family-doctor order: the order (AppointmentInfo). */
	public void createOrder(OrderRequest request, ServiceCallback callback) {
		DoctorCalls.serve("order/create", DoctorCalls.fields(request), AppointmentInfo.class, callback);
	}

	/** A service-package order with equipment and address: the order (AppointmentInfo). */
	public void placeOrder(OrderRequest request, ServiceCallback callback) {
		DoctorCalls.serve("order/place", DoctorCalls.fields(request), AppointmentInfo.class, callback);
	}

	/** After payment: hands the paid consultation (order id) to the doctor. */
	public void sendConsultRequest(ConsultRequest request, ServiceCallback callback) {
		DoctorCalls.serve("consult/send", DoctorCalls.params("id", request.id), MessageResult.class, callback);
	}

	/** After payment: the order (id) is confirmed paid. */
	public void confirmOrder(ConsultRequest request, ServiceCallback callback) {
		DoctorCalls.serve("order/confirm", DoctorCalls.params("id", request.id), MessageResult.class, callback);
	}

	/** After payment from the order list: as confirmOrder. */
	public void updateOrder(ConsultRequest request, ServiceCallback callback) {
		confirmOrder(request, callback);
	}

	/** After payment from the order page: as confirmOrder. */
	public void refreshConsult(ConsultRequest request, ServiceCallback callback) {
		confirmOrder(request, callback);
	}

	/** Cancels a consultation (order id). */
	public void cancelConsult(ConsultRequest request, ServiceCallback callback) {
		DoctorCalls.serve("consult/cancel", DoctorCalls.params("id", request.id), MessageResult.class, callback);
	}

	/** Cancels an order, or one appointment of it. */
	public void submitCancel(CancelOrderRequest request, ServiceCallback callback) {
		DoctorCalls.serve("order/cancel", DoctorCalls.params("orderId", request.orderId, "appointmentId", request.appointmentId),
				MessageResult.class, callback);
	}

	/** A consultation order (id) with its appointments (AppointmentInfo). */
	public void getConsultDetail(ConsultRequest request, ServiceCallback callback) {
		fetchConsult(request, callback);
	}

	/** As getConsultDetail. */
	public void fetchConsult(ConsultRequest request, ServiceCallback callback) {
		DoctorCalls.serve("consult/detail", DoctorCalls.params("id", request.id), AppointmentInfo.class, callback);
	}

	/** A family-doctor (3) or service-package (4) order (AppointmentInfo). */
	public void fetchOrder(long orderId, int type, ServiceCallback callback) {
		DoctorCalls.serve("order/detail", DoctorCalls.params("id", orderId, "type", type), AppointmentInfo.class, callback);
	}

	/** A page of the user's orders (OrderPageResult); pages start at 1. */
	public void getOrderPage(OrderPageRequest request, ServiceCallback callback) {
		DoctorCalls.serve("order/list", DoctorCalls.params("page", request.currentPage, "pageSize", request.pageSize),
				OrderPageResult.class, callback);
	}

	/** A page of the user's orders of one kind (request id, e.g. 3 services) (OrderPageResult). */
	public void getServiceOrderPage(DoctorListRequest request, ServiceCallback callback) {
		DoctorCalls.serve("order/list", DoctorCalls.params("kind", request.id, "page", request.currentPage,
				"pageSize", request.pageSize), OrderPageResult.class, callback);
	}

	/** A page of one of the user's lists (request id, e.g. 4 favourites) (PageResult). */
	public void loadList(DoctorListRequest request, ServiceCallback callback) {
		DoctorCalls.serve("user/list", DoctorCalls.params("kind", request.id, "page", request.currentPage,
				"pageSize", request.pageSize), PageResult.class, callback);
	}

	/** Names the family member a consultation is about. */
	public void bindMember(long consultId, long doctorId, long memberId, String memberName, ServiceCallback callback) {
		DoctorCalls.serve("consult/bind_member", DoctorCalls.params("consultId", consultId, "doctorId", doctorId,
				"memberId", memberId, "memberName", memberName), MessageResult.class, callback);
	}
}
