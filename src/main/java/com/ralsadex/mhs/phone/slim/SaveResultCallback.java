/*
 * Handles the answer to the save started by SetSlimFragment.submitTargetWeight. The progress
 * indicator is hidden for every status. Only SlimWorker.StatusCodes.STATUS_OK goes on to show a
 * toast, call ActivityLauncher.startRecordWeight, save the user configuration and finish the
 * activity.
 */
package com.ralsadex.mhs.phone.slim;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.UserMgr;

class SaveResultCallback implements SlimWorker.SaveCallback {
    final SetSlimFragment fragment;
   
    SaveResultCallback( SetSlimFragment setslimfragment ) {
        fragment = setslimfragment;
    }

    @Override
    public void onSaved(Integer integer)
    {
        fragment.hideProgress();
        // Any other status leaves the screen open with no message.
        if(integer.intValue() == SlimWorker.StatusCodes.STATUS_OK)
        {
            ToastUtils.show(fragment.context, "\u8BBE\u7F6E\u6210\u529F");
            ActivityLauncher.startRecordWeight(fragment.context);
            UserMgr.saveConfigure(fragment.context);
            fragment.getActivity().finish();
        }
    }
}
