/*
 * Handles the add-favorite reply started by ActionClickListener: on code 200 it shows a success
 * toast and marks the drug as favorite on the fragment, otherwise it shows a failure toast.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.http.ApiClient;

class FavoriteAddCallback implements ApiClient.IntResultListener {

    final ActionClickListener clickListener;

    FavoriteAddCallback(ActionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFavoriteAdded(Integer code) {
        if (code.intValue() == 200) {
            clickListener.fragment.showToast("添加收藏成功");
            clickListener.fragment.updateFavoriteState(true);
        } else {
            clickListener.fragment.showToast("添加收藏失败");
        }
    }
}
