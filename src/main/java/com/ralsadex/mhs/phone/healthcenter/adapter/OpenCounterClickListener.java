/*
 * On a tap, opens a text-content screen showing the owning adapter's sleepSuggest. The field is
 * read at click time, so its latest value is what appears.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.HealthCtrUiSwitch;

class OpenCounterClickListener implements View.OnClickListener {
    final HealthDayAdapter owner;

    OpenCounterClickListener(HealthDayAdapter owner){
        this.owner = owner;
    }

    public void onClick(View arg0) {
        HealthCtrUiSwitch.startTextContent(owner.activity, owner.sleepSuggest);
    }
}
