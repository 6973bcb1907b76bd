/*
 * Network listener that clears the owning receiver's loginHandled flag when a member refresh
 * reports a result or is refused for a too-low network type. This lets the next user broadcast
 * start another refresh.
 */
package com.ralsadex.mhs.phone.emr.init;

import com.ralsadex.mhs.phone.network.NetworkTask;

class EMRUserStateCallback implements NetworkTask.NetworkListener {
    final EMRUserStateChgReceiver receiver;

    EMRUserStateCallback(EMRUserStateChgReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onResult(Object... objs) {
        // 为保证下次能重新执行，得置为false
        receiver.loginHandled = false;
    }

    @Override
    public void onNetworkTypeTooLow(int type) {
        // 为保证下次能重新执行，得置为false
        receiver.loginHandled = false;
    }

}
