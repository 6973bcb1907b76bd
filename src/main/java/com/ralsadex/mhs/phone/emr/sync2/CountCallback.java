package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.response.HospitalParser;

/**
 * 统计已返回的结果, 全部返回后发出同步完成消息. 
 */
class CountCallback extends ResponseCallback<HospitalParser.SearchFilter> {

	final EmrSync owner;
	final int total;

	CountCallback(EmrSync parent, int count) {
		owner = parent;
		total = count;
	}

	@Override
	public void onResult(Integer status, HospitalParser.SearchFilter parser) {
		// Every response counts, a null one (a failed download) too, so the batch still ends with code 20.
		owner.pendingCount++;
		if(owner.pendingCount >= total) {
			owner.handler.obtainMessage(EmrSync.MSG_ALL_DONE).sendToTarget();
		}
	}
}
