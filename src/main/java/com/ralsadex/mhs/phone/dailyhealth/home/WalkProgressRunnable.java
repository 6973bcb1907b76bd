/*
 * Animates a round progress bar up to a walk's current progress, one step every 20 ms.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import com.ralsadex.mhs.phone.dailyhealth.common.WalkStatistics;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.view.RoundProgressBar;

class WalkProgressRunnable implements Runnable { 
	final EverydayHealthDetailFragment outer;
	final Walk walk;
	final RoundProgressBar bar;
	
	WalkProgressRunnable(EverydayHealthDetailFragment outer, Walk walk, RoundProgressBar bar) {
		this.outer = outer;
		this.walk = walk;
		this.bar = bar;
	}
	
	@Override 
    public void run() { 
        int i = 0; 
        // WalkStatistics.getProgress is called again before every step, so a change in progress
        // during the animation moves its end point. For example, progress 50 takes about one
        // second.
        while (i < WalkStatistics.getProgress(walk, outer.context)) { 
                i = i+1;
                // 每次增加progress 
                bar.setProgress(i); 
                try { 
                        Thread.sleep(20); 
                } catch (InterruptedException e) { 
                        // An interrupt is only printed. The loop keeps stepping and the thread
                        // stays blocked until the target is reached.
                        e.printStackTrace(); 
                } 
        } 
	}
}
