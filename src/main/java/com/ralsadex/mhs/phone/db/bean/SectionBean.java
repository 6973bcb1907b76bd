/*
 * Serializable tree node with a name, parent id and level. Its id defaults to -1.
 */
package com.ralsadex.mhs.phone.db.bean;

import java.io.Serializable;

public class SectionBean implements Serializable
{
    /**  序列化UID */
    private static final long serialVersionUID = 1L;

    
    /** ID */
    public long id = -1;
    
    
    /** 名称 */
    public String name;
    
    /** 上级Id */
    public long parentId;
    
    /** 等级 */
    public long level;
}
