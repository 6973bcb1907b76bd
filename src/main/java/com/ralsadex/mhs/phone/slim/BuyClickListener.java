/*
 * Click handler for the fat-scale screen's buy button; it opens the owner's buyUrl in the in-app
 * web viewer under a fixed title.
 */
package com.ralsadex.mhs.phone.slim;

import android.view.View;

class BuyClickListener implements View.OnClickListener {
    final FatScaleFragment owner;

    BuyClickListener(FatScaleFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openWebPage(owner.buyUrl, "购买脂肪秤");
    }
}
