/*
 * Turns the weight wheel's item index into kilograms and stores it on the fragment; the wheel
 * starts at 2, so index 48 gives 50 kg.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class WeightChangeListener implements OnWheelChangedListener {
    final MemberInfoFragment fragment;

    WeightChangeListener(MemberInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        fragment.weightKg = newValue + 2;
    }
}
