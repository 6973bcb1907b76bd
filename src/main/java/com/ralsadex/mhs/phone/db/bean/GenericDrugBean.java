/*
 * Serializable generic drug entry: generic id, name and index letter.
 */
package com.ralsadex.mhs.phone.db.bean;

import java.io.Serializable;

/**
 * 药品信息基本实体类
 */
public class GenericDrugBean implements Serializable
{
    public Long genicid;
    
    public String name;
    
    public String letter;
}
