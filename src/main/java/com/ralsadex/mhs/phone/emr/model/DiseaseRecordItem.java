package com.ralsadex.mhs.phone.emr.model;

import com.ralsadex.mhs.phone.emr.EMR;

/**
 * One row of the disease review (EMRDiseaseReviewAct): a symptom (view type 1), a diagnosis (2) or
 * a treatment (3) of the course, with its text and date.
 */
public class DiseaseRecordItem {
	private int id;
	private int viewType;
	private String description;
	private String createDate;

	/** A symptom row (symptom table: label is the description). */
	public DiseaseRecordItem(EMR.Treatment symptom) {
		this(symptom.id, symptom.label, symptom.createDate);
	}

	/** A diagnosis row (diagnose table: caption is the diagnosis). */
	public DiseaseRecordItem(EMR.Diagnose diagnose) {
		this(diagnose.id, diagnose.caption, diagnose.createDate);
	}

	/** A treatment row (treatment table: title is the treatment). */
	public DiseaseRecordItem(EMR.TreatmentRecord treatment) {
		this(treatment.id, treatment.title, treatment.createDate);
	}

	private DiseaseRecordItem(Integer id, String description, String createDate) {
		this.id = id == null ? 0 : id;
		this.description = description;
		this.createDate = createDate;
	}

	public int getId() {
		return id;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getDescription() {
		return description;
	}

	public String getCreateDate() {
		return createDate;
	}
}
