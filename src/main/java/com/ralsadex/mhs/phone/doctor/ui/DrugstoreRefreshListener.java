/*
 * When the list is pulled to refresh, reloads the first page of nearby drugstores using the
 * coordinates already stored, without locating again.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.phone.view.RefreshListView;

class DrugstoreRefreshListener implements RefreshListView.OnRefreshListener
{
    final DrugstoreListFragment fragment;

    DrugstoreRefreshListener( DrugstoreListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh()
    {
        this.fragment.loadNearbyDrugstores();
    }

}
