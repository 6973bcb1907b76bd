package com.ralsadex.mhs.phone.http.bean.server;

import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.phone.http.bean.combo.EquipmentItem;

import java.util.List;

/**
 * A scheme of a service package: name, price and the equipment that may be bought with it.
 */
public class Server implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public float price;
	public List<EquipmentItem> equipment;
}
