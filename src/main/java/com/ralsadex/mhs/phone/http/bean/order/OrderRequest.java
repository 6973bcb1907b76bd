package com.ralsadex.mhs.phone.http.bean.order;

import com.ralsadex.mhs.android.service.request.ServiceRequest;

/**
 * An order for a family-doctor service (purchaseNumber weeks) or a service package (comboId, the
 * equipment and shipping address as JSON).
 */
public class OrderRequest implements ServiceRequest {
	private static final long serialVersionUID = 1L;

	public long serviceId;
	public long doctorId;
	public long comboId;
	public int purchaseNumber;
	public int age;
	public int gender;
	public long stdDeptId;
	public String stdDeptName;
	public String channelName;
	public String equipments;
	public String addr;
}
