/*
 * Serializable string key and value, carried with two ids, _id and id.
 */
package com.ralsadex.mhs.phone.db.bean;

import java.io.Serializable;

/**
 * 键值对实体类
 */
public class KeyValueBean implements Serializable
{
    public Long _id;
    
    public Long id;
    
    public String key;
    
    public String value;
	
}
