/*
 * Lists the doctors tied to one id, 20 per page, through DoctorHttpService. loadFirstPage resolves
 * the id from the "extras" string, or else from the "id" long extra, and finishes the activity if
 * neither yields a value of 0 or more. loadDoctors asks for page 1 and loadNextPage asks for the
 * page after currentPage, and each response goes to ComboPksResponseCallback along with the
 * requested page. Pull-down is off, and pull-up stays enabled until noMorePages is set.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.http.DoctorHttpService;
import com.ralsadex.mhs.phone.http.bean.DoctorListRequest;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.ui.adapter.DoctorBusinessAdapter;

import java.util.ArrayList;
import java.util.List;

public class ComboPksDoctorListAct extends GenicDoctorListActivity{
	@SuppressWarnings("unused")
	private static final String TAG = "ServerPksDoctorListAct";

	//Communication
	DoctorHttpService doctorService = new DoctorHttpService();
	
	//Data
	DoctorBusinessAdapter adapter;
	List<DoctorInfo> doctors = new ArrayList<DoctorInfo>();
	
	//Parameters
	long doctorId = -1;
	
	//States
	boolean noMorePages = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public boolean isPullDownEnabled() {
		return false;
	}

	@Override
	public boolean isPullUpEnabled() {
		return !noMorePages;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		// List positions include header views, so the header count is subtracted before indexing
		// doctors, and clicks on headers are ignored.
		int index = position - listView.getHeaderViewsCount();
		if(index >= 0 && doctors != null && index < doctors.size()){
			DoctorIntents.openDoctorHomePage(this, doctors.get(index).id);
		}
	}
	
	@Override
	protected void loadFirstPage() {
		//读取参数
		String extra = getIntent().getStringExtra("extras");
		if(!TextUtils.isEmpty(extra)){
			try {
				doctorId = Long.parseLong(extra);
			} catch (Exception e) {
				
			}
		}
		
		if(doctorId < 0){
			doctorId = getIntent().getLongExtra("id", -1);
		}
		if(doctorId < 0){
			//非法参数，不能进入本页面
			finish();
		}
	}
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		adapter = new DoctorBusinessAdapter(this, doctors, null);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void loadDoctors() {
		// Paging starts at page 1; loadNextPage asks for the page after currentPage.
		currentPage = 1;
		requestPage(currentPage);
	}
	
	@Override
	protected void loadNextPage() {
		// currentPage is not advanced here; the requested page number travels with the callback
		// instead.
		int nextPage = currentPage + 1;
		requestPage(nextPage);
	}
	
	private void requestPage(int page){
		DoctorListRequest request = new DoctorListRequest();
		request.id = doctorId;
		request.currentPage = page;
		request.pageSize = 20;
		
		doctorService.fetchDoctorList(request, new ComboPksResponseCallback(this, page));
	}
}
