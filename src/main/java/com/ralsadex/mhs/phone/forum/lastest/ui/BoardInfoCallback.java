/*
 * Receives the board-info status from loadBoardInfo; onBoardInfo ignores it and leaves the
 * fragment unchanged.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.phone.http.ForumHttpClient.IntResultCallback;

class BoardInfoCallback implements IntResultCallback{
	final BoardContentFragment fragment;
	
	BoardInfoCallback(BoardContentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onBoardInfo(Integer status) {
	}
}
