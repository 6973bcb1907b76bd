package com.ralsadex.mhs.phone.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * The base of the doctor result rows (DoctorBusinessAdapter, DoctorGenicAdapter), usable
 * wherever a search adapter is asked for.
 */
public abstract class ListAdapterBase<T> extends BaseSearchAdapter<T> {

	public ListAdapterBase(Context context, List<T> data, String keyword) {
		super(context, data, keyword);
	}

	/** Refreshes the rows (after the data changed). */
	public void refresh() {
		notifyDataSetChanged();
	}
}
