/*
 * Receives the result of saving the target weight through SlimWorker. It hides the fragment's
 * progress view on every result and shows a toast only when the status equals STATUS_OK.
 */
package com.ralsadex.mhs.phone.slim;

import com.ralsadex.mhs.android.tools.ToastUtils;

class TargetWeightCallback implements SlimWorker.SaveCallback {
    final RecordWeightFragment fragment;

    TargetWeightCallback( RecordWeightFragment recordweightfragment ) {
        fragment = recordweightfragment;
    }

    @Override
    public void onSaved( Integer result ) {
        // Hidden whatever the status, which ends the progress view that uploadTargetWeight showed.
        fragment.hideProgress();
        if(result.intValue() == SlimWorker.StatusCodes.STATUS_OK)
            ToastUtils.show( fragment.context, "\u8BBE\u7F6E\u6210\u529F" );
    }
}
