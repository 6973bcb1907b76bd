/*
 * Runs the reorder animation once, just before the next frame is drawn after a row moves to
 * targetPosition.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.ViewTreeObserver;

class DragPreDrawListener
implements ViewTreeObserver.OnPreDrawListener {
    final DragListView dragListView;
    final ViewTreeObserver observer;
    final int targetPosition;

    DragPreDrawListener(DragListView dragListView, ViewTreeObserver viewTreeObserver, int targetPosition) {
        this.dragListView = dragListView;
        this.observer = viewTreeObserver;
        this.targetPosition = targetPosition;
    }

    @Override
    public boolean onPreDraw() {
        // Removing the listener first makes the animation run for one frame only rather than on
        // every later draw.
        this.observer.removeOnPreDrawListener(this);
        this.dragListView.animateReorder(this.dragListView.dragPosition, this.targetPosition);
        // dragPosition is updated only after animateReorder has read the old value.
        this.dragListView.dragPosition = this.targetPosition;
        return true;
    }
}
