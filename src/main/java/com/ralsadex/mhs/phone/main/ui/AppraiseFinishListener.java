/*
 * Back-button handler for the drug appraisal page: a click finishes the activity that hosts the
 * owning fragment, so any unsent ratings and comment are dropped.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

/**
 * 取消点击-监听器
 */
class AppraiseFinishListener implements View.OnClickListener
{
	/**
	 * 拥有者
	 */
	final SpecificDrugAppraiseFragment owner;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 */
	AppraiseFinishListener(SpecificDrugAppraiseFragment owner)
	{
		this.owner = owner;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View arg0)
	{
		this.owner.getActivity().finish();
	}
}
