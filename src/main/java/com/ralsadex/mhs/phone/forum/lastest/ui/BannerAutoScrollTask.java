/*
 * Runnable that re-posts itself on the owner's handler with a 3000 ms delay and then calls
 * autoScrollBanner, so each run schedules the next one.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

/**
 * 每3秒执行一次自动切换图片
 */
class BannerAutoScrollTask implements Runnable {

    final HealthForumFragment owner;

    BannerAutoScrollTask(HealthForumFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.postDelayed(this, 3000);
        owner.autoScrollBanner();
    }

}
