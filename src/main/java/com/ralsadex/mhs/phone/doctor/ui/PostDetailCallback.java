/*
 * Fills the latest-news section of the doctor home page from a post detail reply. It sets the
 * time, the text, the like and comment counts, and up to four thumbnail images. The section is
 * shown and the empty-news text hidden only when the result is 200 and the response is not null;
 * otherwise every view keeps its current state.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;
import android.widget.ImageView;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.forum.PostInfo;
import com.ralsadex.mhs.phone.modules.R;

class PostDetailCallback implements ServiceCallback {
    final DoctorHomePageV2Activity activity;

    @Override
    public void onResult(int result,
                               ServiceResponse responseData) {
        if (result == 200 && responseData != null) {
            // The caller must deliver a PostInfo as the response object, since it is cast without
            // a check.
            PostInfo lastNewsBean = (PostInfo) responseData;
            activity.sectionNewsTime.setText(TimeUtils.formatTime(lastNewsBean.createTime));
            activity.sectionNewsData.setText(lastNewsBean.content);
            // Counts become text by string concatenation, so a like count of 12 is shown as "12".
            activity.newsPraiseCount.setText(lastNewsBean.likeCount + "");

            activity.newsCommentCount.setText(lastNewsBean.commentCount + "");

            if (lastNewsBean.images != null) {
                // The image paths arrive as one comma-separated string, so "a.jpg,b.jpg" yields
                // two entries for the first two slots.
                String[] images = lastNewsBean.images.split(",");
                ImageView[] contentImages = new ImageView[]{activity.contentImage1, activity.contentImage2, activity.contentImage3, activity.contentImage4};
                if (images != null && images.length > 0) {
                    int n = images.length;
                    // at most four preview images are shown
                    for (int i = 0; i < n && i < 4; i++) {
                        // Each slot shows the loading placeholder until the image loader puts the
                        // thumbnail in its place.
                        contentImages[i].setImageResource(R.drawable.forum_image_pic_loading);
                        contentImages[i].setVisibility(View.VISIBLE);
                        // Thumbnails are requested at size 150 rather than at full size.
                        String path = ImageUrlUtils.getThumbUrl(images[i], 150);
                        activity.imageLoader.displayImage(contentImages[i], path);
                    }
                }
            }
            // These run after the images, so the section becomes visible even when the post has no
            // images.
            activity.emptyNewsText.setVisibility(View.GONE);
            activity.lastSectionNewsLayout.setVisibility(View.VISIBLE);
        }
    }

    PostDetailCallback(DoctorHomePageV2Activity activity) {
        this.activity = activity;
    }
}
