package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.view.IconDragView;

import java.util.ArrayList;

class DragOrderListener implements IconDragView.OnOrderChangedListener
{
    final HealthToolsFragment fragment;

    DragOrderListener(HealthToolsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onOrderChanged(ArrayList<IconDragView.DragItem> list)
    {
        // Keeps the new order on the fragment, then stores it serialized in the current user's
        // iconList and saves the configuration.
        fragment.icons = list;
        UserInfo user = UserMgr.getCurrentUser(fragment.context);
        user.iconList = fragment.serializeIconList(list);
        UserMgr.saveConfigure(fragment.getActivity());
    }
}
