/*
 * Base class for every stored row. Each subclass table gets a generated _id, a server id, int sync
 * and delete flags, and create and update times. The flags hold BOOL_FALSE or BOOL_TRUE rather
 * than Java booleans. serverId starts at -1 and _id at 0 until they are set.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 所有数据表的基类，对应 SQLite 数据表的一条记录。
 */
public abstract class BaseRecord implements Serializable, Cloneable {
    public static final int BOOL_FALSE = 0;
    public static final int BOOL_TRUE = 1;
    
    @DatabaseField(generatedId = true)
    public long _id = 0; // 数据库自动生成的序列号
    
    @DatabaseField(columnName = "server_id")
    public long serverId = -1; // 服务器中对应的 ID
    
    @DatabaseField(columnName = "is_synced")
    public int isSynced = BOOL_FALSE; // 是否已同步到服务器
    
    @DatabaseField(columnName = "is_deleted")
    public int isDeleted = BOOL_FALSE; // 是否逻辑删除标记
    
    @DatabaseField(columnName = "create_time")
    public String createTime = ""; // 记录创建时间
    
    @DatabaseField(columnName = "update_time")
    public long updateTime = 0l; // 记录更新时间

}
