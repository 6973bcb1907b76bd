/*
 * Logs a drink when a cup in today's grid is tapped: the cup label at that position is appended to
 * the in-memory history and also written through WalkDao.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.db.dao.WalkDao;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	
	final DrinkingFragment2 fragment;
	final String[] cupTexts;
	
	HistoryItemClickListener(DrinkingFragment2 parFragment, String[] parCupTexts) {
		fragment = parFragment;
		cupTexts = parCupTexts;
	}

	@Override
	public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
		Activity activity = fragment.getActivity();
		// cupTexts holds the raw labels, without the ml suffix the grid shows.
		String strNewHistory = fragment.appendHistory(cupTexts[position]);
		Logger.log("DrinkingFragment", "newHistory=" + strNewHistory);
		fragment.drink.setHistory(strNewHistory);
		WalkDao.getInstance(activity).addDrink(cupTexts[position]);
	}

}
