/*
 * Handles a loaded page of topics for list 1 of BoardContentFragment. It re-enables paging and
 * removes that list's loading footer. On code 200 it appends the results to firstTopics and
 * refreshes topicAdapter, or flags the list as finished when nothing came back; any other code is
 * passed to ErrorHandler.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient.TopicListCallback;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;

import java.util.List;

class CommentsLoadedCallback implements TopicListCallback
{
	final BoardContentFragment.FirstListScrollListener owner;

	CommentsLoadedCallback( BoardContentFragment.FirstListScrollListener listener )
	{
		owner = listener;
	}

	@Override
	public void onCuresLoaded( Integer code, List<CureBean> data )
	{
		// 无论成功失败，都可以加载了。
		owner.fragment.hasMorePages[1] = true;
		// The footer count is checked first so removeFooterView runs only when a footer is
		// attached.
		if ( owner.fragment.listViews.get( 1 ).getFooterViewsCount() > 0 ) {
			owner.fragment.listViews.get( 1 ).removeFooterView( owner.fragment.footerViews[1] );
		}
		// Non-200 leaves hasMorePages[1] false despite the true above; an empty success sets
		// noMoreDataTabs[1] instead.
		if ( code == 200 ) {
			// A null list is treated like an empty page.
			if ( data != null && data.size() > 0 ) {
				owner.fragment.firstTopics.addAll( data );
				owner.fragment.topicAdapter.notifyDataSetChanged();
			} else {
				owner.fragment.noMoreDataTabs[1] = true;
			}
		} else {
			// 没有更多了。
			owner.fragment.hasMorePages[1] = false;
			ErrorHandler.showError( owner.fragment.context, code );
		}
	}
}
