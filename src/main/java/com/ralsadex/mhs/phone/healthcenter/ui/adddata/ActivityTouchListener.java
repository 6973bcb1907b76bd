/*
 * Closes the value picker when a touch reaches the fragment's root view outside the content area,
 * by popping the picker fragment from the owner's activity.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import android.view.MotionEvent;
import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.FragmentHelper;

/**
 * 整个Activity点击后释放fragment
 */
class ActivityTouchListener implements View.OnTouchListener
{
    final ValuePickerFragment owner;

    ActivityTouchListener(ValuePickerFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // 当点击空白处时，释放fragment，返回前页
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            FragmentHelper.popFragment(owner.getActivity());
        }

        // Returning true consumes every event on the root view, so nothing reaches the views
        // beneath the overlay; touches on the content area are consumed earlier by
        // OutsideTouchListener and never arrive here.
        return true;
    }
}
