/*
 * Opens the plate only after LoginChecker confirms a login and then a nickname; because of the
 * short-circuit &&, the nickname check runs only when the login check passes.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.phone.LoginChecker;

class NicknameCheckClickListener2 implements View.OnClickListener
{
	final BoardContentFragment fragment;
	NicknameCheckClickListener2(BoardContentFragment frag){
		fragment = frag;
	}

	@Override
	public void onClick( View v )
	{
		if ( LoginChecker.checkLogin( fragment.getActivity() ) && LoginChecker.checkNickname( fragment.getActivity(), "提示", "您还未设置昵称，马上设置？" ) ) {
			ForumNavigator.openPlate( fragment.getActivity(), fragment.plateId );
		}
	}

}
