/*
 * Returns a whole group as the selection when a group row is tapped, with only name and id extras
 * and no pname or pid.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralsadex.mhs.phone.db.bean.DepartmentBean;

class SelectSectionGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final SelectSectionActivity activity;

    SelectSectionGroupClickListener(SelectSectionActivity selectSectionActivity) {
        this.activity = selectSectionActivity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        DepartmentBean group = (DepartmentBean) this.activity.sectionAdapter.getGroup(groupPosition);
        Intent intent = new Intent();
        intent.putExtra("name", group.name);
        // A selected group is returned as -100 minus its id
        intent.putExtra("id", -100L - group.did);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
        // Returning true consumes the click, so the group does not expand or collapse.
        return true;
    }
}
