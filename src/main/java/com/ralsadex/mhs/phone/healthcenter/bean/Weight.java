/*
 * Stores one weight reading in the weight table. The constructor sets TYPE_BODY_WEIGHT.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重记录表。
 */
@DatabaseTable(tableName = "weight")
public class Weight extends CheckupRecord {

    @DatabaseField(columnName = "weight")
    public float weight = 0; // 体重
    // 身高不作为数据持久化
    public int height = 0;
    
    public Weight() {
        super();
        checkupType = TYPE_BODY_WEIGHT;
    }


    @Override
    protected JSONObject buildCheckData() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            // height is sent with weight even though it has no column. A record read back from the
            // table therefore sends height 0 unless a caller sets it first.
            object.put("weight", weight);
            object.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
