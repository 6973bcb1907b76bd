/*
 * Confirm-dialog handler: removes the bulletin at the stored position from the fragment's list,
 * asks the SDK to remove it by message id, then hands the list back to the adapter and redraws.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.content.DialogInterface;

import com.jalroza.consultantionsdk.api.ConsultationActions;

/**
 * Deletes the confirmed bulletin.
 */
class DeleteBulletinListener implements DialogInterface.OnClickListener {
    final BulletinListFragment fragment;
    final int position;

    DeleteBulletinListener(BulletinListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A position at or past the end, for example 3 in a list of 3, does nothing.
        if (position < fragment.bulletins.size()) {
            ConsultationActions.removeBulletin(fragment.bulletins.remove(position).messageId);
            fragment.adapter.setData(fragment.bulletins);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
