/*
 * Turns the upload API result into message 100 or 101 for the fragment's UploadHandler.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import com.ralsadex.mhs.phone.dailyhealth.receiver.HealthToolsService;
import com.ralsadex.mhs.phone.http.HealthApi;

class UploadResultCallback implements HealthApi.ResultCallback {
	final ProfileFormClickListener parent;

    UploadResultCallback(ProfileFormClickListener outer) {
    	parent = outer;
    }

	@Override
	public void onResult(Integer code, String message) {
		// CODE_OK becomes 100, and any other code becomes 101, which UploadHandler treats as
		// failure.
		if ( code == HealthToolsService.ResultCode.CODE_OK ) {
			// loader may already be null, so each send is guarded.
			if ( parent.fragment.loader != null ) {
				parent.fragment.loader.sendEmptyMessage(100);
			}
		}
		else {
			if ( parent.fragment.loader != null ) {
				parent.fragment.loader.sendEmptyMessage(101);
			}
		}
	}
}
