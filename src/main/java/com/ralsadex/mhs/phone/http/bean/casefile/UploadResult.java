package com.ralsadex.mhs.phone.http.bean.casefile;

import java.io.Serializable;

/**
 * The case file a consultation was saved into (CaseFileApi.upload): its id.
 */
public class UploadResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
}
