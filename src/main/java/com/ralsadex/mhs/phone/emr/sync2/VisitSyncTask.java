/*
 * Takes a parsed AllergyRecords response and keeps the allergies whose memberId is a key of the
 * owner's memberIds map, replacing memberId with the mapped value. It then merges each allergy
 * into the AllergyDao table by server id, inserting unknown ones and updating known ones.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.db.AllergyDao;
import com.ralsadex.mhs.phone.emr.response.PrescriptionParser.AllergyRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步回调：将服务器返回的记录换成本地成员Id后保存到本地数据库，
 * 本地已有的记录在服务器较新时更新
*/
class VisitSyncTask extends ResponseCallback<AllergyRecords> {
	
	final EmrSync owner;
	
	VisitSyncTask(EmrSync pOwner) {
		this.owner = pOwner;
	}

	@Override
	public void onResult(Integer action, AllergyRecords pResult) {
		if (pResult == null) return;
		
		EMR.Allergy[] lt = pResult.allergies;
		if (lt != null) {
			List<EMR.Allergy> relst = new ArrayList<EMR.Allergy>();
			for (int t = 0, n = lt.length; t < n; t++) {				
				EMR.Allergy curr = lt[t];
				if (owner.memberIds.containsKey(curr.memberId)) {
					curr.memberId = owner.memberIds.get(curr.memberId);
					relst.add(curr);
				}
			}
			lt = relst.toArray(new EMR.Allergy[0]);
		}
		
		AllergyDao dao = new AllergyDao(owner.context);
		dao.open();
		
		try {
			// One exception here ends the whole loop, skipping every later allergy.
			for (int j = 0, n = lt.length; j < n; j++) {
				EMR.Allergy r = dao.findByServerId(lt[j].serverId);
				if (r != null) {		
					//修改服务器数据 && 本地最新的条件下 >> 更新本地数据 
					if (r.updateTime == null || (lt[j].updateTime != null && r.updateTime < lt[j].updateTime)) {
						r.isDeleted = lt[j].isDeleted;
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
