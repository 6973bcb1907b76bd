/*
 * Reads server JSON that pairs a client record id with a server id, a data type and a timestamp
 * into SyncInfo objects. It handles a list, a single object, or a single object whose client id
 * comes from the caller. In all three, updateTime falls back to createTime and otherwise stays 0.
 */
package com.ralsadex.mhs.phone.healthcenter.bean.syncinfo;

import com.ralsadex.mhs.phone.healthcenter.bean.ItemWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步信息解析辅助类
 *
 */
public class SyncInfoParser extends ItemWrapper {

	public SyncInfo syncInfo;



	/**
	 * The defaults mark unset values: -1 for either id, and 0 for updateTime and dataType.
	 */
	public static class SyncInfo{
		public Long clientId = -1L;
		public Long serverId = -1L;
		public String text = null;
		public Long updateTime = 0L;
		public int dataType = 0;
	}

    public static List<SyncInfo> parseList(String json){
        List<SyncInfo> list = new ArrayList<SyncInfo>();
        try {
            JSONArray array = new JSONArray(json);
            SyncInfo item;
            int len = array.length();
            // An element that is not an object or lacks clientId or id is skipped, so the list can
            // be shorter than the array. Text that is not an array gives an empty list, never
            // null.
            for(int i=0;i<len;i++){
                JSONObject object = null;
                try {
                    object = array.getJSONObject(i);
                    item = new SyncInfo();
                    item.clientId = object.getLong("clientId");
                    item.serverId = object.getLong("id");
                    if(object.has("dataType")){
                        item.dataType = object.getInt("dataType");
                    }
                    if(object.has("updateTime")){//以updateTime为首选字段
                        item.updateTime = object.getLong("updateTime");
                    }else if(object.has("createTime")){
                        item.updateTime = object.getLong("createTime");
                    }

                    list.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

	public static SyncInfo parseSingle(String json) {

		SyncInfo item = null;

		try {

			JSONObject object = new JSONObject(json);
			// Created before the reads, so a missing key still returns an object. For {"id":5},
			// getLong("clientId") throws and the result keeps clientId -1 and serverId -1. Null
			// comes back only when the text is not a JSON object.
			item = new SyncInfo();
			item.clientId = object.getLong("clientId");
			item.serverId = object.getLong("id");
			if(object.has("dataType")){
				item.dataType = object.getInt("dataType");
			}

			if(object.has("updateTime")){//以updateTime为首选字段
				item.updateTime = object.getLong("updateTime");
			}else if(object.has("createTime")){
				item.updateTime = object.getLong("createTime");
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return item;
	}

	public static SyncInfo parseWithClientId(String json, long clientId) {

		SyncInfo item = null;

		try {

			JSONObject object = new JSONObject(json);
			item = new SyncInfo();
			// The caller's id takes the place of the clientId key, which need not be present. A
			// missing id leaves serverId at -1 and skips the dataType and time fields.
			item.clientId = clientId;
			item.serverId = object.getLong("id");
			if(object.has("dataType")){
				item.dataType = object.getInt("dataType");
			}

			if(object.has("updateTime")){//以updateTime为首选字段
				item.updateTime = object.getLong("updateTime");
			}else if(object.has("createTime")){
				item.updateTime = object.getLong("createTime");
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return item;
	}



}
