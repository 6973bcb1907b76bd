/*
 * Handles a pick from a member list dialog in one of two ways, chosen by the callFrom intent
 * extra. For consultation calls it records the chosen member on the activity and either returns it
 * at once or waits behind a sync overlay. In that case it shares syncState, syncOverlay and
 * currentMember with the save callback that finishes the sync. Otherwise it saves the checkup
 * results for the clicked row through the activity's background task.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;

class MemberItemClickListener implements DialogInterface.OnClickListener {
    final QuickMemberSelectAct activity;
    final int position;
    final View view;
    final long itemId;

    MemberItemClickListener(QuickMemberSelectAct activity0, int position0, View view0, long id0) {
        activity = activity0;
        position = position0;
        view = view0;
        itemId = id0;

    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The literal is the receiver, so a missing callFrom extra gives false and takes the save
        // path instead of throwing.
        if ("consulation".equalsIgnoreCase(activity.getIntent().getStringExtra("callFrom"))) {
            activity.currentMember = (EMR.Member) activity.memberAdapter.getItem(position);
            // sync state: 2 = member synced, 0 = sync not started
            if (activity.syncState == 2) {
                activity.returnMember(activity.currentMember);
            } else {
                // Any other state shows the overlay, but a new sync starts only from state 0, so a
                // click while a sync is running just waits for it.
                activity.showSyncOverlay();
                if (activity.syncState == 0)
                    activity.syncMember(activity.currentMember.personId.intValue());
            }
        }
        else {
            String memberName;
            final TextView txtMemberName = (TextView) view.findViewById(R.id.txt_doc_name);
            if (txtMemberName != null) {
                memberName = txtMemberName.getText().toString();
            } else {
                // Row views without the name text fall back to a fixed name so the task always
                // gets three values.
                memberName = "Unknown Name";
            }
            Logger.d(activity.tag, "memberName=" + memberName);
            // Task parameters in order: the results string, the clicked row's id as text, and the
            // member name.
            activity.new SaveCheckupResultsTask().execute(new String[]{activity.chkupResults, String.valueOf(itemId), memberName});
        }
    }
}
