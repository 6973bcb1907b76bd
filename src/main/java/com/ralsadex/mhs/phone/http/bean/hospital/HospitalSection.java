package com.ralsadex.mhs.phone.http.bean.hospital;

import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.phone.http.bean.section.SectionInfo;

import java.util.List;

/**
 * A section of a hospital (e.g. internal medicine) and its departments.
 */
public class HospitalSection implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public String name;
	public List<SectionInfo> depts;
}
