/*
 * Asks for confirmation before deleting a long-pressed message, handing its row id to
 * DeleteConfirmListener.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;
import android.widget.AdapterView;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MessageListFragment fragment;

    MessageItemLongClickListener(MessageListFragment f) {
        fragment = f;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.showConfirm("是否删除该条消息？",
                new DeleteConfirmListener(this, id));
        // Returning true consumes the long press so the item click does not also fire.
        return true;
    }
}
