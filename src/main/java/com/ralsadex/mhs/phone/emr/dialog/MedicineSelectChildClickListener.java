/*
 * Turns a tap on a drug in MedicineSelectDialog's list into a LoadSelectedMedicineTask for that
 * row id, kept as a long; returning false leaves the click unconsumed.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.view.View;
import android.widget.ExpandableListView;

class MedicineSelectChildClickListener implements ExpandableListView.OnChildClickListener {
    final MedicineSelectDialog owner;

    MedicineSelectChildClickListener(MedicineSelectDialog dialog) {
        owner = dialog;
    }

    @Override public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        owner.new LoadSelectedMedicineTask().execute(Long.valueOf(id));
        return false;
    }
}
