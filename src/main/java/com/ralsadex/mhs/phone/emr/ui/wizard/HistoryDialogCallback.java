/*
 * Receives records saved from the medicine panel. It stamps each non-null one with today's short
 * date, appends it to the fragment's medicine list, refreshes that list's view, and then dismisses
 * the panel.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.view.View;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dialog.MedicineRecordDialog;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.ArrayList;
import java.util.Date;

class HistoryDialogCallback implements MedicineRecordDialog.OnRecordSavedListener {
	final HealthHistoryFragment fragment;
	
	HistoryDialogCallback(HealthHistoryFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Treatment records get no handling in this step.
	 */
	@Override
	public void onTreatmentSaved(EMR.DiseaseRecord treatment) {
	}

	@Override
	public void onHistorySaved(EMR.Allergy record) {
		if(record != null){
			if(fragment.medicines == null){
				fragment.medicines = new ArrayList<EMR.Allergy>();
			}
			
			record.createDate = DateFormats.DATE_FORMAT_SHORT.format(new Date());
			// When medicines came from refreshForm this is the draft's own list, so the record
			// reaches the draft at once.
			fragment.medicines.add(record);
			
			if (fragment.medicines.size() > 0) {
				fragment.medicineAdapter.setItems(fragment.medicines);
				fragment.medicineAdapter.notifyDataSetChanged();
				fragment.medicineList.setVisibility(View.VISIBLE);
				fragment.noneMedicineText.setVisibility(View.GONE);
			} else {
				fragment.medicineList.setVisibility(View.GONE);
				fragment.noneMedicineText.setVisibility(View.VISIBLE);
			}
		}
		// Runs for a null record too, so the panel closes whether or not anything was added.
		fragment.medicinePanel.dismiss();
	}
}
