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
        // The three rating bar values go into explainScore, attitudeScore and effectScore and are
        // passed in that order to submitAppraise.
        this.fragment.explainScore = this.fragment.explainRatingBar.getProgress();
        this.fragment.attitudeScore = this.fragment.attitudeRatingBar.getProgress();
        this.fragment.effectScore = this.fragment.effectRatingBar.getProgress();

        // The ratings are read on every click, but the appraisal is sent only when
        // LoginChecker.check passes.
        if ( LoginChecker.check( this.fragment.getActivity() ) )
        {
            // The current user is kept in currentUser, and its userId is sent with the appraisal.
            this.fragment.currentUser = UserMgr.getCurrentUser( this.fragment.context );
            this.fragment.requestManager.submitAppraise( this.fragment.currentUser.userId ,
                    this.fragment.doctor ,
                    this.fragment.explainScore ,
                    this.fragment.attitudeScore ,
                    this.fragment.effectScore ,
                    this.fragment.instructionEdit.getText().toString() ,
                    new AppraiseSubmitCallback( this ) );
        }
    }

}
