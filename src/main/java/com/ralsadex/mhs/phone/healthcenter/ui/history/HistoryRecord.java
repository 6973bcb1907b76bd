/*
 * Holds one history row as strings: a time and up to two values. HistoryAdapter shows it in the
 * general layout, and FatHistoryRecord extends it with six more values.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.history;

import java.io.Serializable;

public class HistoryRecord implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	protected String			time;
	protected String			value1;
	protected String			value2;

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getValue1()
	{
		return value1;
	}

	public void setValue1(String value1)
	{
		this.value1 = value1;
	}

	public String getValue2()
	{
		return value2;
	}

	public void setValue2(String value2)
	{
		this.value2 = value2;
	}
}
