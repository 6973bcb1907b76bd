/*
 * Stores one blood-glucose reading in the glucose table, together with its test timing, fasting
 * and diabetes codes, personal-condition list and data source. It can be passed between Android
 * components as a Parcelable that GlucoseCreator rebuilds. copy and copyFrom duplicate every
 * persisted field. getPmConditionText turns the stored condition codes into display labels, and
 * buildCheckData maps the reading and two codes into upload keys.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐前餐后血糖记录表。
 */
@DatabaseTable(tableName = "glucose")
public class Glucose extends CheckupRecord implements Parcelable {

    public static final int DATA_SOURCES_MANUAL = 0;
    public static final int DATA_SOURCES_DEVICE = 1;

    // 测量时机
    public static final int TEST_TIMING_BEFORE_BREAKFAST = 1;
    public static final int TEST_TIMING_AFTER_BREAKFAST = 2;
    public static final int TEST_TIMING_BEFORE_LUNCH = 3;
    /** 午餐后时机 */
    public static final int TEST_TIMING_AFTER_LUNCH = 4;
    /** 晚餐前时机 */
    public static final int TEST_TIMING_BEFORE_DINNER = 5;
    /** 晚餐后时机 */
    public static final int TEST_TIMING_AFTER_DINNER = 6;
    /** 睡前时机 */
    public static final int TEST_TIMING_BEFORE_SLEEP = 7;
    /** 夜间血糖 */
    public static final int TEST_TIMING_MIDDLE_NIGHT = 8;
    
    /**
     * These codes are the numbers stored in pmCondition. getPmConditionText treats code n as index
     * n-1 of its label array, so that array must list labels in this order.
     */
    public static final int PM_CONDITION_BAD_MOOD = 1; // 不悦
    public static final int PM_CONDITION_DRUNK = 2; // 醉酒
    public static final int PM_CONDITION_TIRED = 3; // 疲劳
    public static final int PM_CONDITION_DRUG = 4; // 服药
    public static final int PM_CONDITION_SICK = 5; // 不适
    public static final int PM_CONDITION_MENSES = 6; // 经期

    /**
     * Starts at 5 rather than 0, so a new record carries 5 until a reading is set.
     */
    @DatabaseField(columnName = "glucose")
    public float glucose = 5; // 血糖值
    
    @DatabaseField(columnName = "test_timing")
    public int testTiming = 0; // 测量时机
    
    @DatabaseField(columnName = "limosis")
    public int limosis = 0; // 空腹情况
    
    @DatabaseField(columnName = "diabetes")
    public int diabetes = 0; // 糖尿病类型
    
    /**
     * 个人情况。可多选，以 ";" 分隔，如：1;2;3
     * 1:不悦,2:醉酒,3:疲劳,4:服药,5:不适,6:经期
     */
    @DatabaseField(columnName = "pm_condition")
    public String pmCondition = ""; // 个人情况。可多选，如：1;2;3
    
    @DatabaseField(columnName = "data_sources")
    public int dataSources = DATA_SOURCES_MANUAL; // 数据来源。0：用户手动输入；1：设备
    
    @DatabaseField(columnName = "notes")
    public String notes = "";  // 备注说明

    
    public Glucose() {
        super();
        checkupType = TYPE_GLUCOSE;
    }
    
    /**
     * Reads in exactly the order writeToParcel writes: _id, memberId, glucose, testTiming,
     * pmCondition, dataSources, notes. limosis, diabetes, deviceModel and the base sync fields are
     * not in the parcel and keep their initial values.
     */
    Glucose(Parcel in) {
        _id = in.readLong();
        memberId = in.readLong();
        glucose = in.readFloat();
        testTiming = in.readInt();
        pmCondition = in.readString();
        dataSources = in.readInt();
        notes = in.readString();
        checkupType = TYPE_GLUCOSE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to the order or types here must be matched in Glucose(Parcel), because the reads
     * there are positional.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeLong(memberId);
        dest.writeFloat(glucose);
        dest.writeInt(testTiming);
        dest.writeString(pmCondition);
        dest.writeInt(dataSources);
        dest.writeString(notes);
    }
    
    /**
     * Android looks up this public static field by name to unparcel Glucose.
     */
    public static final Parcelable.Creator<Glucose> CREATOR = new GlucoseCreator();
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append("dbId=").append(_id).append(",");
        builder.append("memberId=").append(memberId).append(",");
        builder.append("glucose=").append(glucose).append(",");
        builder.append("testTiming=").append(testTiming).append(",");
        builder.append("pmCondition=").append(pmCondition).append(",");
        builder.append("notes=").append(notes).append(",");
        builder.append("createTime=").append(createTime).append(",");
        builder.append("updateTime=").append(updateTime).append("");
        builder.append(")").append("\n");
        return builder.toString();
    }

    /**
     * 从当前数据对象生成一个完整的副本
     * 
     * @return
     */
    public Glucose copy() {
        Glucose newOne = new Glucose();
        
        newOne._id = _id;
        newOne.serverId = serverId;
        newOne.isSynced = isSynced;
        newOne.isDeleted = isDeleted;
        newOne.createTime = createTime;
        newOne.updateTime = updateTime;
        newOne._id = _id;
        newOne.memberId = memberId;
        newOne.glucose = glucose;
        newOne.testTiming = testTiming;
        newOne.pmCondition = pmCondition;
        newOne.notes = notes;
        newOne.dataSources = dataSources;
        newOne.limosis = limosis;
        newOne.diabetes = diabetes;
        newOne.deviceModel = deviceModel;

        return newOne;
    }
    
    /**
     * 从指定的 Glucose 对象中复制副本。
     * 
     * @param src
     */
    public void copyFrom(Glucose src) {
        _id = src._id;
        serverId = src.serverId;
        isSynced = src.isSynced;
        isDeleted = src.isDeleted;
        createTime = src.createTime;
        updateTime = src.updateTime;
        memberId = src.memberId;
        glucose = src.glucose;
        testTiming = src.testTiming;
        pmCondition = src.pmCondition;
        notes = src.notes;
        dataSources = src.dataSources;
        limosis = src.limosis;
        diabetes = src.diabetes;
        deviceModel = src.deviceModel;
    }

    public int getTestTiming() {
        return testTiming;
    }

    public void setTestTiming(int testTiming) {
        this.testTiming = testTiming;
    }

    public String getPmCondition() {
        return pmCondition;
    }

    public void setPmCondition(String pmCondition) {
        this.pmCondition = pmCondition;
    }
    
    /**
     * Splits pmCondition on ';', skips empty pieces and maps each code n to
     * pmConditionTextArray[n-1], appending two spaces after each label. For example, "1;;3" with
     * labels {A,B,C} gives "A  C  ". A null or empty pmCondition gives "". A piece that is not a
     * plain integer throws NumberFormatException, and a code below 1 or past the array length
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getPmConditionText(String[] pmConditionTextArray) {
        StringBuffer textBuf = new StringBuffer();
        if ( pmCondition != null && !"".equals(pmCondition) ) { 
            String [] items = pmCondition.split(";");
            String valStr = null;
            for ( String strItem : items ) { 
                if ( strItem != null && !"".equals(strItem) ) {
                    valStr = pmConditionTextArray[Integer.valueOf(strItem)-1];
                    textBuf.append(valStr).append("  ");
                }
            }
            return textBuf.toString();
        }
        return "";
    }

    public int getDataSources() {
        return dataSources;
    }

    public void setDataSources(int dataSources) {
        this.dataSources = dataSources;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
    
    @Override
    protected JSONObject buildCheckData() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("glucose", glucose);
            // Both codes are sent with an offset: diabetes 0 becomes personalStatus 7 and limosis
            // 1 becomes testScene 10. testTiming and pmCondition are not sent.
            object.put("personalStatus", diabetes + 7);
            object.put("testScene", limosis + 9);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    
}
