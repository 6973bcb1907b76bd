/*
 * A background thread that posts a PollTask to the fragment's handler once a second, 20 times in
 * all, so polling lasts about 20 seconds.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

import com.ralsadex.mhs.android.tools.Logger;

class PollThread extends Thread{
    
    final DeviceListFragment fragment; 
    
    PollThread(DeviceListFragment frg){
        this.fragment = frg;
    }
    
    @Override
    public void run() {
        for(int i =0;i<20;i++){
            fragment.handler.post(new PollTask(this));
            try {
                // An interrupt is logged and the loop carries on, so interrupting the thread does
                // not cancel the remaining posts.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                Logger.log(fragment.tag, "", e);
            }
        }
    }

}
