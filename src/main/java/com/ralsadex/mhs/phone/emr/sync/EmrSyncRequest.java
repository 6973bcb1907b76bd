/*
 * Holds the data sent for an electronic medical record sync: a payload with an integer code and an
 * array of ids.
 */
package com.ralsadex.mhs.phone.emr.sync;

import com.ralsadex.mhs.phone.emr.bean.EmrContent;

/**
 * 电子病例同步提交的数据
 *
 */
public class EmrSyncRequest extends EmrContent {

    public Payload payload;

    public static class Payload {

        public Integer code;

        // id列表
        public Integer[] ids;
    }
}
