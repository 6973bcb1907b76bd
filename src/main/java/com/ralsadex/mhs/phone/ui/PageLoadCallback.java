/*
 * Applies one page of results to a ListLoader. It marks the end of the list when the last page or
 * an empty page arrives and drops the footer view. It then either appends the records and
 * refreshes the wrapped adapter or passes a failing result code to ErrorHandler.
 */
package com.ralsadex.mhs.phone.ui;

import android.widget.BaseAdapter;

import com.ralsadex.mhs.android.tools.ErrorHandler;

import java.util.List;

class PageLoadCallback implements ListLoader.LoadCallback {
    final ListLoader owner;

    PageLoadCallback(ListLoader listLoader) {
        this.owner = listLoader;
    }

    @Override
    public void onPageLoaded(Integer resultCode, int total, int pageCount, int pageNo, List records) {
        // loading is set on every callback and cleared only on an error result.
        this.owner.loading = true;
        // For example pageCount 3 with pageNo 3 marks the end, as does any pageNo past pageCount.
        if (pageCount <= pageNo) {
            this.owner.reachedEnd = true;
        }
        if (this.owner.listView.getFooterViewsCount() > 0) {
            this.owner.listView.removeFooterView(this.owner.footerView);
        }
        if (resultCode.intValue() == ErrorHandler.CODE_OK) {
            if (records == null || records.size() <= 0) {
                this.owner.reachedEnd = true;
            } else {
                this.owner.dataList.addAll(records);
                ((BaseAdapter) this.owner.listView.getWrapperdAdapter()).notifyDataSetChanged();
            }
        } else {
            this.owner.loading = false;
            ErrorHandler.handleError(this.owner.context, resultCode.intValue());
        }
    }
}
