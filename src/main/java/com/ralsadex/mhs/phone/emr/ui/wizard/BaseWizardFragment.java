/*
 * Base for the wizard pages: every resume re-runs refreshForm, and each subclass supplies its own
 * save, refresh and validation.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import com.ralsadex.mhs.phone.PhoneFragment;

public abstract class BaseWizardFragment extends PhoneFragment {
    @Override
    public void onResume() {
        super.onResume();

        refreshForm();
    }

    abstract protected void saveForm();
    abstract protected void refreshForm();
    abstract protected boolean validateForm();
}
