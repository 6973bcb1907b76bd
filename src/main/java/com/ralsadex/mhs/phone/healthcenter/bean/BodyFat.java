/*
 * Holds one body-fat measurement as a body_fat row and turns it into upload JSON. The constructor
 * tags the record TYPE_BODY_FAT, so CheckupRecord.toJson reports dataType 5. buildCheckData
 * supplies the readings, which toJson places under the checkData key.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体脂记录表。
 */
@DatabaseTable(tableName = "body_fat")
public class BodyFat extends CheckupRecord {

    @DatabaseField(columnName = "water_content")
    public float waterContent = 0; // 水分

    @DatabaseField(columnName = "bone_density")
    public float boneDensity = 0; // 骨密度

    @DatabaseField(columnName = "bone_weight")
    public float boneWeight = 0; // 骨重

    @DatabaseField(columnName = "muscle_mass")
    public float muscleMass = 0; // 肌肉量

    @DatabaseField(columnName = "fat_ratio")
    public float fatRatio = 0; // 脂肪率

    @DatabaseField(columnName = "visceral_fat")
    public int visceralFat = 0; // 内脏脂肪

    @DatabaseField(columnName = "metabolism")
    public int metabolism = 0; // 基础代谢

    @DatabaseField(columnName = "bmi")
    public float bmi = 0; // bmi
    
    @DatabaseField(columnName = "weight")
    public float weight = 0; // 体重


    public BodyFat() {
        super();
        // checkupType has no column, so this constructor is what gives each instance its type.
        checkupType = TYPE_BODY_FAT;
    }

    /**
     * Sends eight readings; boneWeight is stored but not included. If a put throws, as org.json
     * does on a NaN or infinite float, the keys added before it are returned rather than null.
     */
    @Override
    protected JSONObject buildCheckData() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("waterContent", waterContent);
            object.put("boneDensity", boneDensity);
            object.put("muscleMass", muscleMass);
            object.put("visceralFat", visceralFat);
            object.put("fatRatio", fatRatio);
            object.put("weight", weight);
            object.put("bmi", bmi);
            object.put("metabolism", metabolism);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    
}
