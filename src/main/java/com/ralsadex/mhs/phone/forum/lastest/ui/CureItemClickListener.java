/*
 * Opens the cure zone for the tapped search result, passing the fragment's plateId and the chosen
 * cure's id and name.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.widget.AdapterView;

class CureItemClickListener
implements AdapterView.OnItemClickListener {
    final SearchCureFragment fragment;

    CureItemClickListener(SearchCureFragment searchCureFragment) {
        this.fragment = searchCureFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header, data rows start at 1
        if (this.fragment.results != null && position >= 1 && position - 1 < this.fragment.results.size()) {
            // Tapped position 3 maps to results index 2; the check above ignores header taps and
            // positions past the end of results.
            ForumNavigator.openCureZone(this.fragment.getActivity(), this.fragment.plateId, this.fragment.results.get(position - 1).getId(), this.fragment.results.get(position - 1).getName(), false, 0);
        }
    }
}
