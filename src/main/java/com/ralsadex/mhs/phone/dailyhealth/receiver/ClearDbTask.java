/*
 * Runnable that clears the ReminderStore obtained with the Context carried by an
 * UploadSuccessCallback. That callback starts it on a new thread.
 */
package com.ralsadex.mhs.phone.dailyhealth.receiver;

import com.ralsadex.mhs.phone.db.dao.ReminderStore;

class ClearDbTask implements Runnable {
    final UploadSuccessCallback callback;

    ClearDbTask(UploadSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ReminderStore store = ReminderStore.getInstance(callback.context);
        store.clear();
    }
}
