/*
 * Opens drug suggestions for the shown disease, but only after bindData has set a suggestion name;
 * before that, clicks do nothing.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class DiseaseSuggestClickListener implements View.OnClickListener
{
	final DiseaseInfoFragment owner;

	DiseaseSuggestClickListener(DiseaseInfoFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		if (this.owner.suggestion != null)
		{
			ActivityLauncher.startDrugSuggest(owner.getActivity(), this.owner.diseaseId);
		}
	}
}
