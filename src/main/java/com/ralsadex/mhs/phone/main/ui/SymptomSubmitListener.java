/*
 * Turns the ticked symptoms into a comma-joined id list and a description joined with 、. It walks
 * a single key iterator so both strings keep the same order, then opens the consult page with them
 * and the owner's sex and age. An empty selection only shows a toast.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.Toast;

import com.ralsadex.mhs.phone.db.bean.SymptomBean;

import java.util.Iterator;

/**
 * 提交点击监听器
 */
class SymptomSubmitListener implements View.OnClickListener
{
	/**
	 * 拥有者
	 */
	final DepartmentDiagnosisFragment owner;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 */
	SymptomSubmitListener(DepartmentDiagnosisFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		if (owner.selectedSymptoms.isEmpty())
		{
			Toast.makeText(owner.getActivity(), "请选择症状", Toast.LENGTH_SHORT).show();
			return;
		}

		StringBuffer desc = new StringBuffer();
		StringBuffer ids = new StringBuffer();

		Iterator<Long> iter = owner.selectedSymptoms.keySet().iterator();

		while (iter.hasNext())
		{
			Long id = iter.next();
			ids.append(id);
			SymptomBean symp = owner.selectedSymptoms.get(id);

			desc.append(symp.symptom);
			// Separators go only between items; for example, ids 3 and 7 give "3,7", and the order
			// follows the HashMap's iteration.
			if (iter.hasNext())
			{
				desc.append("、");
				ids.append(",");
			}
		}

		// 调转到子诊部咨询页面
		ActivityLauncher.startConsultPage(owner.getActivity(), owner.male, owner.age,
				ids.toString(), desc.toString());
	}
}
