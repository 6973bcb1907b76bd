/*
 * Opens the disconnect-reason screen on top of the current one when tapped.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

import android.app.FragmentTransaction;
import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.R;

class ShowDisconnectReasonClick implements View.OnClickListener{

    final DeviceListFragment fragment; 
    
    ShowDisconnectReasonClick(DeviceListFragment frg){
        this.fragment = frg;
    }
    
    @Override
    public void onClick(View v) {
        // Create new fragment and transaction
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        // Using add rather than replace keeps the current fragment in R.id.container underneath.
        // addToBackStack lets BackOnClickListener and BackOnTouchListener remove the new screen
        // with popBackStack.
        transaction.add(R.id.container, new DisconnectReasonFragment());
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    
    }

}
