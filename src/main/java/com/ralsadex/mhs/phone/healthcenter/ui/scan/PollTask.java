/*
 * Queues one poll command on the device the fragment is using: the first entry of healthDevices
 * when deviceType is ALL, otherwise singleDevice. PollThread posts this task to the fragment's
 * handler, so the task runs on that handler's thread.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

import com.ralsadex.mhs.phone.healthcenter.device.command.Command;

class PollTask implements Runnable{

    final PollThread poller;
    
    PollTask(PollThread p){
        this.poller = p;
    }
    
    @Override
    public void run() {
        if (poller.fragment.deviceType == DeviceConstants.DeviceType.ALL) {
            poller.fragment.healthDevices.get(0).queueWrite(Command.getPollCommand());
        } else {
            poller.fragment.singleDevice.queueWrite(Command.getPollCommand());
        }
    }
    
}
