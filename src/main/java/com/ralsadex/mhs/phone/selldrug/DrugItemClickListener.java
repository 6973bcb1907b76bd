/*
 * Opens the drug group page for a tapped drug row. It reads the Drug at that position from the
 * list's adapter and passes its groupId to ActivityLauncher.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.main.ui.ActivityLauncher;

class DrugItemClickListener implements AdapterView.OnItemClickListener {
		final SellDrugListFragment fragment;
		DrugItemClickListener(SellDrugListFragment fragment) { this.fragment = fragment; }
		@Override public void onItemClick(AdapterView<?> adrTmp, View view, int pos, long id) {
			// The cast relies on the list having a SellDrugListFragment.DrugListAdapter, which is
			// the adapter SellDrugListFragment installs.
			SellDrugListFragment.DrugListAdapter adr = (SellDrugListFragment.DrugListAdapter) adrTmp.getAdapter();
			ActivityLauncher.startDrugGroupPage(fragment.getActivity(), ((SellDrugService.Drug) adr.getItem(pos)).groupId);
		}
	}
