/*
 * Orders TimeSlots.TimeSlot objects by ascending start only, so slots with equal starts compare as
 * 0 whatever their end or availability.
 */
package com.ralsadex.mhs.phone.doctor.schedule;

import java.util.Comparator;

final class TimeSlotComparator implements Comparator{
	public TimeSlotComparator()
	{
	
	}

	@Override
	public int compare(Object x, Object y)
	{
		return compareStart((TimeSlots.TimeSlot)x, (TimeSlots.TimeSlot)y);
	}
	

	public int compareStart(TimeSlots.TimeSlot a, TimeSlots.TimeSlot b)
	{
		return a.start < b.start ? -1 : a.start == b.start ? 0 : 1;
	}
}
