/*
 * Runs a keyword search inside a paged list. The search button or the keyboard's search action
 * reads the trimmed keyword, swaps in a fresh adapter built for it and calls reload. Each page the
 * paged list asks for is routed to the subclass's requestSearch with that keyword. Successful
 * pages also fill the overview line with the keyword and the total row count before the page goes
 * on to the paged list's callback. Subclasses supply the search, the row adapter, the item click
 * and the overview format.
 */
package com.ralsadex.mhs.phone.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.ui.adapter.BaseListAdapter;
import com.ralsadex.mhs.phone.ui.adapter.ItemAdapter;

import java.util.List;

/**
 * A search page: a keyword typed in the search bar is searched (requestSearch) and the results
 * listed page by page, with an overview line (getTitleResId, formatted with the keyword and the
 * number of results).
 */
public abstract class SearchListFragment<T> extends PagedListFragment<T> {

	/** Told one page of results. */
	public interface PageCallback<T> extends com.ralsadex.mhs.phone.ui.paging.PageCallback<T> {
	}

	/**
	 * Starts empty so an adapter built before any search still gets a non-null keyword.
	 */
	protected String keyword = "";
	protected TextView overviewView;

	protected abstract void requestSearch(String keyword, int page, int pageSize, PageCallback<T> listener);

	protected abstract ItemAdapter<T> createAdapter(List<T> data, String keyword);

	protected abstract void onDoctorClick(int position, T item);

	/** The overview line: a format of the keyword (%1$s) and the number of results (%2$d). */
	protected abstract int getTitleResId();

	protected void initFragmentConfig() {
	}

	protected void initTitleBar() {
		TitleBarHelper.setBackListener(rootView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	protected void initListStyle() {
	}

	@Override
	protected boolean hasSearchBar() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before the superclass builds the view. The overview, button and editor lookups come
		// after it because they need the returned view.
		initFragmentConfig();
		View v = super.onCreateView(inflater, container, savedInstanceState);
		overviewView = (TextView) v.findViewById(R.id.search_overview);
		initTitleBar();
		initListStyle();
		v.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startSearch();
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Only the IME search action starts a search. Returning false for other actions
				// leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearch();
					return true;
				}
				return false;
			}
		});
		return v;
	}

	/** Searches the keyword in the search bar from the first page. */
	protected void startSearch() {
		// The field is updated even when the keyword turns out empty: "  " becomes "" and the
		// method returns with the previous results still listed.
		keyword = searchEdit.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		hideKeyboard();
		// A new adapter is made for each search so its rows receive the new keyword. The items are
		// cleared first so no rows from the old keyword remain.
		items.clear();
		adapter = createAdapter(items, keyword);
		listView.setAdapter(adapter);
		reload();
	}

	@Override
	protected BaseListAdapter<T> getListAdapter(List<T> list) {
		return createAdapter(list, keyword);
	}

	@Override
	protected void onListItemClick(int position, T item) {
		onDoctorClick(position, item);
	}

	@Override
	protected void requestPage(final int pageIndex, int pageSize, final PagedListFragment.PageCallback<T> listener) {
		requestSearch(keyword, pageIndex, pageSize, new PageCallback<T>() {
			@Override
			public void onPageLoaded(int status, int totalRow, int currentPage, int totalPage, List<T> data) {
				// The overview text changes only on a successful status, and only when the layout
				// has that view. The paged list's callback is told in every case.
				if (overviewView != null && status == ErrorHandler.CODE_OK) {
					overviewView.setVisibility(View.VISIBLE);
					overviewView.setText(getString(getTitleResId(), keyword, totalRow));
				}
				listener.onPage(status, totalRow, currentPage, totalPage, data);
			}
		});
	}
}
