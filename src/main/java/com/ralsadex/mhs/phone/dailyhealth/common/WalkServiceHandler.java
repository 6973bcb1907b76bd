/*
 * Runs WalkService's periodic saves on the handler's thread. Save, trim-save and reset messages
 * flush step data, and sleep saves repeat every 30 seconds. Timer messages only flush.
 */
package com.ralsadex.mhs.phone.dailyhealth.common;

import android.os.Handler;
import android.os.Message;

class WalkServiceHandler extends Handler
{
	final WalkService service;
	
	WalkServiceHandler(WalkService service)
	{
		this.service = service;
	}
	
	@Override
    public void handleMessage(Message msg)
    {
	    super.handleMessage(msg);
	    
	    switch(msg.what)
	    {
        case WalkService.MSG_SAVE:
        case WalkService.MSG_TRIM_SAVE:
        case WalkService.MSG_RESET:
        	WalkService.flushData();
        	// A reset flushes once and schedules nothing, while save and trim-save queue another
        	// save a minute later.
        	if (WalkService.MSG_RESET!=msg.what)
        		service.handler.sendEmptyMessageDelayed(WalkService.MSG_SAVE, 60000L);
        	break;
        case WalkService.MSG_SAVE_SLEEP:
        	WalkService.saveSleepData();
        	service.handler.sendEmptyMessageDelayed(WalkService.MSG_SAVE_SLEEP, 30000L);
        	break;
        case WalkService.MSG_TIMER:
	    	WalkService.flushData();
	    	break;
	    }
    }
}
