/*
 * Supplies the two tabs of the nearby screen. Position 1 is the drugstore list, and any other
 * position falls back to the hospital list, both for the tab title and for the fragment created.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.tab.adapter.FragmentTabAdapter;

class NearHospitalPagerAdapter extends FragmentTabAdapter
{
    final NearHospitalDrugAct activity;

    NearHospitalPagerAdapter( NearHospitalDrugAct activity )
    {
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        // Fixed at two, so only positions 0 and 1 are used, and position 0 goes through the
        // default branches below.
        return 2;
    }

    @Override
    protected View createTabView( Context context , String title )
    {
        // Delegates unchanged to FragmentTabAdapter's tab view.
        return super.createTabView( context , title );
    }

    @Override
    public String getTabTitle( int position )
    {
        String name = "";
        switch ( position )
        {
            case 1:
                name = activity.getString( R.string.doctor_near_drugstore );
                break;
            default:
                name = activity.getString( R.string.doctor_near_hospital );
                break;
        }
        return name;
    }

    @Override
    public Fragment createFragment( Context cxt , int position )
    {
        PhoneFragment frg;
        switch ( position )
        {
            case 1:
                frg = new DrugstoreListFragment();
                break;
            default:
                frg = new HospitalListFragment();
                break;
        }
        return frg;
    }
}
