package com.jalroza.consultantionsdk.api.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of consultations: the page number (1-based), the number of pages and the records.
 */
public class PageResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public int currentPage;
	public int totalPage;
	public ArrayList<ConsultMessage> data = new ArrayList<ConsultMessage>();
}
