/*
 * Turns a long press on a history row into a pending delete. It finds the record behind the row
 * from the view's tag, stores it as the fragment's selectedItem and shows the confirmation dialog.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.view.View;

import com.ralsadex.mhs.phone.emr.adapter.MedicalHistoryAdapter;
import com.ralsadex.mhs.phone.emr.adapter.SelectableListAdapter;
import com.ralsadex.mhs.phone.emr.model.RecordEntry;

class ItemLongClickListener implements View.OnLongClickListener {

	final HealthHistoryFragment fragment;
	
	ItemLongClickListener(HealthHistoryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onLongClick(View v) {
		if (v.getTag() instanceof SelectableListAdapter.ViewHolder) {
			SelectableListAdapter.ViewHolder viewHolder = (SelectableListAdapter.ViewHolder) v.getTag();
			// Allergy and vaccine rows carry their RecordEntry, note and id included, as the tag
			// of the holder's deleteView.
			fragment.selectedItem = (RecordEntry) viewHolder.deleteView.getTag();
			fragment.confirmDialog.show();
		} else if (v.getTag() instanceof MedicalHistoryAdapter.MedicalHistoryViewHolder) {
			// Medicine rows have no RecordEntry, so one is built with the medicine note and the
			// holder's itemId, letting ItemDeleteClickListener handle it the same way.
			fragment.selectedItem = new RecordEntry();
			fragment.selectedItem.setNote("medicine");
			MedicalHistoryAdapter.MedicalHistoryViewHolder medicineViewHolder = (MedicalHistoryAdapter.MedicalHistoryViewHolder) v.getTag();
			fragment.selectedItem.setId(medicineViewHolder.itemId);
			fragment.confirmDialog.show();
		}
		// Returns false in every case, so the long press is reported as not consumed.
		return false;
	}
	
}
