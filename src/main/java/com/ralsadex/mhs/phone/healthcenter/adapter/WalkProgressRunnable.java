/*
 * Animates a round progress bar up to the walk's progress, raising it one unit every 20
 * milliseconds. It blocks whatever thread runs it for about 20 ms per unit.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import com.ralsadex.mhs.phone.dailyhealth.common.WalkStatistics;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.view.RoundProgressBar;

/**
 * 行进进度线程
 *
 */
class WalkProgressRunnable implements Runnable {

    final HealthDayAdapter owner;
    final Walk walk;
    final RoundProgressBar progressBar;

    WalkProgressRunnable(HealthDayAdapter owner, Walk walk, RoundProgressBar progressBar){
        this.owner = owner;
        this.walk = walk;
        this.progressBar = progressBar;
    }

    public void run() {
        int steps = 0;
        // The target is recomputed from WalkStatistics on every pass, so a target of 50 takes 50
        // passes, about one second. A target of 0 or below leaves the bar untouched. An interrupt
        // is only printed, and the loop keeps running until the target is reached.
        while (steps < WalkStatistics.getProgress(walk, owner.activity))
        {
            steps++;
            progressBar.setProgress(steps);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
