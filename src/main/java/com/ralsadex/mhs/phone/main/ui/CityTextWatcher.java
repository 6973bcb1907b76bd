/*
 * Offers city suggestions from the local cityDao search and keeps selection.city and cityId in
 * step with the typed text. onTextChanged reruns the search on every change and refills
 * cityAdapter. afterTextChanged then looks for an exact name in those results.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralsadex.mhs.phone.db.dao.DrugDao;

import java.util.List;

class CityTextWatcher implements TextWatcher {
	final AppraiseDoctorFragment	fragment;
	List<DrugDao.CityItem>			items;

	CityTextWatcher(AppraiseDoctorFragment fragment) {
		this.fragment = fragment;
		items = null;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();

		// The search runs in this call, so items is always current by the time afterTextChanged
		// reads it.
		items = fragment.cityDao.searchCities(text);
		fragment.cityAdapter.clear();
		for (int i = 0; i < items.size(); i++) {
			fragment.cityAdapter.add(items.get(i).name);
		}
		fragment.cityAdapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		boolean found = false;
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				DrugDao.CityItem item = items.get(i);
				if (item.name.equals(text)) {
					fragment.selection.city = item.name;
					fragment.selection.cityId = item.id;
					found = true;
					break;
				}
			}
		}
		// With no exact match, the typed text is kept as the city and the id is set to 0. For
		// example, a partial name leaves cityId at 0 until the full name is typed.
		if (!found) {
			fragment.selection.city = text;
			fragment.selection.cityId = 0l;
		}
	}
}
