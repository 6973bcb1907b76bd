/*
 * Opens the map for a tapped drugstore row, passing its coordinates, name, address and distance,
 * along with the fixed value 2, to DoctorIntents.openLocationMap.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.http.bean.nearby.DrugstoreBean;

class DrugstoreItemClickListener implements AdapterView.OnItemClickListener
{
    final DrugstoreListFragment fragment;

    DrugstoreItemClickListener( DrugstoreListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick( AdapterView<?> parent , View view , int position , long id )
    {
        // The adapter position is offset by one before indexing, so position 1 reads
        // drugstores.get(0), and a position past the end of the list is ignored.
        if ( fragment.drugstores != null && position - 1 < fragment.drugstores.size() )
        {
            DrugstoreBean bean = fragment.drugstores.get( position - 1 );
            DoctorIntents.openLocationMap( fragment.getActivity() ,
                    bean.lat ,
                    bean.lng ,
                    2 ,
                    bean.name ,
                    bean.address ,
                    bean.distance );
        }
    }

}
