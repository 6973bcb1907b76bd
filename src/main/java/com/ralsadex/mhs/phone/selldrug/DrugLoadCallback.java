/*
 * Applies a drug-list result to SellDrugListFragment, hiding the spinner first in every case. An
 * OK result with drugs fills and refreshes the adapter. An OK result with no drugs, or any code
 * other than OK and NOT_FOUND, shows the no-drug overlay. NOT_FOUND shows a network-error toast
 * instead.
 */
package com.ralsadex.mhs.phone.selldrug;

import com.ralsadex.mhs.phone.modules.R;

class DrugLoadCallback implements SellDrugService.DrugListCallback {
	final SellDrugListFragment fragment;
	DrugLoadCallback(SellDrugListFragment fragment) { this.fragment = fragment; }
		@Override public void onDrugsLoaded(Integer code, SellDrugService.Drug[] ds) {
			fragment.hideProgress();
			if (code == SellDrugService.ResultCode.OK) {
				if (ds != null && ds.length > 0) {
					// Clearing the overlay first removes any no-drug message left over from an
					// earlier result.
					fragment.dismissProgressOverlay();
					fragment.drugAdapter.setDrugs(ds);
					fragment.drugAdapter.notifyDataSetChanged();
				}
				else {
					fragment.showProgressOverlay(R.id.vAppraiseContant, R.string.main_sell_drug_no_drug);
				}
			}
			else if (code == SellDrugService.ResultCode.NOT_FOUND) {
				fragment.showToastResId(R.string.alert_msg_error_netword);
			}
			else {
				fragment.showProgressOverlay(R.id.vAppraiseContant, R.string.main_sell_drug_no_drug);
			}
		}
	}
