package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorPage;
import com.ralsadex.mhs.phone.modules.R;

class DoctorListCallback implements HttpDoctorApi.DoctorPageListener
{
    /**
     * Fragment whose doctors, adapter, noMoreData flag and overlays this callback updates.
     */
    final MentalityDoctorFragment owner;
    /**
     * One marks a first page or refresh, which replaces the list instead of appending to it.
     */
    final int pageIndex;

    DoctorListCallback( MentalityDoctorFragment fragment , int pageIndex )
    {
        this.owner = fragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onResult( Integer retCode , DoctorPage doctorPage )
    {
        owner.hideProgress();
        // retCode is unboxed here, so it must not be null.
        if ( retCode == 200 && doctorPage != null )
        {
            if ( pageIndex == 1 )
            {
                owner.doctors.clear();
            }
            // noMoreData becomes true once the current page reaches totalPage, e.g. page 3 of 3.
            if ( doctorPage.currentPage >= doctorPage.totalPage )
            {
                owner.noMoreData = true;
            }
            else
            {
                owner.noMoreData = false;
            }
            // The overlay is dismissed first and shown again below only if no doctor rows remain.
            owner.dismissProgressOverlay();
            if ( doctorPage.data != null && doctorPage.data.size() > 0 )
            {
                owner.doctors.addAll( doctorPage.data );
            }
            if ( owner.doctors.size() < 1 )
            {
                owner.showProgressOverlay( R.id.vBodyContent , R.string.doctor_list_page_no_doctor );
            }
            owner.adapter.notifyDataSetChanged();
        }
        else
        {
            // A failed request shows the no-doctor overlay even if rows from earlier pages are
            // still listed.
            owner.showProgressOverlay( R.id.vBodyContent , R.string.doctor_list_page_no_doctor );
            ErrorHandler.handleError( owner.context , retCode );
        }
    }

}
