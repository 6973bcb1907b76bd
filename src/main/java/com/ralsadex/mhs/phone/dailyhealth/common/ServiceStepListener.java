/*
 * Adds each reported batch of steps to WalkService's static step count and step data, and asks the
 * service handler for a flush whenever the count ends in 5.
 */
package com.ralsadex.mhs.phone.dailyhealth.common;

class ServiceStepListener implements StepListener
{
	final WalkService service;
	
	ServiceStepListener(WalkService service)
	{
		this.service = service;
	}
	
	@Override
	public void onStep(int step)
	{
		WalkService.stepCount += step;
		WalkService.updateStepData(step);
		
		if (WalkService.stepCount%10==5) 
		{
			service.handler.sendEmptyMessage(WalkService.MSG_TIMER);
		}
	}
}
