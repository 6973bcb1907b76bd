/*
 * Shows the user's personal doctors in a paged list that grows on pull-up. The first page loads
 * once the activity is created, and the refresh listener requests later pages.
 * DoctorListResponseCallback fills the shared doctors list and updates noMoreData and currentPage.
 * Item taps open a doctor's home page and long presses offer deletion, with each helper reaching
 * the list through this fragment's package fields.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.PageRequest;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.adapter.DoctorBusinessAdapter;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

import java.util.ArrayList;
import java.util.List;

public class DoctorListFragment extends PhoneFragment
{
	ViewGroup			container;

	RefreshListViewV2	listView;

	int					currentPage	= 1;
	boolean				noMoreData	= false;

	List<DoctorInfo>	doctors		= new ArrayList<DoctorInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.container = (ViewGroup)inflater.inflate(R.layout.frg_personal_doctor_list, container, false);

		initList();

		return this.container;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// currentPage starts at 1, so this is the first page request.
		loadPage(currentPage);
	}

	final void loadPage(int page)
	{
		// Only the first page covers the layout with an overlay; later pages load without it.
		if( page == 1 )
		{
			showOverlay(container, R.id.vPersonLayout, false);
		}

		HttpDoctorApi service = new HttpDoctorApi();

		PageRequest request = new PageRequest();
		request.currentPage = page;
		// Fixed at 20 per page; the end of data is judged from the response's page counts, not
		// from this size.
		request.pageSize = 20;

		service.getPersonalDoctors(request, new DoctorListResponseCallback(this));
	}

	private void initList()
	{
		listView = (RefreshListViewV2)container.findViewById(R.id.vPersonalDocList);
		listView.setOnRefreshListener(new DoctorListRefreshListener(this));

		// The adapter gets the doctors list that the callbacks later change before calling
		// notifyDataSetChanged.
		listView.setAdapter(new DoctorBusinessAdapter(hostActivity, doctors, null));
		listView.setOnItemClickListener(new DoctorListItemClickListener(this));
		listView.setOnItemLongClickListener(new DoctorListItemLongClickListener(this));
	}
}
