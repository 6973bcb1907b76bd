/*
 * Click handler that opens the board with the fragment's filterType when plateId is 34, and by
 * plate name alone for every other plate.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

class ConditionalReplyClickListener implements View.OnClickListener
{
	final BoardContentFragment fragment;

	ConditionalReplyClickListener( BoardContentFragment frag )
	{
		fragment = frag;
	}

	@Override
	public void onClick( View v )
	{
		if ( fragment.plateId == 34 ) {
			ForumNavigator.openBoardWithType( fragment.getActivity(), fragment.plateId, fragment.plateName, fragment.filterType );
		} else {
			ForumNavigator.openBoardByName( fragment.getActivity(), fragment.plateId, fragment.plateName );
		}
	}

}
