package com.ralsadex.mhs.phone.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.ui.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list loaded page by page from requestPage: the first page when shown, the next one when
 * scrolled to the end (if supportLoadMore). A tip shows when there is nothing.
 */
public abstract class PagedListFragment<T> extends PhoneFragment {

	/** Told one page: status 200 when loaded. */
	public interface PageCallback<T> {
		void onPage(int status, int totalRow, int currentPage, int totalPage, List<T> data);
	}

	protected static final int PAGE_SIZE = 20;

	protected ListView listView;
	protected TextView emptyView;
	protected EditText searchEdit;
	protected final List<T> items = new ArrayList<T>();
	protected BaseListAdapter<T> adapter;
	protected int currentPage;
	protected int totalPage = 1;
	protected boolean loading;

	protected abstract void requestPage(int pageIndex, int pageSize, PageCallback<T> listener);

	protected abstract BaseListAdapter<T> getListAdapter(List<T> list);

	protected abstract void onListItemClick(int position, T item);

	protected CharSequence getTip() {
		return "";
	}

	protected boolean supportLoadMore() {
		return true;
	}

	/** Whether the search bar shows (search lists). */
	protected boolean hasSearchBar() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_paged_list_core, container, false);
		listView = (ListView) rootView.findViewById(R.id.paged_list);
		emptyView = (TextView) rootView.findViewById(R.id.paged_empty);
		searchEdit = (EditText) rootView.findViewById(R.id.search_edit);
		// A plain list is a part of its host's page; a search page is a page of its own, with a title bar.
		rootView.findViewById(R.id.search_bar).setVisibility(hasSearchBar() ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.title_bar).setVisibility(hasSearchBar() ? View.VISIBLE : View.GONE);
		emptyView.setText(getTip());
		adapter = getListAdapter(items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - listView.getHeaderViewsCount();
				onListItemClick(index, index >= 0 && index < items.size() ? items.get(index) : null);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (supportLoadMore() && !loading && currentPage > 0 && currentPage < totalPage
						&& total > 0 && first + visible >= total) {
					loadPage(currentPage + 1);
				}
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!hasSearchBar()) {
			reload();
		}
	}

	/** Loads the list again from its first page. */
	public void reload() {
		currentPage = 0;
		totalPage = 1;
		loadPage(1);
	}

	/** Redraws the rows. */
	public void refreshList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	protected void loadPage(final int page) {
		loadPage(page, PAGE_SIZE);
	}

	/** Loads page `page` of `size` rows (page 1 replaces the list). */
	public void loadPage(final int page, int size) {
		loading = true;
		requestPage(page, size, new PageCallback<T>() {
			@Override
			public void onPage(int status, int totalRow, int current, int pages, List<T> data) {
				onPageLoaded(page, status, current, pages, data);
			}
		});
	}

	void onPageLoaded(int page, int status, int current, int pages, List<T> data) {
		loading = false;
		if (status == ErrorHandler.CODE_OK) {
			if (page == 1) {
				items.clear();
			}
			if (data != null) {
				items.addAll(data);
			}
			currentPage = current > 0 ? current : page;
			totalPage = pages;
			refreshList();
		}
		if (emptyView != null) {
			emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
