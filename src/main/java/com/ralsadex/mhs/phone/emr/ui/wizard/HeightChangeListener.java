/*
 * Turns the height wheel's item index into centimetres and stores it on the fragment; the wheel
 * starts at 40, so index 120 gives 160 cm.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

class HeightChangeListener implements OnWheelChangedListener {
    final MemberInfoFragment fragment;

    HeightChangeListener(MemberInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        fragment.heightCm = newValue + 40;
    }
}
