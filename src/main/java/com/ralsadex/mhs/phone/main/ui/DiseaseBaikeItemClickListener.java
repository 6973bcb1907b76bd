/*
 * Opens the detail page for a tapped disease row. It searches the fragment's DAO by the row's
 * title text and opens the first match's id; with no match, nothing happens.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.db.bean.DrugIndexBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

/**
 * 单个点击事件
 */
class DiseaseBaikeItemClickListener implements AdapterView.OnItemClickListener
{
	/**
	 * 拥有者
	 */
	final DiseaseBaikeFragment owner;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 */
	DiseaseBaikeItemClickListener(DiseaseBaikeFragment owner)
	{
		this.owner = owner;
	}

	/**
	 * 单个点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		TextView v = (TextView) view.findViewById(R.id.title);
		List<DrugIndexBean> diseases = this.owner.dbService.searchByName(v.getText().toString());

		// When the search returns more than one row, only the first one is opened.
		if (diseases.size() > 0)
		{
			ActivityLauncher.startDiseaseInfo(owner.getActivity(), diseases.get(0).did);
		}
	}
}
