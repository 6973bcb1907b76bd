package com.jalroza.consultantionsdk.core.listener;

import com.jalroza.consultantionsdk.core.bean.ConsultDetail;

/**
 * Receives a consultation's detail: errCode 200 with it, else the failure (detail null).
 */
public interface ConsultDetailListener {
	void onResult(int errCode, ConsultDetail detail);
}
