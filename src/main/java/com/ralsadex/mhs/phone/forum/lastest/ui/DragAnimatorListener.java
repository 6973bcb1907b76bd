/*
 * Blocks drops on the DragListView while an animation runs, by clearing dropEnabled at the start
 * and setting it again at the end.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class DragAnimatorListener
extends AnimatorListenerAdapter {
    final DragListView dragListView;

    DragAnimatorListener(DragListView dragListView) {
        this.dragListView = dragListView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.dragListView.dropEnabled = true;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.dragListView.dropEnabled = false;
    }
}
