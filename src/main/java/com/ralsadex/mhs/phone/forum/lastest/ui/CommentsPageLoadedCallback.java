package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient.TopicListCallback;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;

import java.util.List;

/**
 * Flags and footer use list 2; results are appended to secondTopics and shown through
 * topicAdapter.
 */
class CommentsPageLoadedCallback implements TopicListCallback
{
	final BoardContentFragment.SecondListScrollListener owner;

	CommentsPageLoadedCallback( BoardContentFragment.SecondListScrollListener listener )
	{
		owner = listener;
	}

	@Override
	public void onCuresLoaded( Integer code, List<CureBean> data )
	{
		// 无论成功失败，都可以加载了。
		owner.fragment.hasMorePages[2] = true;
		// The footer is removed only when one is attached.
		if ( owner.fragment.listViews.get( 2 ).getFooterViewsCount() > 0 ) {
			owner.fragment.listViews.get( 2 ).removeFooterView( owner.fragment.footerViews[2] );
		}
		// Non-200 leaves hasMorePages[2] false despite the true above; an empty success sets
		// noMoreDataTabs[2] instead.
		if ( code == 200 ) {
			if ( data != null && data.size() > 0 ) {
				owner.fragment.secondTopics.addAll( data );
				owner.fragment.topicAdapter.notifyDataSetChanged();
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
