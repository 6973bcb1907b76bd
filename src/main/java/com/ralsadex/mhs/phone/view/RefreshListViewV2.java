/*
 * Extends the pull-down list with load-more at the bottom, driven by its own OnRefreshListener.
 * That interface is separate from the superclass's and is set through an overload of
 * setOnRefreshListener. A pull-down reaches onRefreshAction(ACTION_REFRESH) through the
 * isPullDownEnabled and onPullDownRefresh hooks. Reaching the last row shows a footer and calls
 * onRefreshAction(ACTION_LOAD_MORE). loadingMore stops a load-more from being requested again
 * until onRefreshComplete or a change in the adapter's data clears it.
 */
package com.ralsadex.mhs.phone.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.ralsadex.mhs.phone.R;

/**
 * A RefreshListView whose listener also loads more: scrolled to its end, it shows a "loading"
 * footer and calls onRefreshAction(ACTION_LOAD_MORE); pulled down, onRefreshAction(ACTION_REFRESH).
 * The listener says which of the two it allows at the moment. setState(action) or
 * onRefreshComplete() ends either; a change in the adapter's data ends a load-more.
 */
public class RefreshListViewV2 extends RefreshListView {

	public static final int ACTION_REFRESH = 1;
	public static final int ACTION_LOAD_MORE = 2;

	public interface OnRefreshListener {
		boolean isPullDownEnabled();

		boolean isPullUpEnabled();

		/** ACTION_REFRESH or ACTION_LOAD_MORE. */
		void onRefreshAction(int action);
	}

	private OnRefreshListener listener;
	private View footer;
	private boolean loadingMore;
	private ListAdapter observed;
	/**
	 * Any notifyDataSetChanged on the adapter counts as the end of a load-more, so callers that
	 * only update their data need not call setState.
	 */
	private final DataSetObserver pageObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			loadingMore = false;
			footer.setVisibility(View.GONE);
		}
	};

	public RefreshListViewV2(Context context) {
		super(context);
		init(context);
	}

	public RefreshListViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListViewV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footer = LayoutInflater.from(context).inflate(R.layout.list_loading_footer_core, this, false);
		footer.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Moves the observer to the new adapter, so changes in an old adapter no longer hide the
		// footer.
		if (observed != null) {
			observed.unregisterDataSetObserver(pageObserver);
		}
		observed = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(pageObserver);
		}
		super.setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	protected boolean isPullDownEnabled() {
		// Without a listener of this class the superclass rule applies, so a listener set through
		// the inherited setter still works.
		return listener != null ? listener.isPullDownEnabled() : super.isPullDownEnabled();
	}

	@Override
	protected void onPullDownRefresh() {
		if (listener != null) {
			listener.onRefreshAction(ACTION_REFRESH);
		} else {
			super.onPullDownRefresh();
		}
	}

	/** Ends the action (ACTION_REFRESH or ACTION_LOAD_MORE; any value ends both). */
	public void setState(int action) {
		onRefreshComplete();
	}

	public void completeRefresh(int action) {
		setState(action);
	}

	public void finishRefresh(int action) {
		setState(action);
	}

	public void setLoadState(int action) {
		setState(action);
	}

	/** The adapter given to setAdapter (inside the header/footer wrapper). */
	public android.widget.ListAdapter getWrapperdAdapter() {
		android.widget.ListAdapter a = getAdapter();
		return a instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Override
	public void onRefreshComplete() {
		loadingMore = false;
		if (footer != null) {
			footer.setVisibility(View.GONE);
		}
		super.onRefreshComplete();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Requires at least one data row besides the header and footer, and the last row on
		// screen; isPullUpEnabled is asked last, only when a load would otherwise start.
		if (listener != null && !loadingMore && !isRefreshing() && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount && listener.isPullUpEnabled()) {
			// Set before the call so scroll events during the load do not request it again.
			loadingMore = true;
			footer.setVisibility(View.VISIBLE);
			listener.onRefreshAction(ACTION_LOAD_MORE);
		}
	}
}
