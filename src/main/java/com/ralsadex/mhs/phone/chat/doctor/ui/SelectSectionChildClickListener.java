/*
 * Returns the chosen department to the caller of SelectSectionActivity when a child row is tapped:
 * the result intent carries the child's name and did as name and id, and its group's as pname and
 * pid, then the activity finishes with RESULT_OK.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralsadex.mhs.phone.db.bean.DepartmentBean;

class SelectSectionChildClickListener implements ExpandableListView.OnChildClickListener {
    final SelectSectionActivity activity;

    SelectSectionChildClickListener(SelectSectionActivity selectSectionActivity) {
        this.activity = selectSectionActivity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        DepartmentBean group = (DepartmentBean) this.activity.sectionAdapter.getGroup(groupPosition);
        DepartmentBean section = (DepartmentBean) this.activity.sectionAdapter.getChild(groupPosition, childPosition);
        Intent intent = new Intent();
        intent.putExtra("name", section.name);
        intent.putExtra("id", section.did);
        intent.putExtra("pname", group.name);
        intent.putExtra("pid", group.did);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
        // Returns false, so the click is not reported as consumed even though the activity is
        // already finishing.
        return false;
    }
}
