/*
 * Holds the shapes of a sync reply: Summary pairs client and server ids with a title, and Detail
 * adds a label to a parsed Record.
 */
package com.ralsadex.mhs.phone.emr.sync;

import com.ralsadex.mhs.phone.emr.bean.EmrContent;

/**
 * 电子病例同步返回数据
 */
public class EmrSyncResponse extends EmrContent {

    public static class Summary {

        public Integer clientId = -1;

        public Integer id = -1;

        public String title;
    }

    public static class Detail extends EmrJsonParser.Record {

        public String label = "";

    }
}
