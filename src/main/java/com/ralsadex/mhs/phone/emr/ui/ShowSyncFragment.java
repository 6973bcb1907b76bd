/*
 * Fragment hosted by the EMR launch activity that inflates a layout with a sync area, a no-record
 * area and a new member button. Clicking the button opens the new member wizard with the host
 * activity's user id and relation list, and expects a result.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.ui.wizard.NewMemberWizardAct;

public class ShowSyncFragment extends com.ralsadex.mhs.android.BaseFragment implements View.OnClickListener
{
	public static String SHOW_SYNC_EXTRA = "EMR_SHOW_SYNC";
	private static final int SYNC_MODE = 1;
	private MemberDao emrDbHelper;
	
	ViewGroup syncLayout;
	ViewGroup noEmrLayout;
	Button newMemberButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		emrDbHelper = new MemberDao(context);

		View v = inflater.inflate(R.layout.frg_emr_show_sync, container, false);
		
		initViews(v);
		
		return v;
	}

	private void initViews(View v)
	{
		syncLayout = (ViewGroup)v.findViewById(R.id.layout_sync);
		noEmrLayout = (ViewGroup)v.findViewById(R.id.layout_no_found_emr);
		newMemberButton = (Button)v.findViewById(R.id.emr_new);
		// The fragment itself handles clicks and dispatches on the view id in onClick.
		newMemberButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.emr_new)
		{
			EMRLaunchAct act = (EMRLaunchAct)getActivity();
			Intent intent = new Intent(act, NewMemberWizardAct.class);
			intent.putExtra("userId", act.userId);
			intent.putParcelableArrayListExtra("relationList", act.relations);
			// The wizard is started from the activity rather than the fragment, so its result with
			// request code 103 goes to the activity's onActivityResult.
			act.startActivityForResult(intent, 103);
		}
	}
}
