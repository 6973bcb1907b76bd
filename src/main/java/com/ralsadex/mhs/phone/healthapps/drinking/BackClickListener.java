/*
 * Click handler that finishes the activity hosting the given DrugListFragment, used for its back
 * button.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.view.View;

class BackClickListener implements View.OnClickListener{

	final DrugListFragment f;

	BackClickListener(DrugListFragment f) {
		super();
		this.f = f;
    }

	@Override
	public void onClick(View v) {
		f.getActivity().finish();
	}

}
