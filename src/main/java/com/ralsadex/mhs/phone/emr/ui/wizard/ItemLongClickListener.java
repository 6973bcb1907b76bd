/*
 * Turns a long press on any of the three history lists into a pending deletion. It stores the
 * pressed entry in the fragment's selectedEntry and opens the shared confirm dialog.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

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
		if(v.getTag() instanceof SelectableListAdapter.ViewHolder) {
			SelectableListAdapter.ViewHolder holder = (SelectableListAdapter.ViewHolder) v.getTag();
			fragment.selectedEntry = (RecordEntry) holder.deleteView.getTag();
			fragment.confirmDialog.show();
		} else if(v.getTag() instanceof MedicalHistoryAdapter.MedicalHistoryViewHolder) {
			// Medicine rows carry no RecordEntry, so one is built with note "medicine", which
			// ItemDeleteListener uses to pick the medicine list.
			fragment.selectedEntry= new RecordEntry();
			fragment.selectedEntry.setNote("medicine");
			fragment.selectedEntry.setId(((MedicalHistoryAdapter.MedicalHistoryViewHolder) v.getTag()).sourceId);
			fragment.confirmDialog.show();
		}
		return false;
	}
}
