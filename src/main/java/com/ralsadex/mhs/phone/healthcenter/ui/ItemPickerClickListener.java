/*
 * Click handler that opens ItemPickerDialog with the DeviceTestFragment's chartType as argument.
 * Its ItemPickerCallback refreshes that fragment's data and chart once the dialog reports a pick.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.adddata.ItemPickerDialog;

//手动添加数据按钮监听类
class ItemPickerClickListener implements View.OnClickListener {
	ItemPickerClickListener (DeviceTestFragment  fragment) {
		this.fragment = fragment;
	} 
	final DeviceTestFragment  fragment ;
	@Override
	public void onClick(View v) {
		//创建添加数据界面并显示
		ItemPickerDialog itemPicker = new ItemPickerDialog();
		itemPicker.setListener(new ItemPickerCallback(this));//回调对象
		FragmentHelper.addFragmentWithArgs(fragment.getActivity(), itemPicker,
		 false, fragment.chartType);
	}
	
}
