/*
 * Stores one exercise session in the exercise table and supplies its type, duration and calories
 * for upload. The constructor sets TYPE_STEP_EXERCISE.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动记录数据结构对象。
 */
@DatabaseTable(tableName = "exercise")
public class Exercise extends CheckupRecord {
    
    /**
     * Not annotated, so neither stored nor sent; only toString reads it.
     */
    public long exerciseId = 0;
    
    @DatabaseField(columnName = "exercise_type")
    public int exerciseType = 0;    // 运动类型
    
    @DatabaseField(columnName = "duration")
    public int duration = 0;        // 时间
    
    @DatabaseField(columnName = "calories")
    public int calories = 0;        // 热量

    public Exercise() {
        super();
        checkupType = TYPE_STEP_EXERCISE;
    }

    @Override
    public String toString() {
        return "Exercise [exerciseId=" + exerciseId + ", exerciseType=" + exerciseType + ", duration="
                + duration + ", calories=" + calories + ", createTime=" + createTime + ", updateTime=" + updateTime
                + "]";
    }


    @Override
    protected JSONObject buildCheckData() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            // exerciseType goes out under the key sportId, so the upload name differs from the
            // exercise_type column.
            object.put("sportId", exerciseType);
            object.put("duration", duration);
            object.put("calories", calories);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
