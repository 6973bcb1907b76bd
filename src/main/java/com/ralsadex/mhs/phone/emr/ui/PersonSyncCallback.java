/*
 * Finishes syncing a member tapped in the list. On success the member's serverId is written to the
 * local row keyed by its id, then the dialog closes and the details open. On a network problem the
 * dialog closes and a toast explains the cause, and the details do not open.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.widget.Toast;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.network.NetworkTask;

class PersonSyncCallback implements NetworkTask.NetworkListener {
    final PersonItemClickListener owner;
    final EMR.Member person;

    PersonSyncCallback(PersonItemClickListener personItemClickListener, EMR.Member person) {
        owner = personItemClickListener;
        this.person = person;
    }

    @Override
    public void onResult(Object... args) {
        // update db
        MemberDao dao = new MemberDao(owner.fragment.context);
        dao.open();
        // Reads serverId from the same member object that was synced, so the sync has to have set
        // it there.
        dao.updateServerId(person.id, person.serverId);
        dao.close();

        owner.fragment.syncDialog.dismiss();
        owner.fragment.openPersonDetails(person);
    }

    @Override
    public void onNetworkTypeTooLow(int code) {
        owner.fragment.syncDialog.dismiss();

        // Code 0 is shown as a failed connection, and any other code as a slow network.
        if (code == 0) {
            owner.fragment.toast = Toast.makeText(owner.fragment.context, owner.fragment.context.getString(R.string.toast_network_conn_failed),
                    Toast.LENGTH_SHORT);
        } else {
            owner.fragment.toast = Toast.makeText(owner.fragment.context, owner.fragment.context.getString(R.string.toast_network_speed_is_slow),
                    Toast.LENGTH_SHORT);
        }
        owner.fragment.toast.show();
    }

}
