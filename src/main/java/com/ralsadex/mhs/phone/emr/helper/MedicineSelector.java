package com.ralsadex.mhs.phone.emr.helper;

import android.app.Activity;
import android.view.View;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dialog.MedicineSelectDialog;

/**
 * Picks one of the medicines already entered (EMRAddDiseaseDetails) through MedicineSelectDialog;
 * the selected index is the dialog's mode (MedicineSelectDialog.TYPE_HISTORY or TYPE_TREATMENT).
 */
public class MedicineSelector implements MedicineSelectDialog.OnMedicineSelectedListener {

	public interface SelectionListener {
		void onSelect(int drugId, String vendorName, String drugName);
	}

	private final MedicineSelectDialog dialog;
	private SelectionListener listener;
	private int selectedIndex = MedicineSelectDialog.TYPE_HISTORY;

	public MedicineSelector(Activity activity, View anchor) {
		dialog = new MedicineSelectDialog(activity, anchor);
		dialog.setListener(this);
	}

	public void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public void show() {
		dialog.setMode(selectedIndex);
		dialog.show();
	}

	/** The dialog's result: timestamp holds the drug id, title its name and note its vendor. */
	@Override
	public void onMedicineSelected(EMR.EmrAttachment result) {
		dialog.dismiss();
		if (listener != null && result != null) {
			listener.onSelect(result.timestamp.intValue(), result.note, result.title);
		}
	}
}
