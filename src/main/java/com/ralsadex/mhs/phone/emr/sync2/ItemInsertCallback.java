/*
 * Inserts downloaded body metric records for known members only; a null response stores nothing.
 * Each record's height field is looked up in memberIds as a server member id. It is replaced by
 * the local id when found, and the record is dropped when not.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.db.BmiDao;
import com.ralsadex.mhs.phone.emr.response.VitalSignsParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存下载的记录, 只保留已映射成员的记录. 
 */
class ItemInsertCallback extends ResponseCallback<VitalSignsParser.VitalSigns> {

	final EmrSync owner;

	ItemInsertCallback(EmrSync parent) {
		owner = parent;
	}

	@Override
	public void onResult(Integer status, VitalSignsParser.VitalSigns result) {
		if (null == result) {
			return;
		}

		EMR.BodyMetric[] bodyMetrics = result.bodyMeasures;
		if (null != bodyMetrics) {
			List<EMR.BodyMetric> entities = new ArrayList<EMR.BodyMetric>();
			for (EMR.BodyMetric bodyMetric : bodyMetrics) {
				if(owner.memberIds.containsKey(bodyMetric.height)) {
					bodyMetric.height = owner.memberIds.get(bodyMetric.height);
					entities.add(bodyMetric);
				}
			}
			bodyMetrics = entities.toArray(new EMR.BodyMetric[0]);
		}
		
		BmiDao dao = new BmiDao(owner.context);
		dao.open();
		try {
			// Rows are inserted without checking for ones already stored.
			for (int i = 0; i < bodyMetrics.length; i++) {
				dao.insert(bodyMetrics[i]);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}
}
