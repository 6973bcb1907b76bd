/*
 * Handles a page of doctor search results for list 3. It re-enables paging and removes that list's
 * loading footer. On code 200 it appends the results to searchResults and refreshes searchAdapter,
 * or flags the list as finished when nothing came back; any other code goes to ErrorHandler.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient.SearchListCallback;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;

import java.util.List;

class DoctorListLoadedCallback implements SearchListCallback
{
	final BoardContentFragment.ThirdListScrollListener owner;

	DoctorListLoadedCallback( BoardContentFragment.ThirdListScrollListener listener )
	{
		owner = listener;
	}

	@Override
	public void onDoctorsLoaded( Integer code, List<DoctorInfo> searchResultList )
	{
		// 无论成功失败，都可以加载了。
		owner.fragment.hasMorePages[3] = true;
		// The footer is removed only when the list has one attached.
		if ( owner.fragment.listViews.get( 3 ).getFooterViewsCount() > 0 ) {
			owner.fragment.listViews.get( 3 ).removeFooterView( owner.fragment.footerViews[3] );
		}
		// Non-200 leaves hasMorePages[3] false despite the true above; an empty success sets
		// noMoreDataTabs[3] instead.
		if ( code == 200 ) {
			// A null list is treated as an empty page and ends paging for list 3.
			if ( searchResultList != null && searchResultList.size() > 0 ) {
				owner.fragment.searchResults.addAll( searchResultList );
				owner.fragment.searchAdapter.notifyDataSetChanged();
			} else {
				owner.fragment.noMoreDataTabs[3] = true;
			}
		} else {
			// 没有更多了。
			owner.fragment.hasMorePages[3] = false;
			ErrorHandler.showError( owner.fragment.context, code );
		}
	}
}
