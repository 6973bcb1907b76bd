/*
 * Toggles the tapped symptom in the owner's selectedSymptoms by its sid, then asks the adapter to
 * redraw so the check box follows. Returning true marks the click as handled.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.ralsadex.mhs.phone.db.bean.SymptomBean;

/**
 * 子项目点击监听器
 */
class SymptomChildClickListener implements ExpandableListView.OnChildClickListener
{
	/**
	 * 拥有者
	 */
	final DepartmentDiagnosisFragment owner;

	SymptomChildClickListener(DepartmentDiagnosisFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id)
	{
		SymptomBean bean = (SymptomBean) owner.adapter.getChild(groupPosition, childPosition);

		if (bean != null)
		{
			// A second tap on the same symptom removes it, so each symptom is either ticked or
			// not.
			if (!owner.selectedSymptoms.containsKey(bean.sid))
			{
				owner.selectedSymptoms.put(bean.sid, bean);
			} else
			{
				owner.selectedSymptoms.remove(bean.sid);
			}
		}

		owner.adapter.notifyDataSetChanged();
		return true;
	}
}
