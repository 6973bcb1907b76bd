/*
 * Click handler that opens the board list for the fragment's plateId and plateName; the clicked
 * view is not used.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

class FavoriteClickListener2 implements View.OnClickListener
{

	final BoardContentFragment fragment;

	FavoriteClickListener2( BoardContentFragment frag )
	{
		fragment = frag;
	}

	@Override
	public void onClick( View v )
	{
		ForumNavigator.openBoardList( fragment.getActivity(), fragment.plateId, fragment.plateName );
	}

}
