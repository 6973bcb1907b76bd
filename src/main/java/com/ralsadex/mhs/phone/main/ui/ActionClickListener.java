/*
 * Routes taps on the drug detail screen's favorite, comments and buy controls, reading and calling
 * DrugInfoFragment's fields to decide what happens. A favorite tap sends a request only when the
 * login check passes and the fragment's favorite flag is false, and FavoriteAddCallback handles
 * the reply. The comments and buy taps open other screens, and only after attrItems has been set.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.text.TextUtils;
import android.view.View;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.modules.R;

/**
 * 行为点击的监听
 * <p/>
 */
class ActionClickListener implements View.OnClickListener {

    final DrugInfoFragment fragment;

    ActionClickListener(DrugInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vFavorite) {
            if (LoginChecker.isLoggedIn(fragment.getActivity())) {
                // The favorite flag keeps a second tap from sending another request; the tap shows
                // a toast instead.
                if (!fragment.favorite) {
                    fragment.httpClient.addFavorite(fragment.currentUser.userId, fragment.drugId,
                            new FavoriteAddCallback(this));
                } else {
                    fragment.showToast("您已经收藏");
                }
            }
        } else if (id == R.id.viewCommentLayout) {
            if (fragment.attrItems != null) {
                String name = fragment.drugNameView.getText().toString();
                // An empty drug name falls back to the key of the first attribute item; with no
                // items the name stays null and no screen opens.
                if (TextUtils.isEmpty(name)) {
                    if (fragment.attrItems.size() > 0) {
                        name = fragment.attrItems.get(0).key;
                    } else {
                        name = null;
                    }
                }
                if (name != null) {
                    ActivityLauncher.startDrugAppraiseList(fragment.getActivity(), fragment.drugId, name);
                }
            }
        } else if (id == R.id.vBuy) {
            if (fragment.attrItems != null) {
                ActivityLauncher.startSellDrugList(fragment.getActivity(), fragment.drugId);
            }
        }

    }

}
