/*
 * Counts the fragment's progress bar up from 1 to healthScore, one step every 30 ms, so a score of
 * 70 takes about 2.1 seconds. An interrupt is printed and the count continues.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

class ProgressAnimator implements Runnable{
	final EverydayHealthFragment fragment;
	ProgressAnimator(EverydayHealthFragment frag){
		this.fragment = frag;
	}
	@Override
	public void run() {
        int tempValue = 0;
        while (tempValue < fragment.healthScore) {
            tempValue++;
            fragment.scoreProgressBar.setProgress(tempValue);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
