/*
 * Toggles a tapped sub-symptom in the query's checkMap while the sub-symptom panel is open. It
 * also records each change, so that PanelClickListener can keep the edits on confirm or undo them
 * on cancel.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ralsadex.mhs.phone.db.bean.SymptomBean;

import java.util.HashMap;

// 查选项目点击回调处理
class CheckItemClickListener implements AdapterView.OnItemClickListener {
	final DiseaseFragment diseaseFragment;
	CheckItemClickListener(DiseaseFragment diseaseFragment) {
		this.diseaseFragment = diseaseFragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<Long, SymptomBean> checkMap = this.diseaseFragment.query.checkMap;
		// The list's adapter must be a DiseaseFragment.SubSymptomAdapter, or this cast fails.
		SymptomBean item = (SymptomBean) ((DiseaseFragment.SubSymptomAdapter)parent.getAdapter()).getItem(position);
		if (item != null) {
			if (!checkMap.containsKey(item.sid)) {
				// 添加进选择症状列表
				checkMap.put(item.sid, item);
				// selectedSymptoms holds items checked in this panel session; cancel removes them
				// from checkMap again.
				this.diseaseFragment.selectedSymptoms.add(item);
							
			} else {
				// 从选择症状表中移除
				checkMap.remove(item.sid);
				// subSymptoms holds items unchecked in this panel session; cancel puts them back
				// into checkMap.
				this.diseaseFragment.subSymptoms.add(item);
			}
		}
		// 刷新输出
		((BaseAdapter)parent.getAdapter()).notifyDataSetChanged();
	}
}
