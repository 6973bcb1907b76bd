/*
 * Passes clicks on the purchase-finish button to the owning fragment's onActionClick.
 */
package com.ralsadex.mhs.phone.chat.business;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
    final BusinessFinishFragment owner;

    FinishClickListener(BusinessFinishFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onActionClick();
    }
}
