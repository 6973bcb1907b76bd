/*
 * Appends the next page of free consultations to FreeOutcallFragment's existing items and adapter
 * when a load-more request returns. It also removes the loading footer and updates loadDone and
 * hasMore.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.jalroza.consultantionsdk.api.bean.PageResult;
import com.jalroza.consultantionsdk.api.callback.ConsultListCallback;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.chat.R;

class FreeOutcallLoadMoreCallback implements ConsultListCallback {
    final FreeOutcallFragment.LoadMoreListener owner;

    FreeOutcallLoadMoreCallback(FreeOutcallFragment.LoadMoreListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, PageResult pageResult) {
        Logger.debug("FreeOutcallFragment", "code=" + code);
        // loadDone is set to true before the result is inspected and set back to false only on
        // failure.
        owner.fragment.loadDone = true;
        // The footer is removed only when the list reports at least one footer view.
        if (owner.fragment.listView.getFooterViewsCount() > 0) {
            owner.fragment.listView.removeFooterView(owner.fragment.footerView);
        }
        if (code == 200 && pageResult != null && pageResult.data != null) {
            // Appending to the existing list and notifying the adapter keeps earlier rows in
            // place.
            owner.fragment.items.addAll(pageResult.data);
            owner.fragment.adapter.notifyDataSetChanged();
            // A non-empty page sets hasMore to true and an empty one sets it to false.
            if (pageResult.data.size() != 0) {
                owner.fragment.hasMore = true;
            } else {
                owner.fragment.hasMore = false;
            }
        } else {
            ToastUtils.showLong(owner.fragment.context, R.string.clinic_get_free_consult_fail);
            owner.fragment.loadDone = false;// 失败，可再次加载更多
            owner.fragment.hasMore = true;
        }
    }
}
