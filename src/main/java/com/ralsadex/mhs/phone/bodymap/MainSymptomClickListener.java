/*
 * Stores the tapped main symptom in the shared query and opens the sub-symptom page with that
 * query.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.db.bean.SymptomBean;
import com.ralsadex.mhs.phone.main.ui.ActivityLauncher;

// 主症状点击事件处理
class MainSymptomClickListener implements AdapterView.OnItemClickListener {
	final SymptomFragment symptomFragment;
	MainSymptomClickListener(SymptomFragment symptomFragment) {
		this.symptomFragment = symptomFragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id comes from SymptomAdapter.getItemId, which returns the symptom's sid, so it
		// serves directly as the main symptom id.
		symptomFragment.query.mainSymptomId = id;
		SymptomBean item = (SymptomBean) symptomFragment.adapter.getItem(position);
		symptomFragment.query.mainSymptom = item.symptom;
		// 切换到查询画面
		ActivityLauncher.startSubSymptomPage(symptomFragment.getActivity(), 
				symptomFragment.query);
	}
}
