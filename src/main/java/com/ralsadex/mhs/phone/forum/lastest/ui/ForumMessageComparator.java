/*
 * Orders BoardBean objects by the position of their ids in the given sortOrder list.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import java.util.Comparator;
import java.util.List;

import com.ralsadex.mhs.phone.http.bean.forum.BoardBean;

class ForumMessageComparator implements Comparator {
  
  final HealthForumFragment outer;
  final List sortOrder;

  ForumMessageComparator(HealthForumFragment outer, List sortOrder){
    this.outer = outer;
    this.sortOrder = sortOrder;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareByIndex((BoardBean) o1, (BoardBean) o2);
  }

  public int compareByIndex(BoardBean b1, BoardBean b2){
    // indexOf uses equals and gives -1 for an id that is not listed, so unlisted boards sort
    // first. With sortOrder [7, 3], ids 9, 7 and 3 get -1, 0 and 1 and keep that order.
    int i1 = sortOrder.indexOf(b1.getId());
    int i2 = sortOrder.indexOf(b2.getId());
    return (i1 < i2)? -1 : ((i1 == i2)? 0 : 1);
  }
}
