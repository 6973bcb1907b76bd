package com.ralsadex.mhs.phone.db.bean;

import java.io.Serializable;

/**
 * 症状的实体类。
 */
public class SymptomBean implements Serializable
{
    /**  序列化UID */
    private static final long serialVersionUID = 7311627545094845758L;
    
    /** ID */
    public Long sid;
    
    /** 症状名称 */
    public String symptom;
    
    /** 部位 */
    public String part;

    /**
     * @return the sid
     */
    public Long getSid()
    {
        // The fields are also public, so they can change without going through these accessors.
        return sid;
    }

    /**
     * @param sid the sid to set
     */
    public void setSid(Long sid)
    {
        // Stores the value as given; null is accepted because sid is a Long.
        this.sid = sid;
    }

    /**
     * @return the symptom
     */
    public String getSymptom()
    {
        return symptom;
    }

    /**
     * @param symptom the symptom to set
     */
    public void setSymptom(String symptom)
    {
        this.symptom = symptom;
    }

    /**
     * @return the part
     */
    public String getPart()
    {
        return part;
    }

    /**
     * @param part the part to set
     */
    public void setPart(String part)
    {
        this.part = part;
    }
    
    
}
