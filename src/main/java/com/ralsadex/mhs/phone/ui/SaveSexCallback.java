/*
 * Receives the result of the gender save that GuideSubmitListener starts; onResult ignores the
 * result code.
 */
package com.ralsadex.mhs.phone.ui;

import com.ralsadex.mhs.phone.http.UserHttpService;

class SaveSexCallback implements UserHttpService.OnIdCallback {
    final GuideSubmitListener owner;

    SaveSexCallback(GuideSubmitListener guideSubmitListener) {
        this.owner = guideSubmitListener;
    }

    @Override
    public void onResult(Integer resultCode) {
    }
}
