/*
 * Removes one allergy row: it first runs the callback's onAction, then deletes the entry at the
 * stored position from the adapter's list and refreshes the adapter.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.view.View;

import com.ralsadex.mhs.phone.emr.model.RecordEntry;
import com.ralsadex.mhs.phone.ui.dialog.BaseDialog;

import java.util.List;

class RemoveAllergyClickListener implements View.OnClickListener {
    final HealthHistoryFragment owner;
    final BaseDialog.Callback item;
    final int position;

    RemoveAllergyClickListener(HealthHistoryFragment owner, BaseDialog.Callback item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        item.onAction();
        // The adapter's own list is changed in place and set back. The position is fixed when the
        // listener is made, so it must still point at this row.
        List<RecordEntry> aItems = (List<RecordEntry>) owner.allergyAdapter.getItems();
        aItems.remove(position);
        owner.allergyAdapter.setItems(aItems);
        owner.allergyAdapter.notifyDataSetChanged();
    }
}
