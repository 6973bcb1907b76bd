package com.ralsadex.mhs.phone.http.bean.paging;

import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;

/**
 * An entry of a paged order list (the service-package orders).
 */
public class PageItem extends AppointmentInfo {
	private static final long serialVersionUID = 1L;
}
