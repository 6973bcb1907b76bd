/*
 * Handles taps on hospital rows. When the screen was opened with fromType 1, it returns the chosen
 * hospital to the caller; otherwise it opens that hospital's detail page.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HospitalItemClickListener implements AdapterView.OnItemClickListener
{
    final HospitalListFragment fragment;

    HospitalItemClickListener( HospitalListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick( AdapterView<?> parent , View view , int position , long id )
    {
        // The adapter position is offset by one before indexing, so position 1 reads
        // hospitals.get(0), and a position past the end of the list is ignored.
        if ( fragment.hospitals != null && position - 1 < fragment.hospitals.size() )
        {
            if ( fragment.fromType == 1 )
            {
                // The picked hospital's name and id go back as the "name" and "id" extras with
                // RESULT_OK, and then the activity finishes.
                Intent intent = new Intent();
                intent.putExtra( "name" , fragment.hospitals.get( position - 1 ).name );
                intent.putExtra( "id" , fragment.hospitals.get( position - 1 ).id );
                fragment.getActivity().setResult(Activity.RESULT_OK,intent);
                fragment.getActivity().finish();
            }
            else
            {
                // The detail page receives the hospital's name, id and address, and its nearBy
                // value narrowed to int by the cast.
                DoctorIntents.openHospitalInfo( this.fragment.context ,
                        this.fragment.hospitals.get( position - 1 ).name ,
                        this.fragment.hospitals.get( position - 1 ).id ,
                        this.fragment.hospitals.get( position - 1 ).address ,
                        ( int ) this.fragment.hospitals.get( position - 1 ).nearBy );
            }
        }
    }

}
