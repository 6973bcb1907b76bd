/*
 * Takes the add-favorite reply and turns it into a toast, a button update or error handling.
 */
package com.ralsadex.mhs.phone.news.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.http.FavoriteClient;

import org.json.JSONObject;

class FavoriteResultCallback implements FavoriteClient.OnFavoriteListener {

    final FavoriteClickListener favoriteClickListener;

    FavoriteResultCallback(FavoriteClickListener favoriteClickListener) {
        this.favoriteClickListener = favoriteClickListener;
    }

    @Override
    public void onResult(Integer rCode, JSONObject result) {
        // The button is enabled again first, whatever the outcome, so a failed request does not
        // leave it locked.
        favoriteClickListener.activity.isFavoriteEnabled = true;
        if (rCode == 200 && null != result) {
            int respStatus = result.optInt("result");
            // optInt gives 0 for a missing key, so {"result":1} counts as success, while {} or
            // {"result":0} shows the failure toast; a non-200 code or a null body goes to
            // ErrorHandler.
            if (respStatus == 1) {
                ToastUtils.show(favoriteClickListener.activity, "资讯收藏成功");
                favoriteClickListener.activity.updateFavoriteView(true);
            } else {
                ToastUtils.show(favoriteClickListener.activity, "资讯收藏失败");
            }
        } else {
            ErrorHandler.handleError(favoriteClickListener.activity, rCode);
        }
    }

}
