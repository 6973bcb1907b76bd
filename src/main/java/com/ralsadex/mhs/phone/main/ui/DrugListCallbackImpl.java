/*
 * Receives the first page of vendor groups requested by DrugVendorFragment.loadFirstPage, replaces
 * the fragment's drugs with it and rebuilds the list.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.db.bean.DrugGroupBean;
import com.ralsadex.mhs.phone.http.ApiClient;

import java.util.List;

class DrugListCallbackImpl implements ApiClient.DrugListCallback
{
    final DrugVendorFragment fragment;

    DrugListCallbackImpl(DrugVendorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Integer actionResult, List<DrugGroupBean> result)
    {
        // Only status 200 touches the data; on any other status the old drugs stay, but the
        // progress is still hidden and the groups are still rebuilt.
        if ( actionResult == 200 )
        {
            fragment.drugs.clear();
            fragment.drugs.addAll(result);
            // A full page, for example 20 items with pageSize 20, sets hasMore so refreshGroups
            // adds a more row; 7 items clears it.
            if ( result.size() < fragment.pageSize )
            {
                fragment.hasMore = false;
            }
            else
            {
                fragment.hasMore = true;
            }
        }

        fragment.hideProgress();

        fragment.refreshGroups();
    }

}
