/*
 * Holds the items for an Android list adapter and answers count, item and id from them, leaving
 * row views to subclasses.
 */
package com.ralsadex.mhs.phone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List of items; subclasses make the rows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final LayoutInflater inflater;
	protected List<T> dataList;

	public BaseListAdapter(Context context, List<T> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount and getItem never meet null.
		this.dataList = data != null ? data : new ArrayList<T>();
	}

	public void setData(List<T> data) {
		dataList = data != null ? data : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions give null instead of an exception. Item ids are simply the
		// positions.
		return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
