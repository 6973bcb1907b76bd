package com.ralsadex.mhs.phone.http.bean.diagnosis.disease;

import java.io.Serializable;

/**
 * One possible disease of a self-check or body-map diagnosis, with its probability (0 to 1).
 */
public class DiseaseItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public Long id;
	public String name;
	public String desc;
	public double probability;
}
