/*
 * Opens the drug detail screen for a tapped child row of the drug list, passing the row id
 * reported by the list as the drug id.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.ExpandableListView;

class SectionChildClickListener implements ExpandableListView.OnChildClickListener {
    final DrugBaikeFragment owner;

    SectionChildClickListener(DrugBaikeFragment drugBaikeFragment) {
        owner = drugBaikeFragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        ActivityLauncher.startDrugInfo(owner.getActivity(), Long.valueOf(id));
        // Returning false reports the click as not consumed.
        return false;
    }
}
