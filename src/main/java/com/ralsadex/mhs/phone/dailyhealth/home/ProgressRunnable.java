/*
 * Animates a round progress bar from 1 up to a fixed count, one step every 30 ms.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import com.ralsadex.mhs.phone.view.RoundProgressBar;

class ProgressRunnable implements Runnable { 
	final EverydayHealthDetailFragment outer;
	final int count;
	final RoundProgressBar bar;
	
	ProgressRunnable(EverydayHealthDetailFragment outer, int count, RoundProgressBar bar) {
		this.outer = outer;
		this.count = count;
		this.bar = bar;
	}
	
	@Override 
    public void run() { 
        int i = 0; 
        // A count of 0 or less makes no updates. A count of 40 takes about 1.2 seconds and blocks
        // the calling thread the whole time.
        while (i < count) { 
                i = i+1;
                // 每次增加progress 
                bar.setProgress(i); 
                try { 
                        Thread.sleep(30); 
                } catch (InterruptedException e) { 
                        // An interrupt is only printed, and the loop goes on to the next step.
                        e.printStackTrace(); 
                } 
        } 
	}
}
