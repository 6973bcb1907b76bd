/*
 * Shared base for measurement records. It adds the owning member, the device model and an
 * in-memory type code. toJson builds the upload object from these common fields and asks each
 * subclass, through buildCheckData, for its readings.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import com.j256.ormlite.field.DatabaseField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量数据记录基类，包括血糖、血压、体温、体重、计步等。
 */
public abstract class CheckupRecord extends BaseRecord {

    public static final int TYPE_GLUCOSE = 1; // 血糖
    public static final int TYPE_BP_HEART = 2; // 血压心率
    public static final int TYPE_BODY_TEMP = 3; // 体温
    public static final int TYPE_BODY_WEIGHT = 4; // 体重
    public static final int TYPE_BODY_FAT = 5; // 体脂
    public static final int TYPE_STEP_COUNT = 6; // 计步
    public static final int TYPE_STEP_EXERCISE = 7; // 运动记录

    @DatabaseField(columnName = "member_id")
    public long memberId = -1;     // 成员 ID
    
    @DatabaseField(columnName = "device_model")
    public String deviceModel = ""; // 记录创建时关联的设备型号
    
    /**
     * Not annotated, so not stored; each subclass constructor sets its TYPE_ constant, and a value
     * left at 0 matches none of them.
     */
    public int checkupType = 0;     // 测量类型，如 TYPE_BODY_FAT 、TYPE_BP_HEART 等；
    
    protected abstract JSONObject buildCheckData();

    /**
     * Sends the local _id as clientId, createTime as testTime and deviceModel as deviceVersion. A
     * null from buildCheckData drops checkData. A JSONException stops the build, and the partly
     * filled object is returned.
     */
    public JSONObject toJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("memberId", memberId);
            object.put("clientId", _id);
            object.put("dataType", checkupType);

            final JSONObject dataObj = buildCheckData();
            if (dataObj != null) {
                object.put("checkData", dataObj);
            }
            
            object.put("testTime", createTime);
            
            object.put("deviceVersion", deviceModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
