/*
 * Handles taps on a drug row nested under a drug category in the results. Depending on the
 * fragment's search mode, it either hands the drug id back to the caller or opens the drug detail
 * screen.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.db.bean.DrugGroupBean.DrugSimpleBean;

class ChildClickListener3 implements ExpandableListView.OnChildClickListener {

    final SearchFragment owner;

    ChildClickListener3(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        DrugSimpleBean child = (DrugSimpleBean) owner.resultAdapter.getChild(groupPosition, childPosition);
        boolean intercept = false;
        if (child != null) {
            // 跳转到药品
            if (owner.mode == 1) {
                // In drug-only mode the screen acts as a picker: the selected id goes into the
                // activity's own launching intent, which is returned as the OK result before
                // finishing.
                Intent intent = owner.getActivity().getIntent();
                intent.putExtra(ExtraKeys.drugIdKey, child.id);
                owner.getActivity().setResult(Activity.RESULT_OK, intent);
                owner.getActivity().finish();
            } else {
                ActivityLauncher.startDrugInfo(owner.getActivity(), child.id);
            }
            intercept = true;
        }

        // True marks the click consumed; false leaves the list's default handling in place.
        return intercept;
    }
}
