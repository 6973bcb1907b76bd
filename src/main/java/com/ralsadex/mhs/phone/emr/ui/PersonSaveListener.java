/*
 * Saves the person dialog's member as the fragment's person. It is stamped with the fragment's
 * personId, sync 0 and the current time, then written with personDao.update. If the update throws,
 * the previous member is restored and the method returns early; on success the view is redrawn and
 * the details activity's name is updated.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dialog.PersonInfoDialog;

class PersonSaveListener implements PersonInfoDialog.PersonInfoListener
{
	final PersonInfoFragment fragment;
	
	PersonSaveListener(PersonInfoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onAgeChanged(int age) {}

	@Override
	public void onMemberSaved(EMR.Member member)
	{
		EMR.Member previous = fragment.person;
		fragment.person = member;
		fragment.person.personId = fragment.personId;
		fragment.person.sync = 0;
		fragment.person.updateTime = System.currentTimeMillis();
		fragment.personDao.open();
		try
		{
			fragment.personDao.update(fragment.person);
		}
		catch(Exception e)
		{
			fragment.person = previous;
			// Returning from catch still runs finally, so the DAO is closed on both paths.
			return;
		}
		finally
		{
			fragment.personDao.close();
		}
		
		// The dialog closes and the view refreshes only when the update succeeded.
		fragment.personPanel.dismiss();
		
		fragment.showPerson(fragment.person);
		
		((EMRMemberDetailsAct) fragment.getActivity()).setPersonName(fragment.person.name);
	}
	
}
