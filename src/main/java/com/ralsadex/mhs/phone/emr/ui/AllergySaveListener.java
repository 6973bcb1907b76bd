/*
 * Saves the allergies chosen in the picker dialog for the fragment's person, then reloads the
 * sections and closes the dialog.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dialog.AllergyListDialog;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.Date;
import java.util.List;

class AllergySaveListener implements AllergyListDialog.OnSelectListener {

	final HealthHistoryFragment fragment;
	
	AllergySaveListener(HealthHistoryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSelect(List<EMR.Allergy> allergies) {
		// With a null list nothing is written or reloaded, but the dialog is still dismissed
		// below.
		if (allergies != null) {
			fragment.allergyDao.open();
			try {
				for (EMR.Allergy a : allergies) {
					// Each record is stamped with the current person, the current time in the long
					// date format, and sync 0 before it is inserted.
					a.memberId = fragment.personId;
					a.createDate = DateFormats.DATE_FORMAT_LONG.format(new Date());
					a.sync = 0;
	
					fragment.allergyDao.insert(a);
				}
			} catch (Exception e) {
				// A failing insert ends the loop, but the finally block still closes the DAO and
				// the reload below still runs.
				e.printStackTrace();
			} finally {
				fragment.allergyDao.close();
			}
			
			// 重新读取并显示
			fragment.new AllergyLoadTask().execute(new Integer[] {fragment.personId});
		}
		// 对话框消失
		fragment.allergyView.dismiss();
	}
}
