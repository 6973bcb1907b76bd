/*
 * Receives the allergies picked in the allergy list dialog and appends each one, as a RecordEntry,
 * to the owning HealthHistoryFragment's allergies list. It then refreshes that fragment's adapter,
 * switches between the list and the "none" text, and closes the dialog. It works by writing the
 * fragment's package-visible fields directly.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.view.View;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dialog.AllergyListDialog;
import com.ralsadex.mhs.phone.emr.model.RecordEntry;

import java.util.ArrayList;
import java.util.List;

class AllergyLoadCallback implements AllergyListDialog.OnSelectListener {
    final HealthHistoryFragment wizard;

    AllergyLoadCallback(HealthHistoryFragment wizard) {
        this.wizard = wizard;
    }

    @Override
    public void onSelect(List<EMR.Allergy> seleced) {
        if (seleced != null) {
            // The list is created only once and then kept, so a later selection is added to the
            // earlier ones instead of replacing them.
            if (wizard.allergies == null) {
                wizard.allergies = new ArrayList<>();
            }

            RecordEntry ditem;

            for (EMR.Allergy i : seleced) {
                ditem = new RecordEntry();
                // The "allergy" note tags the entry's kind, and the id comes from allergenId.
                ditem.setNote("allergy");
                ditem.setId(i.allergenId.intValue());
                ditem.setName(i.name);
                wizard.allergies.add(ditem);
            }

            if (wizard.allergies.size() > 0) {
                wizard.allergyAdapter.setItems(wizard.allergies);
                wizard.allergyAdapter.notifyDataSetChanged();
                wizard.allergyList.setVisibility(View.VISIBLE);
                wizard.noneAllergyText.setVisibility(View.GONE);
            } else {
                wizard.allergyList.setVisibility(View.GONE);
                wizard.noneAllergyText.setVisibility(View.VISIBLE);
            }
        }
        // This runs even when the selection is null, so the panel always closes.
        wizard.allergyPanel.dismiss();
    }
}
