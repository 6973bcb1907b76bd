/*
 * Handles the outcome of the sync started by SaveMemberTask, working through the task's activity.
 * On a result it hides the loading indicator, returns RESULT_OK with the person id in the
 * "personId" extra, and closes the activity. If the network is too weak, it hides the indicator
 * and shows a "sync failed, please try again later" toast, leaving the activity open.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.app.Activity;
import android.content.Intent;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.network.NetworkTask;

class SyncResultCallback implements NetworkTask.NetworkListener {
    final NewMemberWizardAct.SaveMemberTask saveTask;
    final Integer personId;

    SyncResultCallback(NewMemberWizardAct.SaveMemberTask saveTask, Integer personId) {
        this.saveTask = saveTask;
        this.personId = personId;
    }

    @Override
    public void onResult(Object... results) {
        saveTask.activity.hideLoading();

        // 添加成功后，返回新添加用户的身份ID
        Intent intent = new Intent();
        intent.putExtra("personId", personId);
        saveTask.activity.setResult(Activity.RESULT_OK, intent);

        saveTask.activity.finish();
    }

    @Override
    public void onNetworkTypeTooLow(int netState) {
        saveTask.activity.hideLoading();

        ToastUtils.show(saveTask.activity.context, "同步失败，请稍侯再试");
    }
}
