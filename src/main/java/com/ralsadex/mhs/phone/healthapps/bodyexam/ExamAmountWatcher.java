/*
 * Copies the numeric result typed into a row's input back into the matching BodyExamException.
 */
package com.ralsadex.mhs.phone.healthapps.bodyexam;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralsadex.mhs.phone.healthapps.bean.BodyExamException;

class ExamAmountWatcher implements TextWatcher {
    private BodyExamListAdapter.ViewHolder holder;
    final BodyExamListAdapter adapter;

    public ExamAmountWatcher(BodyExamListAdapter bodyExamListAdapter, BodyExamListAdapter.ViewHolder holder) {
        this.adapter = bodyExamListAdapter;
        this.holder = holder;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The row index is read from the input's tag on each change, because one watcher stays
        // with a recycled view across rows; the watcher also fires when bindRow sets the text,
        // writing the same value back.
        Integer pos = (Integer) holder.input.getTag();
        BodyExamException item = adapter.exceptions.get(pos);
        item.setResultValue(s.toString());
    }
}
