package com.ralsadex.mhs.phone.healthcenter.ui.scan;

import android.view.View;

class BackOnClickListener implements View.OnClickListener{

    final DisconnectReasonFragment fragment1;
    
    BackOnClickListener(DisconnectReasonFragment frg){
        this.fragment1 = frg;
    }
    
    @Override
    public void onClick(View v) {
        // This pops the activity's top back-stack entry and needs the fragment still attached.
        fragment1.getActivity().getFragmentManager().popBackStack();
    }
}
