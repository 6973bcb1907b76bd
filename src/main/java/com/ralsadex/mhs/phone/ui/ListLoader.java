package com.ralsadex.mhs.phone.ui;

import android.content.Context;
import android.view.View;

import com.ralsadex.mhs.phone.view.RefreshListViewV2;

import java.util.List;

/**
 * The state of a list loaded page by page: the rows so far, the list with its loading footer,
 * whether a page is being loaded and whether the last page was reached. PageLoadCallback appends
 * each page that arrives.
 */
public class ListLoader {

    /** Told one page: the status (200 when loaded), the total of rows, the number of pages, this page's number and its rows. */
    public interface LoadCallback {
        void onPageLoaded(Integer resultCode, int total, int pageCount, int pageNo, List records);
    }

    Context context;
    RefreshListViewV2 listView;
    View footerView;
    List dataList;
    boolean loading;
    boolean reachedEnd;
}
