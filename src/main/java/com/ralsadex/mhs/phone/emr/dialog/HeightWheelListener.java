/*
 * Keeps HealthInfoDialog.height in step with the height wheel by turning each new wheel index into
 * the value the wheel shows.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

/**
 * @ClassName: HeightWheelListener
 * @Description: 身高选择监听器
 */
class HeightWheelListener implements OnWheelChangedListener {
    final HealthInfoDialog dialog;

    HeightWheelListener(HealthInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // The wheel's adapter starts at 40, so index 0 means 40 and index 180 means 220.
        dialog.height = newValue + 40;
    }
}
