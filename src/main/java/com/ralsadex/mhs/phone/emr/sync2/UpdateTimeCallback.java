/*
 * Compares the server's archive update time with the member's local one to decide whether a
 * download is needed. When the server is more than one second newer, it sets owner.lastSyncTime as
 * the start point and starts an IdMappingTask for the member; otherwise it posts MSG_ALL_DONE.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.Calendar;
import java.util.Date;

/**
 * 获取最新的服务器端云档案的更新时间戳. 
 */
class UpdateTimeCallback extends ResponseCallback<Long> {

	final EmrSync owner;
	final EMR.Member member;

	UpdateTimeCallback(EmrSync parent, EMR.Member member) {
		owner = parent;
		this.member = member;
	}

	@Override
	public void onResult(Integer resultCode, Long cloudUpdateTime) {
		if(null != cloudUpdateTime) {
			owner.cloudUpdateTime = cloudUpdateTime;
			long localUpdateTime = member.emrUpdateTime;
			Logger.d(owner.tag, "cloudUpdateTime=" + owner.cloudUpdateTime
					+ "; localUpdateTime=" + localUpdateTime);
			Logger.d(owner.tag, "cloudUpdateTime=" + DateFormats.DATE_FORMAT_LONG.format(new Date(owner.cloudUpdateTime))
					+ "; localUpdateTime=" + DateFormats.DATE_FORMAT_LONG.format(new Date(localUpdateTime)));
			// For cloud 5000 and local 3000, the gap of 2000 starts a download; a gap of 1000 or
			// less counts as up to date.
			if (owner.cloudUpdateTime - localUpdateTime > 0
					&& (owner.cloudUpdateTime - localUpdateTime) > 1000) {
				// A local time of 0 makes the start point one year before the cloud time.
				if (localUpdateTime == 0) {
					Calendar ca = Calendar.getInstance();
					ca.setTimeInMillis(owner.cloudUpdateTime);
					ca.add(Calendar.YEAR, -1);
					owner.lastSyncTime = ca.getTime();
				} else {
					owner.lastSyncTime = new Date(localUpdateTime);
				}
				// Returning here keeps the cloud time set so the completion message can store it.
				owner.new IdMappingTask().execute(member.personId);
				return;
			}
			// With no newer data, the time is cleared so that code 20 does not store it.
			owner.cloudUpdateTime = -1;
			owner.handler.sendEmptyMessage(EmrSync.MSG_ALL_DONE);
		} else {
			// Without a cloud time no code 20 is sent, and the listener gets only onNetworkTypeTooLow(404).
			if (null != owner.listener) {
				owner.listener.onNetworkTypeTooLow(404);
			}
		}
	}
}
