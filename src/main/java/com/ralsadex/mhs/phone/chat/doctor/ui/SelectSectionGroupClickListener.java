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
        DepartmentBean dp = (DepartmentBean) this.activity.sectionAdapter.getGroup(groupPosition);
        Intent i = new Intent();
        i.putExtra("name", dp.name);
        // A selected group is returned as -100 minus its id
        i.putExtra("id", -100L - dp.did);
        // For example, did 7 gives -107 and did 0 gives -100.
        this.activity.setResult(Activity.RESULT_OK, i);
        this.activity.finish();
        // Returning true keeps the group from expanding, because the tap has already made the
        // choice.
        return true;
    }
}
