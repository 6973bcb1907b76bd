package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens disease detail for a tapped row.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	final SelfCheckDiseasesFragment owner;

	ItemClickListener(SelfCheckDiseasesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 启动疾病详情
		// Row 0 is the header, so row n shows items[n - 1]; the header and rows past the items
		// open nothing.
		if (owner.items != null && position > 0 && position <= owner.items.size()) {
			Long diseaseId = owner.items.get(position - 1).id;
			ActivityLauncher.startDiseaseInfo(owner.getActivity(), diseaseId);
		}
	}

}
