/*
 * Removes a body-exam row when its delete icon is tapped.
 */
package com.ralsadex.mhs.phone.healthapps.bodyexam;

import android.view.View;

import com.ralsadex.mhs.phone.healthapps.bean.BodyExamException;

class DeleteClickListener implements View.OnClickListener {
    final BodyExamListAdapter adapter;
    final BodyExamException item;

    DeleteClickListener(BodyExamListAdapter bodyExamListAdapter, final BodyExamException item) {
        this.adapter = bodyExamListAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Removal goes by object rather than position, so the right item is removed even after
        // earlier rows shift; the refresh rebinds the remaining rows with new position tags.
        adapter.exceptions.remove(item);
        adapter.notifyDataSetChanged();
    }
}
