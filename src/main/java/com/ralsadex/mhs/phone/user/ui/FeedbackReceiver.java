/*
 * On the feedback-changed broadcast, reloads all messages from the local store into the fragment,
 * refreshes its adapter and scrolls the list to the last entry. It relies on the fragment's
 * adapter and list view already existing, which is true while the fragment is started.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.db.MessageDao;

/**
 * 用户反馈信息接收器。
 *
 */
class FeedbackReceiver extends BroadcastReceiver {
		final FeedbackFragment fragment;
	 
	   FeedbackReceiver(FeedbackFragment fragment) {
		   this.fragment = fragment;
	   }
	   
	   @Override
	   public void onReceive(Context context, Intent intent) {
		   MessageDao dao = MessageDao.getInstance(fragment.getActivity());
		   fragment.messages = dao.loadAll();
		   fragment.adapter.notifyDataSetChanged();
		   fragment.listView.setSelection(fragment.messages.size() - 1);
	   }
}
