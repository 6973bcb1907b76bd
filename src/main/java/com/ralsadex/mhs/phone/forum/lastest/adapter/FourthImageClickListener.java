/*
 * Opens a preview of a topic's fourth image when its thumbnail is clicked. The row position is
 * read from the holder at click time.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.forum.lastest.ui.ForumNavigator;

class FourthImageClickListener implements View.OnClickListener {

    final TopicAdapter owner;

    final TopicAdapter.ViewHolder holder;

    FourthImageClickListener(TopicAdapter owner, TopicAdapter.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) holder.postInfoTv.getTag();
        owner.currentItem = owner.items.get(position);
        // Only status 0 opens the preview; any other status, such as -2, ignores the click, and
        // the topic is still stored as owner.currentItem.
        if (owner.currentItem.getStatus() == 0) {
            ForumNavigator.openImagePreview(owner.context, 
                    owner.currentItem.getImages()[3].imgPath);
        }
    }
}
