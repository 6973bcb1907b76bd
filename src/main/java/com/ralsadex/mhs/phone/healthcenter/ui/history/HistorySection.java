/*
 * Groups history records under a title. Position 0 is the title and position n is the n-th added
 * record, so getCount is the record count plus one and even an empty section has a header row.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.history;

import java.util.ArrayList;
import java.util.List;

public class HistorySection
{
	private String					title;
	private List<HistoryRecord>	records	= new ArrayList<HistoryRecord>();

	public HistorySection(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void addRecord(HistoryRecord record)
	{
		records.add(record);
	}

	public Object getItem(int postion)
	{
		if (postion == 0)
		{
			return title;
		}
		return records.get(postion - 1);
	}

	public int getCount()
	{
		return records.size() + 1;
	}
}
