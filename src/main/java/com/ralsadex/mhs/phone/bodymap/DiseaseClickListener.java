/*
 * Opens the detail page for the tapped disease, using the id from the fragment's diseases list
 * that DiagnosisResultHandler fills.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.main.ui.ActivityLauncher;

// 疾病点击事件处理
class DiseaseClickListener implements AdapterView.OnItemClickListener {
	final DiseaseFragment diseaseFragment;
	DiseaseClickListener(DiseaseFragment diseaseFragment) {
		this.diseaseFragment = diseaseFragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// diseases is null after a failed or empty diagnosis; the bounds check ignores any
		// position outside the list.
		if (this.diseaseFragment.diseases != null
				&& position >= 0
				&& position < this.diseaseFragment.diseases.size()) {
			Long did = this.diseaseFragment.diseases.get(position).id;
			ActivityLauncher.startDiseaseInfo(this.diseaseFragment.getActivity(),
					did);
		}
	}
}
