package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;

/**
 * The answer to a doctor appraisal: on success a toast and the page closes, otherwise the error
 * is shown and the page stays for another try.
 */
class AppraiseSubmitCallback implements HttpDoctorListApi.AppraiseCallback
{
    final HospitalSearchClickListener listener;

    AppraiseSubmitCallback( HospitalSearchClickListener listener )
    {
        this.listener = listener;
    }

    @Override
    public void onResult( Integer status )
    {
        if ( listener.fragment.getActivity() == null )
        {
            return;
        }
        if ( status == 200 )
        {
            ToastUtils.showToast( listener.fragment.getActivity() , "评价成功" );
            listener.fragment.getActivity().finish();
        }
        else
        {
            ErrorHandler.showError( listener.fragment.getActivity() , status );
        }
    }
}
