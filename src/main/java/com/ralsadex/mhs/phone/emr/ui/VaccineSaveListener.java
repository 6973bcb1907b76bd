/*
 * Saves the vaccine records chosen in the vaccine dialog for the fragment's person, then reloads
 * from the vaccine section onward and closes the dialog.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dialog.VaccineRecordDialog;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.Date;
import java.util.List;

class VaccineSaveListener implements VaccineRecordDialog.OnVaccinesSelectedListener {
	final HealthHistoryFragment fragment;
	VaccineSaveListener(HealthHistoryFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemsSelected(List<EMR.VaccineRecord> records) {
		// With a null list nothing is saved or reloaded, but the dialog still closes.
		if (records != null) {
			fragment.vaccineDao.open();
			try {
				for (EMR.VaccineRecord v : records) {
					// Each record gets the person id, the current time in the long date format and
					// sync 0 before it is inserted.
					v.memberId = fragment.personId;
					v.createDate = DateFormats.DATE_FORMAT_LONG.format(new Date());
					v.sync = 0;
					
					fragment.vaccineDao.insert(v);
				}
			} catch (Exception e) {
				// A failed insert ends the loop; the DAO is still closed and the reload still
				// runs.
				e.printStackTrace();
			} finally {
				fragment.vaccineDao.close();
			}
			
			// This reload also chains on to MedicineLoadTask.
			fragment.new VaccineLoadTask().execute(new Integer[] {fragment.personId});
		}
		// 对话框消失
		fragment.vaccineView.dismiss();
	}
}
