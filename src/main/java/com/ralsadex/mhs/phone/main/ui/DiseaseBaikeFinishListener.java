/*
 * Back-button handler for the alphabetical disease list: a click finishes the activity that hosts
 * the owning DiseaseBaikeFragment.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

/**
 * 疾病百科返回监听器
 */
class DiseaseBaikeFinishListener implements View.OnClickListener
{
	/**
	 * 拥有者Fragment
	 */
	final DiseaseBaikeFragment owner;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 */
	DiseaseBaikeFinishListener(DiseaseBaikeFragment owner)
	{
		this.owner = owner;
	}

	/**
	 * 点击
	 */
	@Override
	public void onClick(View arg0)
	{
		this.owner.getActivity().finish();
	}
}
