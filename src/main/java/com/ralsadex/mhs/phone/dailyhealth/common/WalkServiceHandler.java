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
        // Each 100 or 101 flushes and schedules another 100 a minute later, so each extra 101
        // starts another chain. 103 flushes without rescheduling.
        case 100:
        case 101:
        case 103:
        	WalkService.flushData();
        	if (103!=msg.what)
        		service.handler.sendEmptyMessageDelayed(100, 60000L);
        	break;
        case 102:
        	WalkService.saveSleepData();
        	service.handler.sendEmptyMessageDelayed(102, 30000L);
        	break;
        case 109:
	    	WalkService.flushData();
	    	break;
	    }
    }
}
