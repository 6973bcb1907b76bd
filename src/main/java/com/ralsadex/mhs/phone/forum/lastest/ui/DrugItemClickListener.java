/*
 * Opens the detail page for a tapped drug search result, mapping the list row to an entry of the
 * fragment's shared topicList.
 */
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions run one ahead of list indexes, so position 0 and any row past the last
		// entry, such as the loading footer, are ignored; position 3 reads index 2.
		if (fragment.topicList != null
				&& position >= 1 && position - 1 < fragment.topicList.size()) {
			DrugBean drug = fragment.topicList.get(position - 1);
			
			//查看详情
			ActivityLauncher.startPageWithIdC(fragment.getActivity(), drug.id);
		}
	}

}
