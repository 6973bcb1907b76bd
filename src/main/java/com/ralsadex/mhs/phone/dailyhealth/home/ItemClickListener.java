/*
 * Opens the selected walk's detail page when any score cell in the grid is tapped, whichever cell
 * it is.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener{
	
	final EverydayHealthFragment fragment;

	ItemClickListener(EverydayHealthFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.openWalkDetail();
	}
}
