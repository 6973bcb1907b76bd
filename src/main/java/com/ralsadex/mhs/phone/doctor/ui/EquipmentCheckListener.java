/*
 * Keeps ServicePurchaseFragment.selectedEquipments in step with one equipment row's checkbox and
 * recomputes the total price after every change.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.widget.CompoundButton;

import com.ralsadex.mhs.phone.http.bean.combo.EquipmentItem;

class EquipmentCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ServicePurchaseFragment fragment;
    final EquipmentItem equipment;

    EquipmentCheckListener(ServicePurchaseFragment instance, EquipmentItem equ) {
        fragment = instance;
        equipment = equ;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The contains check keeps each item in the list once; updateTotalPrice adds the price
            // of every entry, so a duplicate would count twice.
            if (!fragment.selectedEquipments.contains(equipment)) {
                fragment.selectedEquipments.add(equipment);
            }
        } else {
            fragment.selectedEquipments.remove(equipment);
        }

        fragment.updateTotalPrice();
    }
}
