/*
 * Routes clicks from DiseaseFragment's sex/age panel and sub-symptom panel by view id. The sex/age
 * panel edits draft values, which are copied into the query, and a new diagnosis is started, only
 * on confirm. The sub-symptom panel works with CheckItemClickListener, whose two lists record
 * checkMap changes made while the panel is open. Confirm discards these records and queries again
 * with checkMap as edited; cancel uses them to undo the edits.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.view.View;

import com.ralsadex.mhs.phone.db.bean.SymptomBean;
import com.ralsadex.mhs.phone.modules.R;

// 面板点击处理
class PanelClickListener implements View.OnClickListener {
	final DiseaseFragment diseaseFragment;
	PanelClickListener(DiseaseFragment diseaseFragment) {
		this.diseaseFragment = diseaseFragment;
	}
	
	@Override
	public void onClick(View v) {
		// selectedAge and sexSelected are drafts. query.age and query.sex change only on vSAOk, and
		// cancel resets the drafts from the query.
		int id = v.getId();
		if (id == R.id.vSexAge) {
			// 显示性别年龄选择框
			this.diseaseFragment.selectedAge = diseaseFragment.query.age;
			this.diseaseFragment.sexSelected = diseaseFragment.query.sex;
			this.diseaseFragment.sexAgePanel.setVisibility(View.VISIBLE);
			// query.age must be set before the panel opens, because intValue is called on it; the
			// wheel index is age plus one, matching AgeWheelListener.
			this.diseaseFragment.ageWheel.setCurrentItem(diseaseFragment.query.age.intValue() + 1);
			this.diseaseFragment.updateSexSelection(diseaseFragment.query.sex);
		} else if (id == R.id.vSexNone) {
			// 设置无性别选择
			this.diseaseFragment.sexSelected = null;
			this.diseaseFragment.updateSexSelection(this.diseaseFragment.sexSelected);
		} else if (id == R.id.vSexMale) {
			// 设置男性
			this.diseaseFragment.sexSelected = true;
			this.diseaseFragment.updateSexSelection(this.diseaseFragment.sexSelected);
		} else if (id == R.id.vSexFemale) {
			// 设置女性
			this.diseaseFragment.sexSelected = false;
			this.diseaseFragment.updateSexSelection(this.diseaseFragment.sexSelected);
		} else if (id == R.id.vSAOk) {
			// 确定性别年龄选择框
			this.diseaseFragment.query.age = diseaseFragment.selectedAge;
			this.diseaseFragment.query.sex = diseaseFragment.sexSelected;
			this.diseaseFragment.sexAgePanel.setVisibility(View.GONE);
			this.diseaseFragment.sexAgeText.setText(this.diseaseFragment.formatSexAge(this.diseaseFragment.query));
			// 进行查询
			diseaseFragment.requestDiagnosis(diseaseFragment.query);
		} else if (id == R.id.vSACancel  || id == R.id.vSexAgePanelBlank) {
			// 取消性别年龄选择框
			this.diseaseFragment.selectedAge = diseaseFragment.query.age;
			this.diseaseFragment.sexSelected = diseaseFragment.query.sex;
			this.diseaseFragment.sexAgePanel.setVisibility(View.GONE);
		} else if (id == R.id.vMainSymptom) {
			// 显示子症状面板
			if (diseaseFragment.query.subSymptomList != null 
					&& diseaseFragment.query.subSymptomList.size() > 0) {
				// 隐藏友情提示
				this.diseaseFragment.subSymptomLoadFail.setVisibility(View.GONE);
			} else {
				// 显示友情提示
				this.diseaseFragment.subSymptomLoadFail.setVisibility(View.VISIBLE);
			}
			this.diseaseFragment.subSymptomPanel.setVisibility(View.VISIBLE);
			// 刷新子症状面板
			this.diseaseFragment.subSymptomAdapter.setItems(diseaseFragment.query.subSymptomList);
			diseaseFragment.subSymptomAdapter.notifyDataSetChanged();
			// 清除之前遗留的子症状选择数据
			this.diseaseFragment.subSymptoms.clear();
			this.diseaseFragment.selectedSymptoms.clear();
		} else if (id == R.id.vSSOk) {
			// 子症状面板确定查询
			this.diseaseFragment.subSymptomPanel.setVisibility(View.GONE);
			// 清除之前遗留的子症状选择数据
			this.diseaseFragment.selectedSymptoms.clear();
			this.diseaseFragment.subSymptoms.clear();
			// 重新查询
			diseaseFragment.requestDiagnosis(diseaseFragment.query);
		} else if (id == R.id.vSSCancel || id == R.id.vSubSymptomPanelBlank) {
			// 子症状面板取消查询
			this.diseaseFragment.subSymptomPanel.setVisibility(View.GONE);
			// 更新已选择的症状，从查询症状中移除
			for (int i = 0; i < this.diseaseFragment.selectedSymptoms.size(); i++) {
				SymptomBean item = this.diseaseFragment.selectedSymptoms.get(i);
				this.diseaseFragment.query.checkMap.remove(item.sid);
			}
			// 清除之前的选择数据，因为没有确定二级症状
			this.diseaseFragment.selectedSymptoms.clear();
			
			// 还原到原始状态
			for (int i = 0; i < this.diseaseFragment.subSymptoms.size(); i++) {
				SymptomBean item = this.diseaseFragment.subSymptoms.get(i);
				this.diseaseFragment.query.checkMap.put(item.sid, item);
			}
			this.diseaseFragment.subSymptoms.clear();
		}
	}
}
