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
	public void onMedicineSelected(EMR.DrugInfo medicine)
	{
		// A null selection leaves the fields as they were, but the presenter is closed either way.
		if (medicine != null)
		{
			medicineActivity.drugId = medicine.drugInfoId;
			medicineActivity.medicineNameView.setText(medicine.drugName);
			medicineActivity.vendorNameView.setText(medicine.manufacturer);
			// The vendor name is shown only once a medicine has been chosen.
			medicineActivity.vendorNameView.setVisibility(View.VISIBLE);
		}
		
		medicineActivity.presenter.close();
	}
}
