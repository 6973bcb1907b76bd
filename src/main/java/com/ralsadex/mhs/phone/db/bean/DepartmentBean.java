package com.ralsadex.mhs.phone.db.bean;

import java.io.Serializable;

/**
 * 科室表的实体类。
 */
public class DepartmentBean implements Serializable
{
    /**  序列化UID */
    private static final long serialVersionUID = 1L;

    
    /** ID */
    public long did = -1;
    
    
    /** 科室名称 */
    public String name;
    
    /** 上级科室Id */
    public long parentId;
    
    /** 科室等级 */
    public long level;
}
