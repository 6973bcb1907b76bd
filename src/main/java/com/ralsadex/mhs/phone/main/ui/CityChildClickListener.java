/*
 * When a city child row is tapped in MainAppraiseDoctorCity's expandable list, sets RESULT_OK with
 * that city's "name" and "id" extras and finishes the activity. These are the keys
 * AppraiseDoctorFragment.onActivityResult reads.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralsadex.mhs.phone.db.dao.DrugDao;

class CityChildClickListener implements ExpandableListView.OnChildClickListener {
	final MainAppraiseDoctorCity	activity;

	CityChildClickListener(MainAppraiseDoctorCity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The adapter's child at that group and child position is cast to DrugDao.CityItem.
		DrugDao.CityItem item = (DrugDao.CityItem) activity.adapter.getChild(groupPosition, childPosition);
		Intent intent = new Intent();
		intent.putExtra("name", item.name);
		intent.putExtra("id", item.id.longValue());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		// Returning false reports the click as not consumed, even though the activity is already
		// finishing.
		return false;
	}

}
