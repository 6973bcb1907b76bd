/*
 * Opens the drug appraisal screen for the fragment's drug when clicked, reading the fragment's
 * drug id at click time.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class AppraiseClickListener implements View.OnClickListener
{
    final DoctorAppraiseFragment fragment;

    AppraiseClickListener(DoctorAppraiseFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v)
    {
        // drugId stays null until onResume finds a drug id extra, so clicks before then do
        // nothing.
        if (fragment.drugId != null)
            ActivityLauncher.startDrugAppraise(fragment.context, fragment.drugId);
    }
}
