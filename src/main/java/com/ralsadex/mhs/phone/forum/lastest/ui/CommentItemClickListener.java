/*
 * Click handler that opens the cure zone of the tapped firstTopics entry.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.widget.AdapterView;


class CommentItemClickListener implements AdapterView.OnItemClickListener
{
	final BoardContentFragment fragment;

	CommentItemClickListener( BoardContentFragment frag )
	{
		fragment = frag;
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{

		// Position 2 maps to firstTopics index 0. Lower positions, positions past the end of the
		// list and a null list do nothing.
		if ( fragment.firstTopics != null && position >= 2 && position - 2 < fragment.firstTopics.size() ) {
			ForumNavigator.openCureZone( fragment.getActivity(), fragment.plateId, fragment.firstTopics.get( position - 2 ).getCureId(),
					fragment.firstTopics.get( position - 2 ).getCureName(), false, 0 );
		}
	}
}
