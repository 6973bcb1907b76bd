/*
 * Records a row's yin/yang choice on the matching BodyExamException as the negative or positive
 * result string.
 */
package com.ralsadex.mhs.phone.healthapps.bodyexam;

import android.widget.RadioGroup;

import com.ralsadex.mhs.phone.healthapps.bean.BodyExamException;
import com.ralsadex.mhs.phone.modules.R;

class YinYangCheckListener implements RadioGroup.OnCheckedChangeListener {
    private BodyExamListAdapter.ViewHolder holder;
    final BodyExamListAdapter adapter;

    public YinYangCheckListener(BodyExamListAdapter bodyExamListAdapter, BodyExamListAdapter.ViewHolder holder) {
        this.adapter = bodyExamListAdapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The row index comes from the group tag, which is set before bindRow checks a button, so
        // checks made by code also write to the right row; any other checked id, such as -1 after
        // the check is cleared, leaves the value unchanged.
        Integer ind = (Integer) holder.yinYangGroup.getTag();
        BodyExamException item = adapter.exceptions.get(ind);
        if (checkedId == R.id.yang) {
            item.setResultValue("阳性");
        } else if (checkedId == R.id.yin) {
            item.setResultValue("阴性");
        }
    }
}
