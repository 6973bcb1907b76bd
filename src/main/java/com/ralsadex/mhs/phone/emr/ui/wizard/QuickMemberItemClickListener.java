/*
 * Passes every argument of a list item click, unchanged, to
 * QuickMemberSelectAct.onMemberItemClick, so the click handling stays in the activity.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.view.View;
import android.widget.AdapterView;

class QuickMemberItemClickListener implements AdapterView.OnItemClickListener {
    final QuickMemberSelectAct activity;

    QuickMemberItemClickListener(QuickMemberSelectAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        activity.onMemberItemClick(adapterView, view, i, l);
    }
}
