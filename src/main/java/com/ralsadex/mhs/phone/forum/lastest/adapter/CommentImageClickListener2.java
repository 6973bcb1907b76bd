/*
 * Opens a comment's third image in a preview when its slot is tapped. onClick takes the row
 * position from the userNameTv tag, makes the item at that position the adapter's currentItem and
 * passes its URL at index 2 to ForumNavigator.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.forum.lastest.ui.ForumNavigator;

class CommentImageClickListener2 implements View.OnClickListener {
    final CommentAdapter                    outer;
    final CommentAdapter.CommentViewHolder holder;

    CommentImageClickListener2(CommentAdapter adapter, CommentAdapter.CommentViewHolder viewholder) {
        outer = adapter;
        holder = viewholder;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) holder.userNameTv.getTag();
        outer.currentItem = outer.items.get(index);
        ForumNavigator.openImagePreview(outer.context, outer.currentItem.getImageUrls()[2]);
    }
}
