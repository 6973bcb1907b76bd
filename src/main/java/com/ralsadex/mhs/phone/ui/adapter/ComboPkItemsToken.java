package com.ralsadex.mhs.phone.ui.adapter;

import com.google.gson.reflect.TypeToken;
import com.ralsadex.mhs.phone.http.bean.combo.ComboItem;

import java.util.List;

/**
 * The list type of a combo service's items, for Gson.
 */
class ComboPkItemsToken extends TypeToken<List<ComboItem>> {
	final DoctorBusinessAdapter adapter;

	ComboPkItemsToken(DoctorBusinessAdapter adapter) {
		this.adapter = adapter;
	}
}
