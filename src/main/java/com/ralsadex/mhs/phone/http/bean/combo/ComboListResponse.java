package com.ralsadex.mhs.phone.http.bean.combo;

import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.phone.http.bean.address.Address;
import com.ralsadex.mhs.phone.http.bean.server.Server;

import java.util.List;

/**
 * The schemes of a service package and the user's default shipping address (null when none).
 */
public class ComboListResponse implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public List<Server> packComboList;
	public Address address;
}
