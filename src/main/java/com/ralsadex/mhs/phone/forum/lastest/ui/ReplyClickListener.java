/*
 * Click handler that always opens the board with the fragment's plateId, plateName and filterType,
 * whatever the plate.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

class ReplyClickListener implements View.OnClickListener
{
	final BoardContentFragment fragment;

	ReplyClickListener( BoardContentFragment frag )
	{
		fragment = frag;
	}

	@Override
	public void onClick( View v )
	{
		ForumNavigator.openBoardWithType( fragment.getActivity(), fragment.plateId, fragment.plateName, fragment.filterType );
	}
}
