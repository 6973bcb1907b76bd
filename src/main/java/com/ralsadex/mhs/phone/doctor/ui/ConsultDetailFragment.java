/*
 * Shows the details of one past consult call. It reads the consult id, doctor and service type
 * from the launching intent and fetches the appointment on resume. It then fills the time, call
 * length, caller profile and question from the appointment's first entry. The buy button stays
 * visible only when the doctor offers the same service type with a non-zero status.
 * ConsultDetailCallback sets consultDetail, and that is what stops onResume from fetching again.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.http.ApiClient2;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.http.bean.consult.ConsultAppointment;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.http.bean.service.DoctorService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

public class ConsultDetailFragment extends PhoneFragment
{
	
	private long              consultId;
	private TextView          phoneText;
	private TextView          consumeText;
	private TextView          startTimeText;
	private TextView          endTimeText;
	private View              phoneLayout;
	private TextView          timeText;
	private TextView          genderText;
	private TextView          ageText;
	private TextView          summaryText;
	private View              buyView;

	AppointmentInfo           consultDetail;
	DoctorInfo                doctor;
	int                       serviceType = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.frg_voipconsult_detail, container, false);

		bindViews(rootView);

		readIntentExtras();

		return rootView;
	}


	private void readIntentExtras()
	{
		Intent it = getActivity().getIntent();
		if (it != null)
		{
			// When an extra is absent, service type defaults to 1 and the consult id to -1.
			serviceType = it.getIntExtra("stype", 1);
			doctor = (DoctorInfo) it.getSerializableExtra("doctor");
			consultId = it.getLongExtra("id", -1);
		}
	}


	private void bindViews(View container)
	{
		timeText = (TextView) container.findViewById(R.id.vTime);
		phoneLayout = container.findViewById(R.id.vPhoneLayout);
		phoneText = (TextView) container.findViewById(R.id.vPhone);
		consumeText = (TextView) container.findViewById(R.id.vVOIPConsum);
		startTimeText = (TextView) container.findViewById(R.id.vStartTime);
		endTimeText = (TextView) container.findViewById(R.id.vEndTime);
		genderText = (TextView) container.findViewById(R.id.vGender);
		ageText = (TextView) container.findViewById(R.id.vAge);
		summaryText = (TextView) container.findViewById(R.id.vConsuSumm);
		buyView = container.findViewById(R.id.vBuy);

		buyView.setOnClickListener(new ConsultBuyClickListener(this));

		TitleBarHelper.setTitle(container, R.string.doctor_business_consu_detail);
		TitleBarHelper.setBackListener(container, new ConsultCloseClickListener(this));
	}


	@Override
	public void onResume()
	{
		super.onResume();

		// Fetches only once: consultDetail is set by the callback, and a showing progress overlay
		// means a request is already out, so returning to the screen does not repeat it.
		if (consultDetail == null && !isProgressShowing())
		{
			showProgress(getActivity(), R.id.vBodyContent, false);
			ApiClient2 apiClient = new ApiClient2();
			ConsultRequest cr = new ConsultRequest();
			cr.id = consultId;
			apiClient.getConsultDetail(cr, new ConsultDetailCallback(this));
		}
	}


	protected void fillConsultDetail()
	{
		ConsultAppointment ca = consultDetail.consultAppointments.get(0);
		timeText.setText(ca.date + " " + ca.start);
		// The phone row is hidden, though its text is still filled in.
		phoneLayout.setVisibility(View.GONE);
		phoneText.setText(ca.answerPhone);
		// callTime is split into minutes and seconds, e.g. 125 gives 2分5秒.
		int minute = ca.callTime / 60;
		int second = ca.callTime % 60;
		consumeText.setText(minute + "分" + second + "秒");

		startTimeText.setText(ca.callStart);
		endTimeText.setText(ca.callEnd);
		String[] genders = context.getResources().getStringArray(R.array.genders);
		// An index past the end of the genders array falls back to the first entry.
		if (ca.sex >= genders.length)
			ca.sex = 0;
		genderText.setText(genders[ca.sex]);
		ageText.setText("" + ca.age);
		summaryText.setText(ca.question);

		// The first doctor service whose type matches serviceType decides the buy button; with no
		// match, or with status 0, the button is hidden. With no doctor or no service list, the
		// button is left as it is.
		DoctorService service = null;
		if (doctor != null && doctor.services != null)
		{
			for (DoctorService ds : doctor.services)
			{
				if (ds.serviceType == serviceType)
				{
					service = ds;
					break;
				}
			}
			if (service == null || service.status == 0)
				buyView.setVisibility(View.GONE);
		}
	}


	@Override
	public void applyTheme()
	{
		super.applyTheme();
		ThemeManager.applyButtonTheme(context, buyView);
	}

}
