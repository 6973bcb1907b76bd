package com.ralsadex.mhs.phone.emr.ui;

/** The image grid of EMRAddDisease's treatment part (owner type 3). */
class TreatmentItemClickListener extends SymptomItemClickListener {

	TreatmentItemClickListener(EMRAddDisease activity) {
		super(activity, 3);
	}
}
