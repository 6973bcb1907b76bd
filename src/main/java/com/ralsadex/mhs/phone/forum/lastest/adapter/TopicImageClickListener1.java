/*
 * Opens a topic's second image in a preview when tapped. onClick takes the position from the
 * postInfoTv tag and makes that topic the adapter's currentItem. It opens imgPath of image 1 only
 * when the entry is non-null, not equal to "" and the image status is 0; otherwise the tap does
 * nothing.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.forum.lastest.ui.ForumNavigator;

class TopicImageClickListener1 implements View.OnClickListener {
    final TopicAdapter2 outer;
    final TopicAdapter2.TopicViewHolder      holder;

    TopicImageClickListener1(TopicAdapter2 adapter, TopicAdapter2.TopicViewHolder viewholder) {
        outer = adapter;
        holder = viewholder;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer)holder.postInfoTv.getTag();
        outer.currentItem = outer.items.get(index);
        if ((null != outer.currentItem.getImages()[1] && !outer.currentItem.getImages()[1].equals("")) &&
                outer.currentItem.getImageStatus() == 0) {
            ForumNavigator.openImagePreview(outer.context, outer.currentItem.getImages()[1].imgPath);
        }
    }
}
