/*
 * Turns a tap on a drug in MedicineRecordDialog's list into a LoadMedicineInfoTask for that row
 * id, narrowed to int to fit the task's Integer parameter; returning false leaves the click
 * unconsumed.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.view.View;
import android.widget.ExpandableListView;

class MedicineRecordChildClickListener implements ExpandableListView.OnChildClickListener {
    final MedicineRecordDialog owner;

    MedicineRecordChildClickListener(MedicineRecordDialog dialog) {
        owner = dialog;
    }

    @Override public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        owner.new LoadMedicineInfoTask().execute((int)id);
        return false;
    }
}
