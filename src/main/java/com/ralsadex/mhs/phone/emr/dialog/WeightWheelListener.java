/*
 * Keeps HealthInfoDialog.weight in step with the weight wheel by turning each new wheel index into
 * the value the wheel shows.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;

/**
 * @ClassName: WeightWheelListener
 * @Description: 体重选择监听器
 */
class WeightWheelListener implements OnWheelChangedListener {
    final HealthInfoDialog dialog;

    WeightWheelListener(HealthInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // The wheel's adapter starts at 2, so index 48 means 50 and index 198 means 200.
        dialog.weight = newValue + 2;
    }
}
