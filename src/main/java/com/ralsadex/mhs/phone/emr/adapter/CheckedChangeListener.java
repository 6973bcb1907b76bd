/*
 * Keeps the owning SelectableListAdapter's selection state in step with its row buttons, each of
 * which carries its RecordEntry as its tag. In mode 1 a newly checked radio unchecks the previous
 * one and becomes the single selection. In mode 2, checking or unchecking adds or removes the
 * entry in checkedItems by id.
 */
package com.ralsadex.mhs.phone.emr.adapter;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.ralsadex.mhs.phone.emr.model.RecordEntry;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final SelectableListAdapter owner;

    CheckedChangeListener(final SelectableListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        RecordEntry info = (RecordEntry) compoundButton.getTag();

        if (info != null) {
            if (owner.mode == 1) {
                if (checked) {
                    // The previous radio's listener is detached while it is unchecked so this
                    // method is not re-entered, then restored.
                    if (owner.selectedView != null && owner.selectedItem != null && owner.selectedItem.getId() != info.getId()) {
                        ((RadioButton) owner.selectedView).setOnCheckedChangeListener(null);
                        ((RadioButton) owner.selectedView).setChecked(false);
                        ((RadioButton) owner.selectedView).setOnCheckedChangeListener(owner.checkedChangeListener);
                    }

                    owner.selectedView = compoundButton;
                    owner.selectedItem = info;
                }
            } else if (owner.mode == 2) {
                if (checked) {
                    owner.checkedItems.put(info.getId(), info);
                } else {
                    owner.checkedItems.remove(info.getId());
                }
            }
        }
    }
}
