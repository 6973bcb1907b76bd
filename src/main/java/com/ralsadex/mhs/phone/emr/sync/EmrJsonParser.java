/*
 * Turns JSON sync replies into Record objects that carry a client id, a server id and an update
 * time. Each parser reads id as an int and takes updateTime, or createTime when updateTime is
 * absent, leaving 0 when both are missing. name is never filled. Parse errors are printed, not
 * thrown.
 */
package com.ralsadex.mhs.phone.emr.sync;

import com.ralsadex.mhs.phone.emr.bean.EmrContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子病例json数据解析
 *
 */
public class EmrJsonParser extends EmrContent {

    /**
     * The defaults of -1 and 0 remain for any value not read from JSON.
     */
    public static class Record {
        // 客户端 id
        public Integer clientId = -1;

        // 服务端 id
        public Integer id = -1;

        // 名称
        public String name = null;

        // 更新时间 (updateTime, 缺省时取 createTime)
        public Long updateTime = 0L;
    }
    public Record record;

    /**
     * A malformed element is skipped and the rest are kept. If the string is not a JSON array, the
     * list comes back empty. For example, [{"clientId":3,"id":17,"createTime":900}] gives one
     * Record with clientId 3, id 17 and updateTime 900.
     */
    public static List<Record> parseList(String jsonString) {

        List<Record> records = new ArrayList<Record>();
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0, length = array.length(); i < length; i++) {
                try {
                    JSONObject jsonObj = array.getJSONObject(i);
                    Record r = new Record();
                    r.clientId = jsonObj.getInt("clientId");
                    r.id = jsonObj.getInt("id");
                    if (jsonObj.has("updateTime")) {
                        r.updateTime = jsonObj.getLong("updateTime");
                    } else if (jsonObj.has("createTime")){
                        r.updateTime = jsonObj.getLong("createTime");
                    }
                    records.add(r);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return records;
    }


    /**
     * Returns null only when the string is not a JSON object. If clientId or id is missing or not
     * an int, the Record already created is still returned, holding defaults for the fields that
     * were not read.
     */
    public static Record parseOne(String jsonString) {

        Record record = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            record = new Record();
            record.clientId = jsonObj.getInt("clientId");
            record.id = jsonObj.getInt("id");
            if (jsonObj.has("updateTime")) {
                record.updateTime = jsonObj.getLong("updateTime");
            } else if (jsonObj.has("createTime")){
                record.updateTime = jsonObj.getLong("createTime");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return record;
    }


    /**
     * Uses the caller's clientId in place of any clientId in the JSON. It returns null or a
     * partial record in the same cases as parseOne.
     */
    public static Record parseWithClientId(String jsonString, int clientId) {

        Record record = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            record = new Record();
            record.clientId = clientId;
            record.id = jsonObj.getInt("id");
            if (jsonObj.has("updateTime")) {
                record.updateTime = jsonObj.getLong("updateTime");
            } else if (jsonObj.has("createTime")){
                record.updateTime = jsonObj.getLong("createTime");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return record;
    }

}
