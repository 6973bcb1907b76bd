/*
 * Fixes ListResponse to EmrRecord elements, adding only a serialization version and a TAG
 * constant.
 */
package com.ralsadex.mhs.phone.emr.bean;

import com.ralsadex.mhs.phone.http.bean.ListResponse;

public class EmrRecordsListResponse extends ListResponse<EmrRecord> {

    private static final long serialVersionUID = 1L;

    private static final String TAG = "EMRRecordsListResp";

}
