/*
 * On a tap, opens a text-content screen with the owning adapter's fatSuggest, read at click time,
 * the same way OpenCounterClickListener shows sleepSuggest.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.HealthCtrUiSwitch;

class OpenUiClickListener implements View.OnClickListener {

    final HealthDayAdapter owner;

    OpenUiClickListener(HealthDayAdapter owner){
    this.owner = owner;
}

    @Override
    public void onClick(View v) {
        HealthCtrUiSwitch.startTextContent(owner.activity, owner.fatSuggest);
    }
}
