package com.ralsadex.mhs.phone.http.bean.hospital;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

public class OrderInfo implements ServiceResponse {
	private static final long serialVersionUID = 1L;
}
