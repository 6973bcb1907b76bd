/*
 * Copies stored walks into the step-count table for the current member, one StepCount row per walk
 * with steps, rest count and sleeping time. The updateTime of the latest stored row decides what
 * happens to each walk. Older walks are skipped, newer ones are replaced in, and a walk with the
 * same timestamp updates the existing row.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.content.Context;

import com.ralsadex.mhs.phone.dailyhealth.common.WalkStatistics;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.bean.StepCount;
import com.ralsadex.mhs.phone.healthcenter.db.StepCountDao;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.util.StepUtil;

import java.util.Date;
import java.util.List;

public class WalkStepSyncTool {
	
	private static final String TAG = "UpdateStepDBTool";

	public static void syncStepsToDb(Context ctx) {
		
		// Nothing is synced without a current member or without walks. The DAO is opened only
		// after these checks, and it is closed in finally.
		if (HlthCtrApplication.currentMember == null)
			return;

		List<Walk> walkList = WalkDao.getInstance(ctx).getWalks();
		if (walkList == null || walkList.size() <= 0)
			return;

		com.ralsadex.mhs.phone.healthcenter.db.StepCountDao stepCountDao = new com.ralsadex.mhs.phone.healthcenter.db.StepCountDao(ctx);
		stepCountDao.open();
		
		try {
			long lastUpdateTime = -1;
			StepCount lastStep = stepCountDao.getLatestStepCount((int)HlthCtrApplication.currentMember._id);
			if (lastStep != null) {
				lastUpdateTime = lastStep.updateTime;
			}
			
			for (Walk walk : walkList) {
				
				// With lastUpdateTime 1000, a walk at 900 is skipped, a walk at 1000 updates and a
				// walk at 1100 replaces. With no stored row lastUpdateTime stays -1, and the > 0
				// test then skips nothing.
				if (lastUpdateTime > 0 && walk.getTimestamp() < lastUpdateTime){
					continue;
				}
				
				StepCount value = new StepCount();
				value.updateTime = walk.getTimestamp();
				value.createTime = DateFormats.DATE_TIME_FORMAT.format(new Date(value.updateTime));
				value.steps = StepUtil.totalSteps(walk.getSteps());
				value.memberId = HlthCtrApplication.currentMember._id;
				value.restcount = WalkStatistics.getRestCount(walk); 
				value.sleepingtime = WalkStatistics.getSleepingTime(walk);
				
				if (walk.getTimestamp() > lastUpdateTime){
					stepCountDao.replaceStepCount(value);
				}
				
				// 与上次记录同一时间的数据：更新已有记录
				else if (walk.getTimestamp() == lastUpdateTime){
					stepCountDao.updateStepCount(value);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			stepCountDao.close();
		}
	}
}
