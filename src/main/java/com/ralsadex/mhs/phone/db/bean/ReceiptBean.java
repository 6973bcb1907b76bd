package com.ralsadex.mhs.phone.db.bean;

import java.io.Serializable;

/**
 * 单据的实体类。
 */
public class ReceiptBean implements Serializable
{
    
    /**  数据库的ID字段 */
    public Long _id;
    
    /**  药品名字 */
    public String name;
    
    /**  相关病症类型 */
    public int illness_type;
    
    /**  生产厂家 */
    public String company;
    
    /**  批准文号 */
    public String approval_code;

    /** 对应的药品id */
    public Long did;
    
    /** 生成单据的图片路径 */
    public String bitmap_path;
    
}
