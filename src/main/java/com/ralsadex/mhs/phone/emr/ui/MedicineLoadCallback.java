/*
 * Receives the choice from the medicine select dialog, copies it into the add-medicine screen,
 * then dismisses the presenter.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.view.View;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dialog.MedicineSelectDialog;

class MedicineLoadCallback implements MedicineSelectDialog.OnMedicineSelectedListener
{
	final EMRAddMedicine medicineActivity;
	
	MedicineLoadCallback(EMRAddMedicine medicine)
	{
		medicineActivity = medicine;
	}
	
	@Override
	public void onMedicineSelected(EMR.EmrAttachment medicine)
	{
		// A null selection leaves the screen unchanged but still dismisses the dialog.
		if (medicine != null)
		{
			// The attachment's timestamp is what gets stored as the drug id.
			medicineActivity.drugId = medicine.timestamp;
			medicineActivity.medicineNameView.setText(medicine.title);
			medicineActivity.vendorNameView.setText(medicine.note);
			medicineActivity.vendorNameView.setVisibility(View.VISIBLE);
		}
		
		medicineActivity.presenter.dismiss();
	}
}
