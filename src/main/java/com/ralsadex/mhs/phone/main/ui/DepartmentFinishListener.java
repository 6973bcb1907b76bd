/*
 * Back-button handler for the symptom selection page: a click finishes the hosting activity
 * without submitting the ticked symptoms.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class DepartmentFinishListener implements View.OnClickListener
{
	/**
	 * 拥有者
	 */
	final DepartmentDiagnosisFragment owner;

	DepartmentFinishListener(DepartmentDiagnosisFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0)
	{
		owner.getActivity().finish();
	}
}
