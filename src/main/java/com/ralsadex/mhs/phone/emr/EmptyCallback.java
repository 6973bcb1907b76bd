/*
 * A network listener that ignores both callbacks, letting EmrPersonLoader start a member sync
 * without acting on its outcome.
 */
package com.ralsadex.mhs.phone.emr;

import com.ralsadex.mhs.phone.network.NetworkTask;

class EmptyCallback implements NetworkTask.NetworkListener {
    final EmrPersonLoader owner;

    @Override
    public void onNetworkTypeTooLow(int networkType) {

    }

    @Override
    public void onResult(Object... result) {

    }

    EmptyCallback(EmrPersonLoader emrSupport) {
        this.owner = emrSupport;
    }
}
