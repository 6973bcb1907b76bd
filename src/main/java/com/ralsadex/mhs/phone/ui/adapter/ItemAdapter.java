package com.ralsadex.mhs.phone.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * A list adapter of search results: the items and the keyword searched for (rows may mark it).
 */
public abstract class ItemAdapter<T> extends BaseListAdapter<T> {

	protected String keyword;
	protected List<T> items;

	public ItemAdapter(Context context, List<T> data, String keyword) {
		super(context, data);
		this.items = dataList;
		this.keyword = keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public void setData(List<T> data) {
		super.setData(data);
		items = dataList;
	}
}
