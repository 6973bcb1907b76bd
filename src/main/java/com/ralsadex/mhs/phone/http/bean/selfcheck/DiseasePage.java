package com.ralsadex.mhs.phone.http.bean.selfcheck;

import com.ralsadex.mhs.phone.http.bean.diagnosis.disease.DiseaseItem;

import java.io.Serializable;

/**
 * One page of the diseases that match a set of symptoms, ranked by probability. Pages start at 1.
 */
public class DiseasePage implements Serializable {
	private static final long serialVersionUID = 1L;

	public int currentPage;
	public int totalPage;
	public DiseaseItem[] data;
}
