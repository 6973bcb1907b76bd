/*
 * Supplies the five pages of the main ViewPager, creating a new fragment for each position on
 * demand. FragmentStatePagerAdapter may destroy off-screen pages and call getItem again later, so
 * each call builds a fresh instance. setPrimaryItem additionally marks the page being shown as
 * having a visible menu and a user-visible hint.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentCompat;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.forum.lastest.ui.HealthForumFragment;
import com.ralsadex.mhs.phone.slim.BmiHomeFragment;
import com.ralsadex.mhs.phone.user.ui.UserCenterFragment;

/**
 * MainPager Adapter
 * 
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter
{
    public MainPagerAdapter(FragmentManager supportFragmentManager)
    {
        super(supportFragmentManager);
    }

    @Override
    public int getCount()
    {
        // Fixed page count; it must stay in step with the positions handled in getItem.
        return 5;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Any position outside 0 to 4 leaves this null; getCount keeps the pager within that
        // range.
        PhoneFragment fragment = null;

        if ( position == 0 )
        {
            fragment = new BmiHomeFragment();
        }
        else if ( position == 1 )
        {
            fragment = new SeeDoctorFragment();
        }
        else if ( position == 2 )
        {
            fragment = new HealthToolsFragment();
        }
        else if ( position == 3 )
        {
           fragment = new HealthForumFragment();
        }
        else if ( position == 4 )
        {
            fragment = new UserCenterFragment();
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        super.setPrimaryItem(container, position, object);
        Fragment fragment = (Fragment) object;
        if ( fragment != null )
        {
            // FragmentCompat applies the menu visibility and user-visible hint to the platform
            // Fragment through the v13 support helpers.
            FragmentCompat.setMenuVisibility(fragment, true);
            FragmentCompat.setUserVisibleHint(fragment, true);
        }
    }
}
