/*
 * Turns a tapped consult record into a case file bean and opens the chat screen for it through
 * ChatLauncher.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.db.bean.ConsultBean;
import com.ralsadex.mhs.phone.http.bean.casefile.CaseFileBean;

 class RecordItemClickListener implements AdapterView.OnItemClickListener{
	
	final RecordFragment fragment;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// 列表的首行为头部视图，数据下标需减一
		ConsultBean bean = (ConsultBean)fragment.adapter.getItem(position - 1);
		// A null bean from the adapter skips the launch; the numeric ids are narrowed to int with
		// intValue for the case bean.
		if (bean != null) {
			CaseFileBean caseBean = new CaseFileBean();

			caseBean.setId(bean.id.intValue());
			caseBean.setConsultId(bean.consultId + "");
			caseBean.setDoctorUserId(bean.doctorUserId.intValue());
			caseBean.setPatientId(bean.patientId.intValue());
			caseBean.setCreateTime(bean.createTime);
			// The question is copied only when it is non-empty; otherwise the case bean's question
			// is left unset.
			if (!TextUtils.isEmpty(bean.question)) {
				caseBean.setQuestion(bean.question + "");
			}
			caseBean.setRelatedDrugs(bean.relatedDrugs + "");
			caseBean.setConsultDesc(bean.consultDesc + "");

			ChatLauncher.launch(fragment.getActivity(), caseBean, "");
		}

	}

	RecordItemClickListener(RecordFragment fragment) {
		super();
		this.fragment = fragment;
	}

}
