/*
 * Handles the OK button of the fragment's delete dialog. It removes the entry held in
 * selectedEntry from the allergy, vaccine or medicine list chosen by the entry's note, then
 * rebinds that adapter. If the list is now empty, it hides the list and shows the block's none
 * text. It relies on ItemLongClickListener having set selectedEntry first.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.view.View;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.model.RecordEntry;

import java.util.Iterator;

class ItemDeleteListener implements View.OnClickListener {
	final HealthHistoryFragment fragment;
	
	ItemDeleteListener(HealthHistoryFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if("allergy".equals(fragment.selectedEntry.getNote())) {
			Iterator<RecordEntry> i = fragment.allergies.iterator();
			while(i.hasNext()) {
				RecordEntry e = i.next();
				// Only the first entry with a matching id is removed; any later entries with the
				// same id stay.
				if(e.getId() == fragment.selectedEntry.getId()) {
					i.remove();
					break;
				}
			}
			fragment.allergyAdapter.setItems(fragment.allergies);
			fragment.allergyAdapter.notifyDataSetChanged();
			// update view
			if (fragment.allergies.size() < 1) {
				fragment.allergyList.setVisibility(View.GONE);
				fragment.noneAllergyText.setVisibility(View.VISIBLE);
			}
		} else if("vaccine".equals(fragment.selectedEntry.getNote())) {
			Iterator<RecordEntry> i = fragment.vaccines.iterator();
			while(i.hasNext()) {
				RecordEntry e = i.next();
				if(e.getId() == fragment.selectedEntry.getId()) {
					i.remove();
					break;
				}
			}
			fragment.vaccineAdapter.setItems(fragment.vaccines);
			fragment.vaccineAdapter.notifyDataSetChanged();
			// update view
			if (fragment.vaccines.size() < 1) {
				fragment.vaccineList.setVisibility(View.GONE);
				fragment.noneVaccineText.setVisibility(View.VISIBLE);
			}
		} else if("medicine".equals(fragment.selectedEntry.getNote())) {
			Iterator<EMR.Allergy> i = fragment.medicines.iterator();
			while(i.hasNext()) {
				EMR.Allergy e = i.next();
				// Medicine entries are matched by their id field against the sourceId that
				// ItemLongClickListener copied into selectedEntry.
				if(e.id.intValue() == fragment.selectedEntry.getId()) {
					i.remove();
					break;
				}
			}
			fragment.medicineAdapter.setItems(fragment.medicines);
			fragment.medicineAdapter.notifyDataSetChanged();
			// update view
			if (fragment.medicines.size() < 1) {
				fragment.medicineList.setVisibility(View.GONE);
				fragment.noneMedicineText.setVisibility(View.VISIBLE);
			}
		}
		// The dialog is dismissed even when the note matches no list and nothing was removed.
		fragment.confirmDialog.dismiss();
	}
}
