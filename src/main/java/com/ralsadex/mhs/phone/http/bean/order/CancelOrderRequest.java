package com.ralsadex.mhs.phone.http.bean.order;

/**
 * Cancels an order, or one appointment of it.
 */
public class CancelOrderRequest {
	public long orderId;
	public long appointmentId;
}
