/*
 * Turns a tap on a symptom row into a SymptomQuery and opens the sub-symptom page for it.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.view.View;
import android.widget.ExpandableListView;

import com.ralsadex.mhs.phone.db.bean.SymptomBean;
import com.ralsadex.mhs.phone.main.ui.ActivityLauncher;

class SelfCheckChildClickListener implements ExpandableListView.OnChildClickListener {
	final SelfCheckFragment fragment;

	SelfCheckChildClickListener(SelfCheckFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView listView, View view, int groupPosition, int childPosition, long id) {
		SymptomBean bean = (SymptomBean) fragment.adapter.getChild(groupPosition, childPosition);
		if (bean != null) {
			SymptomQuery query = new SymptomQuery();
			query.part = bean.part;
			// partId comes from the fragment's DAO, looked up by the bean's part name.
			query.partId = fragment.drugDao.getPartId(bean.part);
			query.mainSymptom = bean.symptom;
			query.mainSymptomId = bean.sid;
			// sex and age are fixed values here, not taken from the bean or the fragment.
			query.sex = true;
			query.age = 30;
			ActivityLauncher.startSubSymptomPage(fragment.getActivity(), query);
		}
		// Returning true marks the click as handled even when the row had no bean.
		return true;
	}
}
