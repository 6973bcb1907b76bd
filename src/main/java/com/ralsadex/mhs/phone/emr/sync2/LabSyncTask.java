/*
 * Takes a parsed HabitRecords response and keeps the counters whose min field is a key of the
 * owner's memberIds map, replacing min with the mapped value. It then merges each counter into the
 * HabitDao table by server id, inserting unknown ones and updating known ones.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.db.HabitDao;
import com.ralsadex.mhs.phone.emr.response.HealthDataParser.HabitRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步回调：将服务器返回的记录换成本地成员Id后保存到本地数据库，
 * 本地已有的记录在服务器较新时更新
*/
class LabSyncTask extends ResponseCallback<HabitRecords> {
	
	final EmrSync owner;
	
	LabSyncTask(EmrSync pOwner) {
		this.owner = pOwner;
	}
	
	@Override
	public void onResult(Integer action, HabitRecords pResult) {
		if (pResult == null) return;
		
		EMR.Counter[] lt = pResult.habits;
		if (lt != null) {
			List<EMR.Counter> relst = new ArrayList<EMR.Counter>();
			for (int t = 0, n = lt.length; t < n; t++) {				
				EMR.Counter curr = lt[t];
				if (owner.memberIds.containsKey(curr.min)) {
					curr.min = owner.memberIds.get(curr.min);
					relst.add(curr);
				}
			}
			lt = relst.toArray(new EMR.Counter[0]);
		}
		
		HabitDao dao = new HabitDao(owner.context);
		dao.open();
		
		try {
			for (int j = 0, n = lt.length; j < n; j++) {
				EMR.Counter r = dao.findByServerId(lt[j].serverId);
				if (r != null) {		
					//修改服务器数据 && 本地最新的条件下 >> 更新本地数据 
					if (r.updateTime == null || (lt[j].updateTime != null && r.updateTime < lt[j].updateTime)) {
						r.average = lt[j].average;
						r.updateTime = lt[j].updateTime;
						dao.update(r);
					}
					continue;
				}
				dao.insert(lt[j]);
			}//end resouce for
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}
}
