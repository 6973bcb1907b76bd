/*
 * Positive-button handler of UpdateDialogs' forced-upgrade dialog: a click starts
 * UpdateVersionService through an explicit intent built on the stored context; the dialog and
 * button arguments are unused.
 */
package com.ralsadex.mhs.phone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralsadex.mhs.android.service.UpdateVersionService;

final class StartUpdateServiceListener implements DialogInterface.OnClickListener {
    final Context context;

    StartUpdateServiceListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 启动后台更新服务
        Intent intent = new Intent(context, UpdateVersionService.class);
        context.startService(intent);
    }
}
