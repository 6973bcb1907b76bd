package com.ralsadex.mhs.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * A RefreshListView (its pull-down header is the list's first row) that asks for the next page when
 * scrolled to its end, one request at a time (loadComplete ends one). A page shorter than the page
 * size (setResultSize) ends the asking.
 */
public class SlideListView extends RefreshListView {

	public interface OnLoadListener {
		void onLoadMore();
	}

	private OnLoadListener loadListener;
	private int pageSize = 20;
	private boolean loading;
	private boolean hasMore = true;

	public SlideListView(Context context) {
		super(context);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	/** The number of results of the page that came; fewer than a page means the last one. */
	public void setResultSize(int size) {
		hasMore = size >= pageSize;
	}

	public void loadComplete() {
		loading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		int items = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		if (loadListener != null && items > 0 && hasMore && !loading
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			loadListener.onLoadMore();
		}
	}
}
