/*
 * Maps a tap on a department cell to its department object and posts that object to the adapter's
 * handler as message what 1.
 */
package com.ralsadex.mhs.phone.doctor.adapter;

import android.os.Message;
import android.view.View;

class DeptClickListener implements View.OnClickListener
{
    final SectionGridAdapter adapter;

    DeptClickListener(SectionGridAdapter adapter)
    {this.adapter = adapter;}

    @Override
    public void onClick(View v)
    {
        // View id holds 1000 * (section + 1) + (dept + 1)
        int id = v.getId();
        // Example: id 2003 gives section 2003 / 1000 - 1 = 1 and dept 2003 % 1000 - 1 = 2.
        int sectionIndex = id / 1000 - 1;
        int deptIndex = id % 1000 - 1;
        if (adapter.handler != null)
        {
            Message msg = adapter.handler.obtainMessage(1, adapter.sections.get(sectionIndex).depts.get(deptIndex));
            adapter.handler.sendMessage(msg);
        }
    }
}
