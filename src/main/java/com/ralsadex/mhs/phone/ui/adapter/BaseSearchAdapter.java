/*
 * Passes context, items and keyword to ItemAdapter unchanged and adds no behaviour of its own.
 */
package com.ralsadex.mhs.phone.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * ItemAdapter under the name BaseSearchFragment uses.
 */
public abstract class BaseSearchAdapter<T> extends ItemAdapter<T> {

	public BaseSearchAdapter(Context context, List<T> data, String keyword) {
		super(context, data, keyword);
	}
}
