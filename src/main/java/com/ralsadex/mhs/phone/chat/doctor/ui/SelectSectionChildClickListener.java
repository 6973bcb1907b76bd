package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralsadex.mhs.phone.db.bean.DepartmentBean;

/**
 * Returns the picked department and its parent group as RESULT_OK (-1), then closes the screen.
 */
class SelectSectionChildClickListener implements ExpandableListView.OnChildClickListener {
    final SelectSectionActivity activity;

    SelectSectionChildClickListener(SelectSectionActivity selectSectionActivity) {
        this.activity = selectSectionActivity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        DepartmentBean dp = (DepartmentBean) this.activity.sectionAdapter.getGroup(groupPosition);
        DepartmentBean ddp = (DepartmentBean) this.activity.sectionAdapter.getChild(groupPosition, childPosition);
        Intent i = new Intent();
        i.putExtra("name", ddp.name);
        i.putExtra("id", ddp.did);
        i.putExtra("pname", dp.name);
        i.putExtra("pid", dp.did);
        this.activity.setResult(Activity.RESULT_OK, i);
        this.activity.finish();
        // Returns false, but the activity is already finishing at this point.
        return false;
    }
}
