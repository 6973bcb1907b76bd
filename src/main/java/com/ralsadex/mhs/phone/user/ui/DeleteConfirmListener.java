/*
 * Deletes one message after the user confirms: the row with the captured id is removed, then the
 * list is reloaded so its rows and the empty notice match the database.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MessageItemLongClickListener parent;
    final long messageId;

    DeleteConfirmListener(MessageItemLongClickListener p, long id) {
        parent = p;
        messageId = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.messageDb.delete(messageId);
        parent.fragment.reloadMessages();
    }
}
