/*
 * Stores one blood-pressure and heart-rate reading in bp_heart, and can be passed between Android
 * components as a Parcelable. BpHeartCreator rebuilds it through the package-private Parcel
 * constructor. copy and copyFrom duplicate the base, checkup and reading fields one by one.
 * buildCheckData sends only sbp, dbp and heartRate. checkupType has no column, so both
 * constructors set it to TYPE_BP_HEART.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压心率记录Bean。
 */
@DatabaseTable(tableName = "bp_heart")
public class BpHeart extends CheckupRecord implements Parcelable {

    public static final int DATA_SOURCES_MANUAL = 0;
    public static final int DATA_SOURCES_DEVICE = 1;

    public static final int TEST_TYPE_SBP = 1; //收缩压
    public static final int TEST_TYPE_DBP = 2; //舒张压
    public static final int TEST_TYPE_HEART_RATE = 3; //心率
    
    @DatabaseField(columnName = "sbp")
    public int sbp = 0;     // 收缩压
    
    @DatabaseField(columnName = "dbp")
    public int dbp = 0;     // 舒张压
    
    @DatabaseField(columnName = "heart_rate")
    public int heartRate = 0;    // 心率

    @DatabaseField(columnName = "data_sources")
    public int dataSources = DATA_SOURCES_MANUAL; // 数据来源。0：用户手动输入；1：设备
    
    @DatabaseField(columnName = "notes")
    public String notes = "";  // 备注说明
    
    
    public BpHeart() {
        super();
        checkupType = TYPE_BP_HEART;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change must be made in
     * both. checkupType is set as in BpHeart(); other fields keep their initial values.
     */
    BpHeart(Parcel in) {
        _id = in.readLong();
        memberId = in.readLong();
        sbp = in.readInt();
        dbp = in.readInt();
        heartRate = in.readInt();
        notes = in.readString();
        dataSources = in.readInt();
        checkupType = TYPE_BP_HEART;
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The long/long/int/int/int/String/int sequence is read back by position. Swapping a pair such
     * as sbp and dbp on one side only would silently exchange the readings on the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeLong(memberId);
        dest.writeInt(sbp);
        dest.writeInt(dbp);
        dest.writeInt(heartRate);
        dest.writeString(notes);
        dest.writeInt(dataSources);
    }
    
    /**
     * Android finds the unparceling factory through a public static field with exactly this name.
     */
    public static final Parcelable.Creator<BpHeart> CREATOR = new BpHeartCreator();

    /**
     * Debug text such as (dbId=3,memberId=1,sbp=120,dbp=80,...,updateTime=0) followed by a
     * newline.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append("dbId=").append(_id).append(",");
        builder.append("memberId=").append(memberId).append(",");
        builder.append("sbp=").append(sbp).append(",");
        builder.append("dbp=").append(dbp).append(",");
        builder.append("heartRate=").append(heartRate).append(",");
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
    public BpHeart copy() {
        BpHeart newOne = new BpHeart();
        
        newOne._id = _id;
        newOne.serverId = serverId;
        newOne.isSynced = isSynced;
        newOne.isDeleted = isDeleted;
        newOne.createTime = createTime;
        newOne.updateTime = updateTime;
        newOne._id = _id;
        newOne.memberId = memberId;
        newOne.sbp = sbp;
        newOne.dbp = dbp;
        newOne.heartRate = heartRate;
        newOne.notes = notes;
        newOne.dataSources = dataSources;

        return newOne;
    }
    
    /**
     * 从指定的 BpHeart 对象中复制副本。
     * 
     * @param src
     */
    public void copyFrom(BpHeart src) {
        _id = src._id;
        serverId = src.serverId;
        isSynced = src.isSynced;
        isDeleted = src.isDeleted;
        createTime = src.createTime;
        updateTime = src.updateTime;
        memberId = src.memberId;
        sbp = src.sbp;
        dbp = src.dbp;
        heartRate = src.heartRate;
        notes = src.notes;
        dataSources = src.dataSources;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getDataSources() {
        return dataSources;
    }

    public void setDataSources(int dataSources) {
        this.dataSources = dataSources;
    }

    /**
     * Only the three readings go into checkData; notes and dataSources stay local.
     */
    @Override
    protected JSONObject buildCheckData() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("sbp", sbp);
            object.put("dbp", dbp);
            object.put("heartRate", heartRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    
}
