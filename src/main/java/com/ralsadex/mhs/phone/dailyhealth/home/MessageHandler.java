/*
 * Runs refresh work for EverydayHealthFragment on the handler's thread. Step messages redraw the
 * scores, date messages jump to the last walk and redraw scores and title, and sleep messages do
 * nothing.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.os.Handler;
import android.os.Message;

import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;

import java.util.List;

class MessageHandler extends Handler {
	final EverydayHealthFragment fragment;

	MessageHandler(EverydayHealthFragment frag) {
		this.fragment = frag;
	}
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case EverydayHealthFragment.MSG_REFRESH_SLEEP: {
                break;
            }
            case EverydayHealthFragment.MSG_REFRESH_STEP: {
                // step
                fragment.refreshScore(fragment.rootView, false);
                break;
            }
            case EverydayHealthFragment.MSG_REFRESH_DATE:{
            	List<Walk> walks = WalkDao.getInstance(fragment.hostContext).getWalks();
            	if(null != walks && walks.size() != 0){
            		// A date change moves the selection to the last walk; nothing happens when the
            		// list is empty.
            		fragment.selectedIndex = walks.size() - 1;
            		fragment.refreshScore(fragment.rootView, false);
            		fragment.updateTitle();
            	}
            }
        }
    }
}
