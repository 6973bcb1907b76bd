/*
 * Posted by WelcomeActivity to end the splash wait, then opens the next screen using firstRun.
 */
package com.ralsadex.mhs.phone;

class ShowNextScreenRunnable implements Runnable {

    final WelcomeActivity activity;

    ShowNextScreenRunnable(WelcomeActivity ac) {
        activity = ac;
    }

    @Override
    public void run() {
        activity.gotoNextScreen(activity.firstRun);
    }
}
