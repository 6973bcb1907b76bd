/*
 * Title-bar search button listener that opens the drug search screen for a result. The chosen id
 * comes back through AppraiseDrugFragment.onActivityResult under REQUEST_CODE.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class DrugSearchClickListener implements View.OnClickListener 
{
	final AppraiseDrugFragment fragment;
	
	DrugSearchClickListener(AppraiseDrugFragment parent) 
	{
		this.fragment = parent;
	}

    @Override
    public void onClick(View v)
    {
		// Ignored while a progress view shows, so no picker opens during a pending request.
		if(!fragment.isProgressVisible() )
		{
			ActivityLauncher.startSearchForResult(fragment, 1, AppraiseDrugFragment.REQUEST_CODE);
		}
    }	
}
