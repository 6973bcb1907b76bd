/*
 * Click handler that ends the hosting activity through WrapperActivity.finishWithResult. The cast
 * requires the DeviceTestFragment to sit in a WrapperActivity and throws otherwise.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.view.View;

import com.ralsadex.mhs.phone.ui.WrapperActivity;

//返回按钮监听
class BackClickListener implements View.OnClickListener {	
	BackClickListener(DeviceTestFragment fragment) {
		this.fragment = fragment;
	}
	final DeviceTestFragment fragment;
	@Override
	public void onClick(View view) {		
		((WrapperActivity) fragment.getActivity()).finishWithResult();
	}
}
