/*
 * Applies a diagnosis response to DiseaseFragment and the shared SymptomQuery. On status 200 with
 * diseases, it rebuilds the fragment's disease list and refreshes its adapter. In every other case
 * it clears the list and shows a no-disease overlay over the content view. Related symptoms from
 * the response, minus the main symptom, become the query's subSymptomList, which
 * PanelClickListener later shows in the sub-symptom panel.
 */
package com.ralsadex.mhs.phone.bodymap;

import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.http.DiagnosisModels;
import com.ralsadex.mhs.phone.http.bean.diagnosis.disease.DiseaseItem;
import com.ralsadex.mhs.phone.db.bean.SymptomBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.ArrayList;

// 诊断结果处理器
class DiagnosisResultHandler implements ApiClient.ResponseHandler {
	final DiseaseFragment diseaseFragment;
	final SymptomQuery query;
	DiagnosisResultHandler(DiseaseFragment diseaseFragment,
			SymptomQuery query) {
		this.diseaseFragment = diseaseFragment;
		this.query = query;
	}

	@Override
	public void onDiagnosisResult(Integer statusCode,
			DiagnosisModels.DiagnosisResult result) {
		// The progress indicator is hidden before the status is checked, so it goes away on
		// success and failure alike.
		this.diseaseFragment.hideProgress();
		if (statusCode.intValue() == 200) {
			// 数据返回
			if (result != null) {
				if (result.possibleDiseases != null
						&& result.possibleDiseases.length > 0) {
					// 关闭遮罩层
					this.diseaseFragment.dismissProgressOverlay();
					// A new list replaces the old one, so diseases from an earlier query are not
					// mixed in; each entry copies id, name, desc and probability.
					this.diseaseFragment.diseases = new ArrayList<DiseaseItem>();
					for (int i = 0; i < result.possibleDiseases.length; i++) {
						DiseaseItem item = new DiseaseItem();
						item.id = result.possibleDiseases[i].id;
						item.name = result.possibleDiseases[i].name;
						item.desc = result.possibleDiseases[i].desc;
						item.probability = result.possibleDiseases[i].probability;
						this.diseaseFragment.diseases.add(item);
					}
					// 回调显示数据
					this.diseaseFragment.diseaseAdapter.notifyDataSetChanged();
				} else {
					// 显示无查询数据
					this.diseaseFragment.diseases = null;
					this.diseaseFragment.diseaseAdapter.notifyDataSetChanged();
					this.diseaseFragment.showProgressOverlay(R.id.vContentBodyView,
							R.string.main_sd_no_disease);
				}
				// When relatedSymptoms is null, the previous subSymptomList is kept, unlike the
				// failure branches below, which reset it to empty.
				if (result.relatedSymptoms != null) {
					// 相关联症状
					ArrayList<SymptomBean> subSymptomList = new ArrayList<SymptomBean>();
					for (int i = 0; i < result.relatedSymptoms.length; i++) {
						SymptomBean item = new SymptomBean();
						item.sid = result.relatedSymptoms[i].id;
						item.symptom = result.relatedSymptoms[i].name;
						// Both ids are Long objects, so they are compared by value with equals;
						// the main symptom is left out because it is already the query's base.
						if (!item.sid.equals(this.query.mainSymptomId)) {
							// 去除主症状
							subSymptomList.add(item);
						}
					}
					// 更新查询选择症状
					this.query.subSymptomList = subSymptomList;
				}
			} else {
				// 显示无查询数据
				this.diseaseFragment.diseases = null;
				// A 200 response with no body is handled like an empty result, and any
				// sub-symptoms from an earlier response are dropped.
				this.diseaseFragment.diseaseAdapter.notifyDataSetChanged();
				this.diseaseFragment.showProgressOverlay(R.id.vContentBodyView,
						R.string.main_sd_no_disease);
				// 更新查询选择症状
				this.query.subSymptomList = new ArrayList<SymptomBean>();
			}
		} else {
			// 显示无查询数据
			this.diseaseFragment.diseases = null;
			// Any status other than 200 ends the same way: no diseases, the overlay shown, and an
			// empty sub-symptom list.
			this.diseaseFragment.diseaseAdapter.notifyDataSetChanged();
			this.diseaseFragment.showProgressOverlay(R.id.vContentBodyView,
					R.string.main_sd_no_disease);
			// 更新查询选择症状
			this.query.subSymptomList = new ArrayList<SymptomBean>();
		}	
	}
}
