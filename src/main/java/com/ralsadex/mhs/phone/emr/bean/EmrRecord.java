package com.ralsadex.mhs.phone.emr.bean;

import com.ralsadex.mhs.android.service.model.ServiceData;
import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * EMR信息类
 * **/
public class EmrRecord implements ServiceData, ServiceResponse {

    /**
     * Serialization version id; keep it unchanged when fields are added. The fields are public and
     * read directly. RecordAdapter compares creatorId with the current user's id and shows
     * headPortrait only when non-empty.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 此EMR 的ID
     * */
    public long id;
    
    /**
     * 所属成员 ID
     * **/
    public long memberId;
    
    /**
     * 所属成员姓名
     * **/
    public String memberName;
    
    /**
     * EMR 创建人 ID
     * **/
    public long creatorId;
    
    /**
     * EMR 创建人名字
     * **/
    public String creatorName;
    
    /**
     * 头像地址
     * **/
    public String headPortrait;
    
    /**
     * 创建者角色
     * **/
    public int createRole;
    
    /**
     * 医生 ID
     * **/
    public long doctorUid;
    
    /**
     * 医生姓名
     * **/
    public String doctorName;
    
    /**
     * EMR 创建时间
     * **/
    public long createTime;

    /**
     * EMR 最后更新时间
     * **/
    public long updateTime;
    
    /**
     * 年龄
     * **/
    public int age;
    
    /**
     * 性别
     * **/
    public int sex;
    
    /**
     * EMR 的诊断
     * **/
    public String diagnose;
    
    /**
     * 描述图片地址
     * **/
    public String descImage;
    
    /**
     * 描述信息
     * **/
    public String descInfo;
    
    /**
     * 治疗方案
     * **/
    public String cure;
    
    /**
     * 治疗方案图片地址
     * **/
    public String cureImage;
    
    /**
     * 推荐药品
     * **/
    public String recommendMedicine;

}
