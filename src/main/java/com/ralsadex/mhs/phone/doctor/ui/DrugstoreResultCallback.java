/*
 * Handles the reply to a first-page drugstore request, whether from the initial load or a refresh.
 * It hides the overlay, replaces the rows, builds a new adapter and works out the page count, and
 * it ends the refresh animation in every case.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.doctor.adapter.DrugstoreAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.nearby.DrugstoreBean;

import java.util.List;

class DrugstoreResultCallback implements HttpDoctorListApi.NearbyDrugstoreCallback
{
    final DrugstoreListFragment fragment;

    DrugstoreResultCallback( DrugstoreListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onResult( Integer retCode , List<DrugstoreBean> list , int totalCount )
    {
        fragment.hideOverlay();
        if ( retCode == 200 )
        { // 请求成功
            if ( list != null )
            {
                // Clearing and then adding keeps the same list object that the scroll listener and
                // the load-more callback use.
                fragment.drugstores.clear();
                fragment.drugstores.addAll( list );
                fragment.listView.setVisibility( View.VISIBLE );
                fragment.adapter = new DrugstoreAdapter( fragment.getActivity() , fragment.drugstores );
                fragment.listView.setAdapter( fragment.adapter );
                // totalPages is totalCount divided by pageSize, rounded up; for example, 25 with
                // pageSize 10 gives 2 + 1 = 3, and 20 gives exactly 2.
                if ( totalCount % fragment.pageSize == 0 )
                {
                    fragment.totalPages = totalCount / fragment.pageSize;
                }
                else
                {
                    fragment.totalPages = totalCount / fragment.pageSize + 1;
                }
            }
            else
            {
                ToastUtils.showToast( fragment.getActivity() , "暂无数据" );
            }
        }
        else
        {
            ErrorHandler.handleError( fragment.context , retCode );
        }
        fragment.listView.onRefreshComplete();
    }

}
