/*
 * Runnable started after a successful upload. It clears the reminder store for the owner's context
 * and swallows any error, then passes the original code and message to the owner's callback if one
 * is set.
 */
package com.ralsadex.mhs.phone.dailyhealth;

import com.ralsadex.mhs.phone.db.dao.ReminderStore;

/**
 * 
 * 定时上传每日健康数据网络回调 线程
 */
class UploadTask implements Runnable {

    final UploadCallback owner;
    final Integer code;
    final String message;

    UploadTask(UploadCallback owner, Integer code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            ReminderStore.getInstance(owner.context).clear();
        } catch (Exception e) {
        }
        if (null != owner.callback) {
            owner.callback.onResult(code, message);
        }
    }
}
