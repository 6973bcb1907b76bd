/*
 * Handles the reply to a later-page hospital request: it removes the loading footer, re-enables
 * load-more, appends any rows to the shared list, and marks the end of the data when a reply is
 * empty.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalBean;

import java.util.List;

class HospitalLoadMoreCallback implements HttpDoctorListApi.HospitalListCallback
{
    final HospitalListFragment fragment;

    HospitalLoadMoreCallback( HospitalListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onResult( Integer retCode , List<HospitalBean> list )
    {
        // hasMore is reset before the result is checked; an error sets it false again, so no
        // further pages are requested after a failed one.
        fragment.hasMore = true;
        if ( fragment.listView.getFooterViewsCount() > 0 )
        {
            fragment.listView.removeFooterView( fragment.footerView );
        }
        if ( retCode == 200 )
        {
            // A null or empty list sets noMoreData, which stops the scroll listener until a
            // refresh clears it.
            if ( list != null && list.size() > 0)
            {
                fragment.hospitals.addAll( list );
                fragment.adapter.notifyDataSetChanged();
            }
            else
            {
                fragment.noMoreData = true;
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
