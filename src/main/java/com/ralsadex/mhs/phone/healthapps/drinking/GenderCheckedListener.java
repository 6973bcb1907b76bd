/*
 * Records the chosen gender on the entry fragment as "M" or "F". A checked id matching neither
 * button leaves the previous value.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.widget.RadioGroup;

import com.ralsadex.mhs.phone.modules.R;

class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final BodyExamEntryFragment fragment;

    GenderCheckedListener(BodyExamEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.button_male) {
            // SubmitClickListener compares this value with "M", ignoring case, to set the person's
            // male flag.
            fragment.sex = "M";
        } else if (checkedId == R.id.button_female) {
            fragment.sex = "F";
        }
    }
}
