/*
 * Handles the first page of the free-consultation list for FreeOutcallFragment. On success it
 * replaces the fragment's items and adapter, shows the total conversation count, stores the page
 * total and decides whether more pages exist. On failure it shows a toast and leaves more loading
 * allowed. Either way it ends the pull-to-refresh.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.jalroza.consultantionsdk.api.bean.PageResult;
import com.jalroza.consultantionsdk.api.callback.ConsultListCallback;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.doctor.adapter.FreeConsultAdapter;

class FreeOutcallListCallback implements ConsultListCallback {
    final FreeOutcallFragment fragment;

    FreeOutcallListCallback(FreeOutcallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, PageResult pageResult) {
        Logger.debug("FreeOutcallFragment", "免费咨询列表code=" + code);
        // Loading is hidden before the result is checked, so it also closes on failure.
        fragment.hideLoading();
        if (code == 200 && pageResult != null && pageResult.data != null) {
            //更新列表 message
            fragment.items = pageResult.data;
            // The adapter is replaced rather than notified because items now refers to a new list
            // object. Later load-more pages are appended to this same list.
            fragment.adapter = new FreeConsultAdapter(fragment.context, fragment.items, 1,"");
            fragment.listView.setAdapter(fragment.adapter);
            //更新总条数
            fragment.totalText.setText(String.format(fragment.context.getString(R.string.clinic_curr_conversation), pageResult.totalRow));
            fragment.totalPage = pageResult.totalPage;
            // hasMore becomes true exactly when the page came back full, e.g. pageSize 20 with 20
            // items returned; a short page is the last one.
            if (fragment.items.size() == fragment.pageSize)
                fragment.hasMore = true;
            else
                fragment.hasMore = false;
        } else {
            ToastUtils.showLong(fragment.context, R.string.clinic_get_free_consult_fail);
            fragment.hasMore = true;//可再次加载更多
        }
        //停止刷新
        fragment.listView.onRefreshComplete();

    }

}
