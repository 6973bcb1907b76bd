/*
 * Detailed drug record holding names, a picture address and the maker. Further attributes go in a
 * string-keyed map instead of separate fields.
 */
package com.ralsadex.mhs.phone.db.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 药品信息实体类
 */
public class DrugInfoBean implements Serializable
{
    public Long id;
    
    public String name;
    
    public String englishName;
    
    public String picUrl;
    
    public String aliasName;
    
    public Map<String, String> drugAttrMap;
    
    public Long companyId;
    
    public String companyName;
    
}
