/*
 * Routes a tap on a HealthForumFragment board row to the shop, a topic list or the board page,
 * depending on that board's type.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;
import android.widget.AdapterView;

class BoardItemClickListener implements AdapterView.OnItemClickListener {
  
  final HealthForumFragment outer;

  BoardItemClickListener(HealthForumFragment outer){
    this.outer = outer;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // board types 33 and 35 open special pages, all others open the board itself
    if(outer.boardList.get(position).getType() == 33){
      outer.showLoadingDialog();
      outer.openShop(outer.context);
    }else if(outer.boardList.get(position).getType() == 35){
      ForumNavigator.openTopicListPage(outer.context, outer.boardList.get(position));
    }else{
      ForumNavigator.openBoardPage(outer.context, outer.boardList.get(position));
    }
  }
}
