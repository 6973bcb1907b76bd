/*
 * Handles the server reply to the profile update sent when a weight is saved. The loading dialog
 * is hidden, then status 200 updates and persists the user's weight, and any other code shows an
 * error.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;

class SaveResultCallback implements UserHttpService.OnIdCallback {

    
    final SaveClickListener owner;
    final UserInfo user;
    final float value;
    
    SaveResultCallback(SaveClickListener owner, UserInfo user, float value) {
        this.owner = owner;
        this.user = user;
        this.value = value;
    }

    @Override
    public void onResult(Integer statusCode) {
        owner.owner.hideLoadingDialog();
        if(200 == statusCode){
            // Weight is kept in tenths as a long, so 65.5 becomes 655; the cast truncates any
            // further fraction.
            user.weight = (long)(value * 10);
            UserMgr.saveConfigure(owner.owner.context);
        }else{
            ErrorHandler.showError(owner.owner.context, statusCode);
        }
    }
}
