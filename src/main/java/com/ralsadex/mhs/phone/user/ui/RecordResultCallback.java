/*
 * Applies one page of consult records to RecordFragment. It appends successful results and
 * advances pageIndex, then updates the list's paging numbers and redraws.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.db.bean.ConsultBean;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

 class RecordResultCallback implements UserHttpService.OnItemsCallback{
	
	final RecordFragment fragment;

	@Override
	public void onResult(Integer statusCode, List<ConsultBean> records) {
		fragment.hideProgress();
		// A reply that arrives while pageIndex is still 0 clears the list first, even when the
		// request failed.
		if (fragment.pageIndex < 1l) {
			fragment.adapter.records.clear();
		}
		if (statusCode.intValue() == 200 && records != null) {
			fragment.pageIndex++;
			fragment.adapter.records.addAll(records);
		} else {
			ErrorHandler.showError(fragment.context, statusCode.intValue());
		}
		if (fragment.adapter.records.size() < 1) {
			fragment.showProgressOverlay(R.id.vContentView, R.string.user_center_record_enpty);
		}
		// With two successful pages of 10, the list gets 2*10 = 20 as its page size and the actual
		// count, for example 17, as its result size.
		fragment.recordList.setPageSize(Long.valueOf(fragment.pageIndex * fragment.pageSize).intValue());
		fragment.recordList.setResultSize(fragment.adapter.records.size());
		fragment.recordList.loadComplete();
		fragment.adapter.notifyDataSetChanged();
	}

	RecordResultCallback(RecordFragment fragment) {
		super();
		this.fragment = fragment;
	}

}
