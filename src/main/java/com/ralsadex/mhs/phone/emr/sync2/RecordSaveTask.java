/*
 * Takes a parsed VitalSigns response, keeps the blood-sugar entries whose systolic field is a key
 * of the owner's memberIds map, and inserts each kept entry through a GlucoseDao opened on the
 * owner's context.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.db.GlucoseDao;
import com.ralsadex.mhs.phone.emr.response.VitalSignsParser.VitalSigns;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步回调：将服务器返回的记录换成本地成员Id后插入本地数据库
*/
class RecordSaveTask extends ResponseCallback<VitalSigns> {
	
	final EmrSync owner;
	
	RecordSaveTask(EmrSync pOwner) {
		this.owner = pOwner;
	}
	
	@Override
	public void onResult(Integer action, VitalSigns pResult) {
		if (pResult == null) return;
		
		//移除不在 memberIds 中的结果
		EMR.Height[] bsUL = pResult.bloodSugars;		
		if (bsUL != null) {
			List<EMR.Height> relst = new ArrayList<EMR.Height>();
			for (int  bsu = 0, n = bsUL.length; bsu < n; bsu++) {
				EMR.Height curr = bsUL[bsu];
				if (owner.memberIds.containsKey(curr.systolic)) {
					// The entry object is changed in place, so the response's own array sees the
					// mapped value as well.
					curr.systolic = owner.memberIds.get(curr.systolic);
					relst.add(curr);
				}
			}
			bsUL = relst.toArray(new EMR.Height[0]);
		}
				
		GlucoseDao dao = new GlucoseDao(owner.context);
		dao.open();
		try {
			//血糖
			for (int bsi = 0, n = bsUL.length; bsi < n; bsi++) {
				EMR.Height record = bsUL[bsi];
				// Inserted without any existing-row check; the first exception skips all later
				// entries.
				dao.insert(record);
			}//end resouce for
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}
}
