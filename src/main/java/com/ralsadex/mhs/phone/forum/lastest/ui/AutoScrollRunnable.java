/*
 * Drives auto-scrolling while a row of DragListView is dragged. Each run scrolls by
 * AUTO_SCROLL_STEP and reposts itself after 25 ms while touchY is past one of the two scroll
 * bounds.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

class AutoScrollRunnable
implements Runnable {
    final DragListView dragListView;

    AutoScrollRunnable(DragListView dragListView) {
        this.dragListView = dragListView;
    }

    @Override
    public void run() {
        int n;
        // At the first or last position any pending repost is removed, though the branches below
        // may post it again.
        if (this.dragListView.getFirstVisiblePosition() == 0 || this.dragListView.getLastVisiblePosition() == -1 + this.dragListView.getCount()) {
            this.dragListView.handler.removeCallbacks(this.dragListView.scrollRunnable);
        }
        // Past lowerScrollBound the list scrolls down, above upperScrollBound it scrolls up, and
        // between them the loop stops and scrolls by 0.
        if (this.dragListView.touchY > this.dragListView.lowerScrollBound) {
            n = DragListView.AUTO_SCROLL_STEP;
            this.dragListView.handler.postDelayed(this.dragListView.scrollRunnable, 25L);
        } else if (this.dragListView.touchY < this.dragListView.upperScrollBound) {
            n = -DragListView.AUTO_SCROLL_STEP;
            this.dragListView.handler.postDelayed(this.dragListView.scrollRunnable, 25L);
        } else {
            n = 0;
            this.dragListView.handler.removeCallbacks(this.dragListView.scrollRunnable);
        }
        this.dragListView.smoothScrollBy(n, 10);
    }
}
