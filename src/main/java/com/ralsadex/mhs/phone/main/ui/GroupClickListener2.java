/*
 * Decides what a tap on a DrugVendorFragment group row does: returning false lets
 * ExpandableListView expand or collapse the row, returning true swallows the tap. A tap on the
 * more row also requests the next page, which MoreDrugsCallback appends.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener2 implements ExpandableListView.OnGroupClickListener
{
    final DrugVendorFragment fragment;

    GroupClickListener2(DrugVendorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {
        boolean result = false;

        DrugVendorFragment.DrugGroup group = fragment.groups.get(groupPosition);

        // Vendor, disease and disease-more rows fall through to the default expand or collapse.
        if ( group.type == DrugVendorFragment.DrugGroup.GroupType.drugClassify )
        {
            result = false;
        }
        else if ( group.type == DrugVendorFragment.DrugGroup.GroupType.disease )
        {
            result = false;
        }
        else if ( group.type == DrugVendorFragment.DrugGroup.GroupType.diseaseMoreBtn )
        {
            result = false;
        }
        else
        {
            if ( group.type == DrugVendorFragment.DrugGroup.GroupType.drugMoreBtn )
            {
                // pageIndex moves before the request, so the first tap after loadFirstPage asks
                // for page 1 with the same keyword and page size.
                fragment.pageIndex += 1;

                fragment.drugApi.getDrugVendorList(fragment.keyword, fragment.pageIndex, fragment.pageSize, new MoreDrugsCallback(this));
            }
            // Title, split and text rows are consumed too, so they never expand.
            result = true;
        }

        return result;
    }

}
