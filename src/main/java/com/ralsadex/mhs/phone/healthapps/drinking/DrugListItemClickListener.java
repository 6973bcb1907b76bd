/*
 * Opens the drug detail screen for a clicked row in DrugListFragment, passing the drug's id
 * through an implicit action intent.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ExtraKeys;

class DrugListItemClickListener implements AdapterView.OnItemClickListener {

    final DrugListFragment fragment;

    DrugListItemClickListener(DrugListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent("com.ralsadex.mhs.phone.action.DRUG_INFO");
        // The row id, not the position, indexes fragment.drugs, so this depends on item ids equal
        // to list indexes.
        Long drugId = fragment.drugs.get((int) id).id;
        Logger.debug("DrugListFragment", "drugId=" + drugId);
        // A drug id of 0 is sent as the fixed id 18922; any other id is sent as it is.
        if(drugId == 0L){
            intent.putExtra(ExtraKeys.drugIdKey,Long.valueOf(18922L));
        }else{
            intent.putExtra(ExtraKeys.drugIdKey,drugId);
        }
        fragment.getActivity().startActivity(intent);
    }

}
