/*
 * Handles the reply to a later-page drugstore request: it removes the loading footer, re-enables
 * load-more, and appends the returned rows, or shows a toast when no list comes back.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.nearby.DrugstoreBean;

import java.util.List;

class DrugstoreLoadMoreCallback implements HttpDoctorListApi.NearbyDrugstoreCallback
{
    final DrugstoreListFragment fragment;

    DrugstoreLoadMoreCallback( DrugstoreListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onResult( Integer retCode , List<DrugstoreBean> list , int totalCount )
    {
        // hasMore is reset first so another page can be requested; the error branch sets it false
        // again, and scrolling then sends no more requests.
        fragment.hasMore = true;
        if ( fragment.listView.getFooterViewsCount() > 0 )
        {
            fragment.listView.removeFooterView( fragment.footerView );
        }
        if ( retCode == 200 )
        {
            if ( list != null )
            {
                // Appends to the same list object that DrugstoreResultCallback gave the adapter,
                // so a notify is enough to show the new rows.
                fragment.drugstores.addAll( list );
                fragment.adapter.notifyDataSetChanged();
            }
            else
            {
                ToastUtils.showToast( fragment.getActivity() , "暂无数据" );
            }
        }
        else
        {
            fragment.hasMore = false;
            ErrorHandler.handleError( fragment.context ,
                    retCode );
        }
    }

}
