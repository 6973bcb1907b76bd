package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * The tabs of TabbedChatFragment: the patient's record (his case files), the consultation's chat,
 * the group's chat. The pages read the host activity's extras.
 */
class ChatPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    ChatPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new CaseFileListFragment();
        }
        return position == 1 ? new GroupChatFragment2() : new GroupChatFragment();
    }

    /** The page at position once the pager has made it, else null. */
    Fragment getFragmentAt(ViewGroup pager, int position) {
        return fragmentManager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + getItemId(position));
    }
}
