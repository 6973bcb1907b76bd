package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.main.ui.ActivityLauncher;

class DrugItemClickListener implements OnItemClickListener {

	final DrugSearchFragment fragment;

	DrugItemClickListener(DrugSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions are one ahead of topicList indexes: position 1 opens topicList.get(0).
		if (fragment.topicList != null
				&& arg2 >= 1 && arg2 - 1 < fragment.topicList.size()) {
			DrugBean p = fragment.topicList.get(arg2 - 1);
			
			//查看详情
			ActivityLauncher.startPageWithIdC(fragment.getActivity(), p.id);
		}
	}

}
