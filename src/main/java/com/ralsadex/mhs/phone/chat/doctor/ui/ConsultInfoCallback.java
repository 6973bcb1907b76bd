/*
 * Applies the consult-group lookup to TabbedChatFragment. With code 200 and at least one group, it
 * stores all groups for the popup menu, shows the first group's name on the title bar's right and
 * passes the patient id and first group id to setEmrIds. Any other result clears and hides that
 * right text.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

class ConsultInfoCallback implements ConsultApi.ConsultResponseCallback
{

	final TabbedChatFragment fragment;

	ConsultInfoCallback(TabbedChatFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onConsultResult(Integer resultCode, ConsultApi.ConsultListResult results)
	{

		if (resultCode == 200 && results != null && results.data != null && results.data.length > 0)
		{
			fragment.doctorGroups = results.data;
			ConsultApi.ConsultListResult.ConsultGroupInfo group = results.data[0];
			fragment.titleBar.setRightText("" + group.name);
			fragment.titleBar.setRightVisible(true);
			fragment.setEmrIds(fragment.patientId, group.id);
		}
		else
		{
			fragment.titleBar.setRightText("");
			fragment.titleBar.setRightVisible(false);
		}
	}

}
