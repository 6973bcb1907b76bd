package com.ralsadex.mhs.phone.emr.ui;

/** The image grid of EMRAddDisease's diagnosis part (owner type 2). */
class DiagnoseItemClickListener extends SymptomItemClickListener {

	DiagnoseItemClickListener(EMRAddDisease activity) {
		super(activity, 2);
	}
}
