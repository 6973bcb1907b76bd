/*
 * Handles taps on a drug row under a vendor group of DrugVendorFragment: it fetches the tapped
 * child from the fragment's adapter and opens the drug info screen for that drug's id.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.ralsadex.mhs.phone.db.bean.DrugGroupBean;

class ChildClickListener2 implements ExpandableListView.OnChildClickListener
{
    final DrugVendorFragment fragment;

    ChildClickListener2(DrugVendorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        boolean result = false;

        DrugGroupBean.DrugSimpleBean drug = (DrugGroupBean.DrugSimpleBean) fragment.adapter
                .getChild(groupPosition,childPosition);

        // A null child, as from a group without a drug array, returns false so the list keeps its
        // default handling; a found drug returns true to mark the click consumed.
        if ( drug != null )
        {
            ActivityLauncher.startDrugInfo(fragment.getActivity(), drug.id);
            result = true;
        }

        return result;
    }
}
