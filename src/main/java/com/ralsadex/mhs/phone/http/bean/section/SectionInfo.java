package com.ralsadex.mhs.phone.http.bean.section;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * A department of a hospital: its id and name.
 */
public class SectionInfo implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
}
