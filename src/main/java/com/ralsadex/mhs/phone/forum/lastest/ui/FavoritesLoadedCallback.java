/*
 * Handles a page of local drug entries for list 2, the same way as the other list callbacks,
 * except that results go into localTopics and localTopicAdapter.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.http.ForumHttpClient.LocalTopicListCallback;

import java.util.List;

class FavoritesLoadedCallback implements LocalTopicListCallback
{

	final BoardContentFragment.SecondListScrollListener owner;

	FavoritesLoadedCallback( BoardContentFragment.SecondListScrollListener listener )
	{
		owner = listener;
	}

	@Override
	public void onDrugsLoaded( Integer code, List<DrugBean> data )
	{
		// Set first so that a new page request is allowed whatever the outcome.
		owner.fragment.hasMorePages[2] = true;
		if ( owner.fragment.listViews.get( 2 ).getFooterViewsCount() > 0 ) {
			owner.fragment.listViews.get( 2 ).removeFooterView( owner.fragment.footerViews[2] );
		}
		// Non-200 leaves hasMorePages[2] false despite the true above; an empty success sets
		// noMoreDataTabs[2] instead.
		if ( code == 200 ) {
			// Null or empty data marks list 2 as having no more data, and no error is shown.
			if ( data != null && data.size() > 0 ) {
				owner.fragment.localTopics.addAll( data );
				owner.fragment.localTopicAdapter.notifyDataSetChanged();
			} else {
				owner.fragment.noMoreDataTabs[2] = true;
			}
		} else {
			// 没有更多了。
			owner.fragment.hasMorePages[2] = false;
			ErrorHandler.showError( owner.fragment.context, code );
		}
	}

}
