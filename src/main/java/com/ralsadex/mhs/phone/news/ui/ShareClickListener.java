/*
 * Starts sharing the article through ActivityResultFragment.share. It passes the newsBody
 * container, a 150-size image URL, the title twice, the detail URL with "&type=1" appended and the
 * id as text. It then logs a share event for this page.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.ActivityResultFragment;

class ShareClickListener implements View.OnClickListener {

    final HealthNewsDetailActivity activity;

    ShareClickListener(HealthNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityResultFragment.share(activity, R.id.newsBody, ImageUrlUtils.getSizedUrl(activity.imageUrl, 150), activity.newsTitle, activity.newsTitle, activity.detailUrl + "&type=1", "" + activity.newsId);
        ActivityResultFragment.logEvent(activity.pageName, AppConfig.EventIds.SHARE);
    }

}
