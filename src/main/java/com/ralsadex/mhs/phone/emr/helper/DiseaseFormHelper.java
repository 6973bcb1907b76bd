package com.ralsadex.mhs.phone.emr.helper;

import android.app.Activity;
import android.view.View;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;

/**
 * Header of the local disease forms (EMRAddDisease, EMRAddDiseaseDetails, EMRDiseaseReviewAct): the
 * bar that holds txt_title takes the theme's title-bar colour.
 */
public class DiseaseFormHelper {

	public DiseaseFormHelper(Activity activity, View root) {
		View title = root.findViewById(R.id.txt_title);
		if (title != null && title.getParent() instanceof View) {
			((View) title.getParent()).setBackgroundColor(ThemeManager.getInstance(activity).getColor(activity, "title_bar_bg"));
		}
	}
}
