/*
 * Stores one step-count record in step_count. The constructor sets TYPE_STEP_COUNT so uploads
 * report dataType 6.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记步数据结构对象
 */
@DatabaseTable(tableName = "step_count")
public class StepCount extends CheckupRecord {

    @DatabaseField(columnName = "steps")
    public int steps = 0;      // 步数   
    
    @DatabaseField(columnName = "miles")
    public float miles = 0;      // 里程  
    
    @DatabaseField(columnName = "calories")
    public int calories = 0;      // 卡路里
    
    @DatabaseField(columnName = "restcount")
    public int restcount = 0;
    
    @DatabaseField(columnName = "sleepingtime")
    public long sleepingtime = 0;

    public StepCount() {
        super();
        checkupType = TYPE_STEP_COUNT;
    }

    @Override
    protected JSONObject buildCheckData() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            // Values go out as strings, not numbers: steps 1200 becomes "1200" and miles 1.5f
            // becomes "1.5". restcount and sleepingtime are stored but not sent.
            object.put("stepCount", String.valueOf(steps));
            object.put("calories", String.valueOf(calories));
            object.put("miles", String.valueOf(miles));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    
}
