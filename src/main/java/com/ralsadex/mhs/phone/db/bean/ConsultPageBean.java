/*
 * One page of consultation records, with the total row count, page size, current page and page
 * count.
 */
package com.ralsadex.mhs.phone.db.bean;

import java.io.Serializable;

public class ConsultPageBean implements Serializable
{
	
	private static final long serialVersionUID = -394016882953962164L;

	public ConsultBean[] data;

	public Long totalRow;

	public Long pageSize;

	public Long currentPage;

	public Long totalPage;

}
