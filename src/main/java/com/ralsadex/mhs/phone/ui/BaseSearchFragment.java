/*
 * Maps the hooks of SearchListFragment onto this class's own hook names and seals the mapped ones
 * as final. initFragmentConfig calls initPageName, initTitleBar calls initViews, initListStyle
 * calls initHints, getTitleResId returns getResultOverviewRes and onDoctorClick calls
 * onResultClick. requestSearch calls search and passes each ResultListener page straight on to the
 * PageCallback unchanged.
 */
package com.ralsadex.mhs.phone.ui;

import com.ralsadex.mhs.phone.ui.adapter.BaseSearchAdapter;
import com.ralsadex.mhs.phone.ui.adapter.ItemAdapter;

import java.util.List;

/**
 * The search page under the hook names some pages use: search, onResultClick, initHints,
 * getResultOverviewRes, a ResultListener, and emptyText for the tip.
 */
public abstract class BaseSearchFragment<T> extends SearchListFragment<T> {

	/** Told one page of results. */
	public interface ResultListener<T> {
		void onResult(int status, int totalRow, int currentPage, int totalPage, List<T> data);
	}

	protected android.widget.TextView emptyText;

	protected abstract void search(String keyword, int page, int pageSize, ResultListener<T> listener);

	protected abstract void onResultClick(int position, T item);

	protected abstract int getResultOverviewRes();

	protected abstract BaseSearchAdapter<T> createAdapter(List<T> data, String keyword);

	protected void initPageName() {
	}

	protected void initViews() {
		// Calls the base class's initTitleBar, so a subclass that overrides initViews without
		// calling super skips that setup.
		super.initTitleBar();
	}

	protected void initHints() {
	}

	@Override
	protected final void initFragmentConfig() {
		initPageName();
	}

	@Override
	protected final void initTitleBar() {
		// emptyText is assigned before initViews runs, so subclasses can use it there.
		emptyText = emptyView;
		initViews();
	}

	@Override
	protected final void initListStyle() {
		initHints();
	}

	@Override
	protected final int getTitleResId() {
		return getResultOverviewRes();
	}

	@Override
	protected final void onDoctorClick(int position, T item) {
		onResultClick(position, item);
	}

	@Override
	protected final void requestSearch(String keyword, int page, int pageSize, final PageCallback<T> listener) {
		// Every argument of a page is forwarded in the same order.
		search(keyword, page, pageSize, new ResultListener<T>() {
			@Override
			public void onResult(int status, int totalRow, int currentPage, int totalPage, List<T> data) {
				listener.onPageLoaded(status, totalRow, currentPage, totalPage, data);
			}
		});
	}
}
