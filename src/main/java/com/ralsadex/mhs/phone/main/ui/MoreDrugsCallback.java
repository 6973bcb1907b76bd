/*
 * Receives a further page requested by GroupClickListener2's more row and appends it to
 * DrugVendorFragment's drugs, unlike DrugListCallbackImpl, which replaces them.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.db.bean.DrugGroupBean;
import com.ralsadex.mhs.phone.http.ApiClient;

import java.util.List;

class MoreDrugsCallback implements ApiClient.DrugListCallback
{
    final GroupClickListener2 clickListener;

    MoreDrugsCallback(GroupClickListener2 clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Integer actionResult, List<DrugGroupBean> result)
    {
        // The loading dialog is hidden before the status check, so it closes on failure too; a
        // failed page leaves the list unchanged.
        clickListener.fragment.hideLoadingDialog();

        if ( actionResult == 200 )
        {
            clickListener.fragment.drugs.addAll(result);
            // With pageSize 20, a page of 20 keeps the more row and a page of 5 removes it at the
            // next refreshGroups.
            if ( result.size() < clickListener.fragment.pageSize )
            {
                clickListener.fragment.hasMore = false;
            }
            else
            {
                clickListener.fragment.hasMore = true;
            }
            clickListener.fragment.refreshGroups();
        }
    }
}
