/*
 * Updates the entry fragment's age each time the age wheel moves.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class WheelChangeListener implements OnWheelChangedListener {
    final BodyExamEntryFragment fragment;

    WheelChangeListener(BodyExamEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // The wheel value is a 0-based index, so the age is one higher: index 0 gives age 1 and
        // index 29 gives age 30.
        fragment.age = newValue + 1;
    }
}
