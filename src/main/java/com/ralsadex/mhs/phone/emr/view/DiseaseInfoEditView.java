package com.ralsadex.mhs.phone.emr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ralsadex.mhs.phone.emr.R;

import java.util.List;

/**
 * Editor of one part of a disease record (symptom, diagnosis or treatment): a description, the
 * severity (symptoms only), the attached images and, for a treatment, its medicines.
 */
public class DiseaseInfoEditView extends LinearLayout {

	public AttachmentGridView attachmentView;
	public TreatmentMedListView medicineListView;

	private EditText descriptionEdit;
	private RadioGroup severityGroup;

	public DiseaseInfoEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.view_disease_info_edit, this);
		descriptionEdit = (EditText) findViewById(R.id.edit_description);
		severityGroup = (RadioGroup) findViewById(R.id.opt_severity);
		attachmentView = (AttachmentGridView) findViewById(R.id.grid_attachment);
		medicineListView = (TreatmentMedListView) findViewById(R.id.view_med_treatment);
	}

	public void setEditDescriptionHint(String hint) {
		descriptionEdit.setHint(hint);
	}

	public void setOptSeverityShow(boolean show) {
		severityGroup.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public String getDescription() {
		return descriptionEdit.getText().toString().trim();
	}

	/** The checked severity option: 0 mild, 1 moderate, 2 severe. */
	public int getSeverity() {
		return Math.max(0, severityGroup.indexOfChild(severityGroup.findViewById(severityGroup.getCheckedRadioButtonId())));
	}

	/**
	 * true when a description is written; when it is not required, also when nothing at all was
	 * entered (no image besides the "add" cell, no medicine), so an untouched part may be skipped.
	 */
	public boolean checkInput(boolean required) {
		if (getDescription().length() > 0) {
			return true;
		}
		if (required) {
			return false;
		}
		List<?> drugs = medicineListView.getTreatmentDrugList();
		return attachmentView.getAttachmentList().size() <= 1 && (drugs == null || drugs.isEmpty());
	}
}
