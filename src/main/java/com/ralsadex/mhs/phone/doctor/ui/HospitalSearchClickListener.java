package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserMgr;

class HospitalSearchClickListener implements View.OnClickListener
{
    final DoctorAppraiseFragment fragment;

    HospitalSearchClickListener( DoctorAppraiseFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View view )
    {
        // The three rating bar values go into pageIndex, pageSize and totalCount and are passed in
        // that order to submitAppraise.
        this.fragment.pageIndex = this.fragment.explainRatingBar.getProgress();
        this.fragment.pageSize = this.fragment.attitudeRatingBar.getProgress();
        this.fragment.totalCount = this.fragment.effectRatingBar.getProgress();

        // The ratings are read on every click, but the appraisal is sent only when
        // LoginChecker.check passes.
        if ( LoginChecker.check( this.fragment.getActivity() ) )
        {
            // progressDialog2 receives the current user, whose userId is sent with the appraisal.
            this.fragment.progressDialog2 = UserMgr.getCurrentUser( this.fragment.context );
            this.fragment.requestManager.submitAppraise( this.fragment.progressDialog2.userId ,
                    this.fragment.doctor ,
                    this.fragment.pageIndex ,
                    this.fragment.pageSize ,
                    this.fragment.totalCount ,
                    this.fragment.instructionEdit.getText().toString() ,
                    new AppraiseSubmitCallback( this ) );
        }
    }

}
