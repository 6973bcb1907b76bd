/*
 * Handles the schedule response for the purchase screen. On a 200 with at least one day, it stores
 * the first day as the selected date and shows that date with its weekday name. It then binds the
 * schedule and shows either the slot grid or the tip, depending on whether binding produced any
 * time slots. Every other outcome falls through to the empty state below, and a non-200 code also
 * reports the error.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.doctor.ScheduleResponse;
import com.ralsadex.mhs.phone.modules.R;

import java.util.Calendar;

/** 预约排班 */
class AppointmentScheduleCallback implements ServiceCallback
{
	final VOIPBusPurchaseAct	activity;

	AppointmentScheduleCallback(VOIPBusPurchaseAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(int rspCode, ServiceResponse response)
	{
		if( rspCode == 200 )
		{
			ScheduleResponse schedule = ((ScheduleResponse)response);

			if( schedule.totalRow > 0 )
			{
				// totalRow becomes the page limit only when it is positive, so a zero or negative
				// count keeps the previous maxPage.
				activity.maxPage = schedule.totalRow;
			}

			if( schedule.data.size() > 0 )
			{
				activity.selectedDate = schedule.data.get(0).date;

				Calendar cal = Calendar.getInstance();
				cal.setTime(TimeUtils.parseDate(schedule.data.get(0).date));

				String weeks[] = activity.getResources().getStringArray(R.array.week_name);

				// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the
				// zero-based name array; e.g. a Monday gives 2 and reads weeks[1].
				activity.monthView.setText(schedule.data.get(0).date + " " + weeks[cal.get(Calendar.DAY_OF_WEEK) - 1]);
				activity.bindSchedule(schedule);

				// timeSlots is read after bindSchedule, so this tests the slots that binding
				// produced.
				if( activity.timeSlots.size() > 0 )
				{
					activity.tipInfo.setVisibility(View.GONE);
					activity.scheduleGrid.setVisibility(View.VISIBLE);
				}
				else
				{
					activity.tipInfo.setVisibility(View.VISIBLE);
					activity.scheduleGrid.setVisibility(View.GONE);
				}

				activity.hideScheduleLoading();

				// Returning here skips the empty state below, which is reached by a 200 with no
				// days and by any error code.
				return;
			}
		}
		else
		{
			ErrorHandler.showError(activity, rspCode);
		}

		activity.tipInfo.setVisibility(View.VISIBLE);
		activity.scheduleGrid.setVisibility(View.GONE);
		activity.hideScheduleLoading();

		activity.timeSlots.clear();

		activity.scheduleAdapter.setSchedules(activity.timeSlots);
		activity.scheduleAdapter.notifyDataSetChanged();
	}
}
