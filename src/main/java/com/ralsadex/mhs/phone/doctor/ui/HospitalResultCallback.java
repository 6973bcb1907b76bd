/*
 * Handles the reply to a first-page hospital request. It hides the overlay and installs the
 * returned list in a new adapter, or shows the loadingFail view when the reply is empty or failed;
 * in all cases it ends the refresh animation.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.doctor.adapter.HospitalAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

class HospitalResultCallback implements HttpDoctorListApi.HospitalListCallback
{
    final HospitalListFragment fragment;

    HospitalResultCallback( HospitalListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onResult( Integer retCode , List<HospitalBean> list )
    {
        fragment.hideOverlay();
        if ( retCode == 200 )
        {
            if ( list != null && list.size() > 0 )
            {
                // The fragment's list field is replaced by the reply's list, so later pages from
                // HospitalLoadMoreCallback are appended to the list this new adapter holds.
                fragment.hospitals = list;
                fragment.listView.setVisibility( View.VISIBLE );
                fragment.adapter = new HospitalAdapter( fragment.context ,
                        fragment.hospitals );
                fragment.listView.setAdapter( fragment.adapter );
            }
            else
            {
                // An empty first page disables load-more until the next loadHospitals clears the
                // flag.
                fragment.noMoreData = true;
                View loadingFailView = fragment.rootView.findViewById(R.id.loadingFail);
                if(loadingFailView!=null){
                    loadingFailView.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            // loadingFail is looked up each time and shown only if the layout contains it.
            View loadingFailView = fragment.rootView.findViewById(R.id.loadingFail);
            if(loadingFailView!=null){
                loadingFailView.setVisibility(View.VISIBLE);
            }
            ErrorHandler.handleError( fragment.context , retCode );
        }
        fragment.listView.onRefreshComplete();
    }

}
