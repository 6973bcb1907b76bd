/*
 * Handles a pick in the exam popup by updating the row that opened it.
 */
package com.ralsadex.mhs.phone.healthapps.bodyexam;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.healthapps.bean.BodyExamException;

class DropDownItemClickListener implements AdapterView.OnItemClickListener {
    final BodyExamListAdapter.DropDownClickListener parent;

    DropDownItemClickListener(BodyExamListAdapter.DropDownClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
        // id is the exam id from BodyExamSpinnerAdapter; afterwards the name box is set to the
        // stored name, which fires SearchTextWatcher with matching text so the id is kept, and any
        // open suggestion list is closed.
        parent.adapter.updateExamItem(parent.holder, id);
        BodyExamException item = parent.adapter.exceptions.get((Integer) parent.holder.yinYangGroup.getTag());
        parent.holder.nameInput.setText(item.getItemName());
        parent.holder.nameInput.dismissDropDown();
    }
}
