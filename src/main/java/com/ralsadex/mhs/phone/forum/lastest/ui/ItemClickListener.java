/*
 * Row click handler for list 2 whose data source depends on plateId. For plate 34, rows come from
 * secondTopics and open a cure zone. For other plates, rows come from localTopics, launch the page
 * for the entry's id, and reload the board info.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.main.ui.ActivityLauncher;

class ItemClickListener implements AdapterView.OnItemClickListener
{
	final BoardContentFragment fragment;

	ItemClickListener( BoardContentFragment frag )
	{
		fragment = frag;
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		if ( fragment.plateId == 34 ) {
			// Both branches subtract 2 from the position, so row 2 is element 0.
			if ( fragment.secondTopics != null && position >= 2 && position - 2 < fragment.secondTopics.size() ) {
				ForumNavigator.openCureZone( fragment.getActivity(), fragment.plateId, fragment.secondTopics.get( position - 2 ).getCureId(),
						fragment.secondTopics.get( position - 2 ).getCureName(), false, 0 );
			}
		} else {
			if ( fragment.localTopics != null && position >= 2 && position - 2 < fragment.localTopics.size() ) {
				ActivityLauncher.startPageWithIdC( fragment.getActivity(), fragment.localTopics.get( position - 2 ).id );
				fragment.loadBoardInfo();
			}
		}
	}
}
