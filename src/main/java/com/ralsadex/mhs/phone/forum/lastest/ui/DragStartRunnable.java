/*
 * Runs after a delay and starts a drag only if the finger has stayed within 20 units of where it
 * went down. It then marks the list as dragging, vibrates, hides the row and shows its bitmap in
 * its place.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.util.Log;
import android.view.View;

class DragStartRunnable
implements Runnable {
    final DragListView dragListView;

    DragStartRunnable(DragListView dragListView) {
        this.dragListView = dragListView;
    }

    @Override
    public void run() {
        Log.d("debug", "");
        // dragPosition 0 never starts a drag, and a move of 21 on either axis since the down event
        // cancels it.
        if (this.dragListView.dragPosition != 0 && Math.abs(this.dragListView.lastX - this.dragListView.downX) <= 20 && Math.abs(this.dragListView.lastY - this.dragListView.downY) <= 20) {
            this.dragListView.isDragging = true;
            this.dragListView.vibrator.vibrate(50L);
            // INVISIBLE, not GONE: the row keeps its space while the floating image stands in for
            // it.
            this.dragListView.dragItemView.setVisibility(View.INVISIBLE);
            this.dragListView.showDragImage(this.dragListView.dragBitmap, this.dragListView.downX, this.dragListView.downY);
            this.dragListView.setParentDisallowIntercept(this.dragListView, true);
            return;
        }
    }
}
