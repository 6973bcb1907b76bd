/*
 * Opens the forum topic detail for a tapped favorite article. The tapped MedicineBean is read from
 * forumItems by position and copied field by field into a new ForumTopic, which is handed to
 * ForumNavigator.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.forum.lastest.ui.ForumNavigator;
import com.ralsadex.mhs.phone.http.bean.forum.MedicineBean;
import com.ralsadex.mhs.phone.http.bean.forum.ForumTopic;

/**
 * 文章点击
 */
class FavoriteArticleItemClickListener implements AdapterView.OnItemClickListener{
	final MyFavoritesActivity activity;
	
	FavoriteArticleItemClickListener(MyFavoritesActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null forumItems list, or a position at or past its end, is ignored and nothing opens.
		if(activity.forumItems!=null && position<activity.forumItems.size()){
			MedicineBean bean = activity.forumItems.get(position);
			// openTopicDetail takes a ForumTopic rather than the MedicineBean, so the bean's
			// values are carried over through the setters below.
			ForumTopic item = new ForumTopic();
			item.setTopicId(bean.getTopicId());
			item.setForumId(bean.getForumId());
			item.setTitle(bean.getTitle());
			item.setContent(bean.getContent());
			item.setAuthorId(bean.getAuthorId());
			item.setAuthorName(bean.getAuthorName());
			item.setAuthorAvatar(bean.getAuthorAvatar());
			item.setCreateTime(bean.getCreateTime());
			item.setReplyCount(bean.getReplyCount());
			item.setViewCount(bean.getViewCount());
			item.setImages(bean.getImages());
			item.setForumName(bean.getForumName());
			item.setLastReplyTime(bean.getLastReplyTime());
			ForumNavigator.openTopicDetail(activity,item);
		}
	}
	
}
