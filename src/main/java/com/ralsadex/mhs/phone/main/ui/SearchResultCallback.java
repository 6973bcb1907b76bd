/*
 * Completes the code search started by ClickHandler. A found drug fills name, vendor and drugId,
 * and a missing one shows a toast and clears the form.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.modules.R;

class SearchResultCallback implements ApiClient.SearchListener 
{
	final ClickHandler parent;
	
	SearchResultCallback(ClickHandler parent) 
	{
		this.parent = parent;
	}

	@Override
	public void onResult(Integer retCode, DrugBean bean) 
	{
		parent.fragment.hideProgress();
		// retCode is not checked; only a null bean counts as not found.
		if(bean != null)
		{
			parent.fragment.nameEdit.setText(bean.name);
			parent.fragment.vendorEdit.setText(bean.companyName);
			parent.fragment.drugId = bean.id;
		}
		else
		{
			ToastUtils.showToast(parent.fragment.getActivity(), R.string.main_appraise_drug_alert_no_durg)	;
			parent.fragment.resetForm();
		}
		// Runs on both paths, undoing the watcher removal made before the search started.
		parent.fragment.snEdit.addTextChangedListener(parent.fragment.textWatcher);
	}

}
