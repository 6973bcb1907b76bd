package com.ralsadex.mhs.phone.http.bean.service;

/**
 * A service-order message; its extraData column holds an ExtraData as JSON.
 */
public class ServiceMessage {

	public static class ExtraData {
		/** the order's type, which opens its detail */
		public int serviceType;
	}
}
