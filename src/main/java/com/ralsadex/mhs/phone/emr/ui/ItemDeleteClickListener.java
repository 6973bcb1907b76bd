/*
 * Runs when the delete confirmation is accepted. It reads the note on the fragment's selectedItem
 * to choose the allergy, vaccine or medicine DAO. It then marks that record deleted by id, reloads
 * the matching section, and closes the dialog.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.view.View;

class ItemDeleteClickListener implements View.OnClickListener {

	final HealthHistoryFragment fragment;
	
	ItemDeleteClickListener(HealthHistoryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// These strings must equal the notes that HealthHistoryFragment and ItemLongClickListener
		// write; selectedItem must already have been set by the last long press.
		if ("allergy".equals(fragment.selectedItem.getNote())) {
			fragment.allergyDao.open();
			try {
				fragment.allergyDao.markDeleted(fragment.selectedItem.getId());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				fragment.allergyDao.close();
			}
			// Reloading allergies chains on to vaccines and medicines; the later branches reload
			// fewer sections.
			fragment.new AllergyLoadTask().execute(new Integer[] {fragment.personId});

		} else if ("vaccine".equals(fragment.selectedItem.getNote())) {
			fragment.vaccineDao.open();
			try {
				fragment.vaccineDao.markDeleted(fragment.selectedItem.getId());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				fragment.vaccineDao.close();
			}
			fragment.new VaccineLoadTask().execute(new Integer[] {fragment.personId});
		} else if ("medicine".equals(fragment.selectedItem.getNote())) {
			fragment.medicineDao.open();
			try {
				fragment.medicineDao.markDeleted(fragment.selectedItem.getId());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				fragment.medicineDao.close();
			}
			fragment.new MedicineLoadTask().execute(new Integer[] {fragment.personId});
		}
		// The dialog closes even when the note matches none of the three.
		fragment.confirmDialog.dismiss();
	
	}
}
