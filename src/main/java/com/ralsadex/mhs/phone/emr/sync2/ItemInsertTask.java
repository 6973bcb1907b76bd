/*
 * Takes a parsed VitalSigns response, keeps the blood-pressure entries whose first field is a key
 * of the owner's memberIds map, and inserts each kept entry through a BpDao opened on the owner's
 * context.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.db.BpDao;
import com.ralsadex.mhs.phone.emr.response.VitalSignsParser.VitalSigns;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步回调：将服务器返回的记录换成本地成员Id后插入本地数据库
*/
class ItemInsertTask extends ResponseCallback<VitalSigns> {
	
	final EmrSync owner;
	
	ItemInsertTask(EmrSync pOwner) {
		this.owner = pOwner;
	}
	
	@Override
	public void onResult(Integer action, VitalSigns pResult) {
		if (pResult == null) return;
		
		//移除不在 memberIds 中的结果
		EMR.Pressure[] bpUL = pResult.bloodPressures;		
		if (bpUL != null) {
			List<EMR.Pressure> relst = new ArrayList<EMR.Pressure>();
			for (int  bpu = 0, n = bpUL.length; bpu < n; bpu++) {
				EMR.Pressure curr = bpUL[bpu];
				if (owner.memberIds.containsKey(curr.first)) {
					curr.first = owner.memberIds.get(curr.first);
					relst.add(curr);
				}
			}
			// When nothing matches, this is an empty array, so the insert loop below runs zero
			// times and only the DAO open and close happen.
			bpUL = relst.toArray(new EMR.Pressure[0]);
		}
				
		BpDao dao = new BpDao(owner.context);
		dao.open();
		try {
			//血压
			for (int bpi = 0, n = bpUL.length; bpi < n; bpi++) {
				EMR.Pressure record = bpUL[bpi];
				// Entries are inserted without checking for an existing local row, and the first
				// exception ends the loop, skipping every later entry.
				dao.insert(record);
			}//end resouce for
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}
}
