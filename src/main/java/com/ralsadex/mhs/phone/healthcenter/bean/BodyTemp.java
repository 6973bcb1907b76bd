/*
 * Holds one body-temperature reading in the body_temp table. The constructor sets TYPE_BODY_TEMP,
 * and buildCheckData sends the value under the key tempValue even though the local column is named
 * temperature.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体温记录表。
 */
@DatabaseTable(tableName = "body_temp")
public class BodyTemp extends CheckupRecord {

    @DatabaseField(columnName = "temperature")
    public float tempValue = 0; // 体温
        
    public BodyTemp() {
        super();
        checkupType = TYPE_BODY_TEMP;
    }

    @Override
    protected JSONObject buildCheckData() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("tempValue", tempValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    
}
