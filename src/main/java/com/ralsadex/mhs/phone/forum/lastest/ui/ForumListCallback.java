/*
 * Receives the forum board list for HealthForumFragment. On status 200 it stores the boards, sorts
 * them for logged-out users and hands the same list to the adapter; on any other status it shows
 * the failure layout.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import java.util.List;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.BoardBean;

class ForumListCallback implements ForumHttpClient.BoardListCallback {
  
  final HealthForumFragment outer;

  ForumListCallback(HealthForumFragment outer){
    this.outer = outer;
  }

  @Override
  public void onBoardsLoaded(Integer bizStatus, List<BoardBean> boards) {
    outer.hideOverlay();
    if(bizStatus.intValue() == 200){
      outer.boardList = boards;
      if(!LoginChecker.isLoggedIn(outer.context)){
        // Sorting comes before setBoards, so the adapter and BoardItemClickListener's position
        // lookup see the same order.
        outer.sortBoards();
      }
      outer.boardAdapter.setBoards(outer.boardList);
      outer.boardAdapter.notifyDataSetChanged();
    }else{
      outer.loadingFailLayout.setVisibility(View.VISIBLE);
    }
    // The flag is cleared on both outcomes.
    HealthForumFragment.boardsLoaded = false;
  }
}
