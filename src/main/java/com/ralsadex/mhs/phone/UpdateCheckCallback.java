package com.ralsadex.mhs.phone;

import android.content.Context;
import android.widget.Toast;

import com.ralsadex.mhs.phone.http.VersionHttpService;

final class UpdateCheckCallback implements VersionHttpService.VersionCallback {
    final Context context;
    final boolean showMessage;

    UpdateCheckCallback(Context context, boolean showMessage) {
        this.context = context;
        this.showMessage = showMessage;
    }

    @Override
    public void onResult(Integer statusCode, boolean hasNewVersion, boolean forced) {
        // Forced updates get the non-cancelable dialog, optional ones the dismissable dialog;
        // a silent check (showMessage false) shows nothing else; a failed check (status other
        // than 200) a long toast of the failure; otherwise a long toast reports the current version.
        if (hasNewVersion) {
            if (forced) {
                UpdateDialogs.showForceUpgradeDialog(context);
            } else {
                UpdateDialogs.showNewVersionDialog(context);
            }
        } else if (!showMessage) {
            return;
        } else if (statusCode != 200) {
            Toast.makeText(context, context.getString(com.ralsadex.mhs.phone.utilities.R.string.core_load_failed), Toast.LENGTH_LONG).show();
        } else {
            // 最新版本
            Toast.makeText(context, context.getString(com.ralsadex.mhs.phone.utilities.R.string.umeng_common_is_new_version), Toast.LENGTH_LONG).show();
        }
    }
}
