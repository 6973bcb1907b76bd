/*
 * Swallows touches on the picker's content area so that they never reach the root view's listener,
 * which would close the picker.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener
{
    final ValuePickerFragment owner;

    OutsideTouchListener(ValuePickerFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // 点击内容区域时，不响应
        return true;
    }
}
