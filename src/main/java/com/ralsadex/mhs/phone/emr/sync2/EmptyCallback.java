/*
 * Discards the search option response it receives, for requests whose result needs no handling.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.response.HospitalParser;

/**
 * 忽略返回结果. 
 */
class EmptyCallback extends ResponseCallback<HospitalParser.SearchOption> {

	final EmrSync owner;

	EmptyCallback(EmrSync parent) {
		owner = parent;
	}

	@Override
	public void onResult(Integer status, HospitalParser.SearchOption parser) {
	}
}
