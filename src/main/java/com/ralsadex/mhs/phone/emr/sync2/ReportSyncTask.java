/*
 * Takes a parsed VaccinationRecords response and keeps the records whose memberId is a key of the
 * owner's memberIds map, replacing memberId with the mapped value. It then merges each record into
 * the VaccineDao table by server id, inserting unknown ones and updating known ones.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.db.VaccineDao;
import com.ralsadex.mhs.phone.emr.response.PrescriptionParser.VaccinationRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步回调：将服务器返回的记录换成本地成员Id后保存到本地数据库，
 * 本地已有的记录在服务器较新时更新
*/
class ReportSyncTask extends ResponseCallback<VaccinationRecords> {
	
	final EmrSync owner;
	
	ReportSyncTask(EmrSync pOwner) {
		this.owner = pOwner;
	}
	
	@Override
	public void onResult(Integer action, VaccinationRecords pResult) {
		if (pResult == null) return;
		
		EMR.VaccineRecord[] lt = pResult.vaccinations;
		if (lt != null) {
			List<EMR.VaccineRecord> relst = new ArrayList<EMR.VaccineRecord>();
			for (int t = 0, n = lt.length; t < n; t++) {				
				EMR.VaccineRecord curr = lt[t];
				if (owner.memberIds.containsKey(curr.memberId)) {
					curr.memberId = owner.memberIds.get(curr.memberId);
					relst.add(curr);
				}
			}
			lt = relst.toArray(new EMR.VaccineRecord[0]);
		}
		
		VaccineDao dao = new VaccineDao(owner.context);
		dao.open();
		
		try {
			for (int j = 0, n = lt.length; j < n; j++) {
				// This per-record try prints a failing lookup, update or insert and moves on, so
				// the remaining records are still processed.
				try {
				EMR.VaccineRecord r = dao.findByServerId(lt[j].serverId);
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
				} catch (Exception e) {
					e.printStackTrace();
				}
			}//end resouce for
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}
}
