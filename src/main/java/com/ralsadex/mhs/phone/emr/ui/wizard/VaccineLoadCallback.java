/*
 * Receives the vaccines picked in the vaccine record dialog and appends each one, as a
 * RecordEntry, to the owning HealthHistoryFragment's vaccines list. It then refreshes that
 * fragment's adapter, switches between the list and the "none" text, and closes the dialog. It
 * works by writing the fragment's package-visible fields directly.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.view.View;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dialog.VaccineRecordDialog;
import com.ralsadex.mhs.phone.emr.model.RecordEntry;

import java.util.ArrayList;
import java.util.List;

class VaccineLoadCallback implements VaccineRecordDialog.OnVaccinesSelectedListener {
    final HealthHistoryFragment wizard;

    VaccineLoadCallback(HealthHistoryFragment wizard) {
        this.wizard = wizard;
    }

    @Override
    public void onItemsSelected(List<EMR.VaccineRecord> seleceds) {
        if (seleceds != null) {
            // The list is created only once and then kept, so a later selection is added to the
            // earlier ones instead of replacing them.
            if (wizard.vaccines == null) {
                wizard.vaccines = new ArrayList<>();
            }

            RecordEntry ditem;

            for (EMR.VaccineRecord i : seleceds) {
                ditem = new RecordEntry();
                // The "vaccine" note tags the entry's kind, and the id comes from vaccineId.
                ditem.setNote("vaccine");
                ditem.setId(i.vaccineId.intValue());
                ditem.setName(i.name);
                wizard.vaccines.add(ditem);
            }

            if (wizard.vaccines.size() > 0) {
                wizard.vaccineAdapter.setItems(wizard.vaccines);
                wizard.vaccineAdapter.notifyDataSetChanged();
                wizard.vaccineList.setVisibility(View.VISIBLE);
                wizard.noneVaccineText.setVisibility(View.GONE);
            } else {
                wizard.vaccineList.setVisibility(View.GONE);
                wizard.noneVaccineText.setVisibility(View.VISIBLE);
            }
        }
        // This runs even when the selection is null, so the panel always closes.
        wizard.vaccinePanel.dismiss();
    }
}
