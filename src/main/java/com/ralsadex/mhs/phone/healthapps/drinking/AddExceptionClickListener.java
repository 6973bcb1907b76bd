/*
 * Adds a default exception row to the entry fragment's shared exam list, refreshes its adapter and
 * scrolls the list to the new row.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.view.View;

class AddExceptionClickListener implements View.OnClickListener {
    final BodyExamEntryFragment fragment;

    AddExceptionClickListener(BodyExamEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.examList.add(fragment.createDefaultException());
        fragment.adapter.notifyDataSetChanged();
        // ListView positions count header views first, so with 1 header and 3 rows after the add
        // this selects 1 + 3 - 1 = 3, the new last row.
        fragment.listView.setSelection(
                fragment.listView.getHeaderViewsCount() + fragment.adapter.getCount() - 1);
    }
}
