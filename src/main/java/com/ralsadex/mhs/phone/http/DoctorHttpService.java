package com.ralsadex.mhs.phone.http;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.phone.http.bean.DoctorListRequest;
import com.ralsadex.mhs.phone.http.bean.combo.ComboListResponse;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorListResponse;

/**
 * Service packages: the schemes of a doctor's package and the doctors who offer a package.
 */
public class DoctorHttpService {

	/** The schemes of a doctor's service package and the user's default address (ComboListResponse). */
	public void loadPurchaseInfo(long doctorId, long comboId, ServiceCallback callback) {
		DoctorCalls.serve("combo/schemes", DoctorCalls.params("doctorId", doctorId, "comboId", comboId),
				ComboListResponse.class, callback);
	}

	/** A page of the doctors who offer the package (request id) (DoctorListResponse); pages start at 1. */
	public void fetchDoctorList(DoctorListRequest request, ServiceCallback callback) {
		DoctorCalls.serve("combo/doctors", DoctorCalls.params("comboId", request.id, "page", request.currentPage,
				"pageSize", request.pageSize), DoctorListResponse.class, callback);
	}
}
