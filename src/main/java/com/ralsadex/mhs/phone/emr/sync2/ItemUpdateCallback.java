/*
 * Merges downloaded allergy records into the local medicine table. Records whose flags field is a
 * mapped server member id get the local id, and the others are dropped. Each remaining record is
 * then inserted when its server id is new, or used to update the stored row.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.db.MedicineDao;
import com.ralsadex.mhs.phone.emr.response.PrescriptionParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存下载的记录, 已存在的记录在服务器端更新时覆盖. 
 */
class ItemUpdateCallback extends
		ResponseCallback<PrescriptionParser.DrugEffectRecords> {

	final EmrSync owner;

	ItemUpdateCallback(EmrSync parent) {
		owner = parent;
	}

	@Override
	public void onResult(Integer status,
			PrescriptionParser.DrugEffectRecords result) {
		if (null == result) {
			return;
		}

		EMR.Allergy[] drugEffects = result.drugEffects;
		if (null != drugEffects) {
			List<EMR.Allergy> effects = new ArrayList<EMR.Allergy>();
			for (EMR.Allergy drugEffect : drugEffects) {
				if(owner.memberIds.containsKey(drugEffect.flags)) {
					drugEffect.flags = owner.memberIds.get(drugEffect.flags);
					effects.add(drugEffect);
				}
			}
			drugEffects = effects.toArray(new EMR.Allergy[0]);
		}

		MedicineDao dao = new MedicineDao(owner.context);
		dao.open();
		try {
			for (int i = 0; i < drugEffects.length; i++) {
				EMR.Allergy entity = dao.findByServerId(drugEffects[i].serverId);
				if (null != entity) {
					// The stored row is kept when it has a time and the server's is missing or not
					// later. For example, local 5000 and server 5000 skips, while a null local
					// time always takes the server's detail and time.
					if (entity.updateTime != null
							&& (drugEffects[i].updateTime == null
									|| entity.updateTime >= drugEffects[i].updateTime))
						continue;
					entity.detail = drugEffects[i].detail;
					entity.updateTime = drugEffects[i].updateTime;
					dao.update(entity);
				} else {
					dao.insert(drugEffects[i]);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}
}
