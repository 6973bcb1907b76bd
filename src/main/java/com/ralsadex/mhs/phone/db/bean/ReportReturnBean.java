/*
 * Serializable result that names a report by its integer id and its title.
 */
package com.ralsadex.mhs.phone.db.bean;

import java.io.Serializable;

public class ReportReturnBean implements Serializable
{
	private static final String TAG = "ReportReturnBean";
	/** 序列化UID */
	private static final long serialVersionUID = 1L;
	
	public String reportTitle; //报告标题
	public int id;   //报告id
}
