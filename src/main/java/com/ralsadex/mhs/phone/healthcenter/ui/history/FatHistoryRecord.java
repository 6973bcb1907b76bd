/*
 * Holds one body-fat history row: the time and two values inherited from HistoryRecord, plus six
 * more strings. HistoryAdapter casts rows to this type when its recordType is 7 and shows value1
 * through value8 in the fat layout, without the time.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.history;

import java.io.Serializable;

public class FatHistoryRecord extends HistoryRecord implements Serializable
{
	protected String			value3;
	protected String			value4;
	protected String			value5;
	protected String			value6;
	protected String			value7;
	protected String			value8;

	public String getValue7()
	{
		return value7;
	}

	public void setValue7(String value7)
	{
		this.value7 = value7;
	}

	public String getValue8()
	{
		return value8;
	}

	public void setValue8(String value8)
	{
		this.value8 = value8;
	}

	public String getValue3()
	{
		return value3;
	}

	public void setValue3(String value3)
	{
		this.value3 = value3;
	}

	public String getValue4()
	{
		return value4;
	}

	public void setValue4(String value4)
	{
		this.value4 = value4;
	}

	public String getValue5()
	{
		return value5;
	}

	public void setValue5(String value5)
	{
		this.value5 = value5;
	}

	public String getValue6()
	{
		return value6;
	}

	public void setValue6(String value6)
	{
		this.value6 = value6;
	}

}
