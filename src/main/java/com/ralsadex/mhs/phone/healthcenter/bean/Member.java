/*
 * Stores one family member in the member table: identity, contact and body data tied to an owning
 * user id. Fields without a column annotation (age, roleName, portraitUri, portraitImgId) live
 * only in memory. copy and clone both give a field-by-field shallow copy. Small helpers turn the
 * int flags into a boolean and a gender letter.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 家庭成员数据对象
 */
@DatabaseTable(tableName = "member")
public class Member extends BaseRecord {
    /**
     * Fixed value Java serialization compares between the stream and the class.
     */
    private static final long serialVersionUID = -8655858447882409375L;
    
    @DatabaseField(columnName = "user_id")
    public long userId = -1;                // 账户所有人用户id
    
    @DatabaseField(columnName = "name")
    public String name = ""; // 姓名
    
    @DatabaseField(columnName = "id_number")
    public String idNumber = ""; // 身份证号码
    
    @DatabaseField(columnName = "gender")
    public int gender = 0; // 性别：0-男性；1-女性
    
    public int age = 0; // 年龄
    
    @DatabaseField(columnName = "activity")
    public int activity = -1; // 活动情况
    
    @DatabaseField(columnName = "relation")
    public int relation = 0;    // 与用户关系
    
    @DatabaseField(columnName = "height")
    public int height = 0; // 身高
    
    @DatabaseField(columnName = "weight")
    public float weight= 0.0f; // 体重
    
    @DatabaseField(columnName = "birthday")
    public String birthdate = ""; // 生日
    
    @DatabaseField(columnName = "portrait")
    public String portrait = ""; // 头像
    
    @DatabaseField(columnName = "blood_type")
    public String blood = ""; // 血型
    
    @DatabaseField(columnName = "phone")
    public String phone = ""; // 手机号码
    
    @DatabaseField(columnName = "address")
    public String address = ""; // 地址
    
    /**
     * Boxed so it can be null, its initial value; unboxing it without a check throws
     * NullPointerException.
     */
    @DatabaseField(columnName = "info_update_time")
    public Long infoUpdateTime = null; // 用户信息最后更新时间
    
    @DatabaseField(columnName = "is_reg_user")
    public int isRegisteredUser = 0; // 是否已注册成为用户
    
    public String roleName = ""; // 自定义设置的角色名称
    
    public String portraitUri = ""; // 本地头像
    
    public int portraitImgId = 0;
    
    
    /**
     * 默认构造函数
     */
    public Member() {
        super();
    }

    /**
     * Routes clone through copy, so both give the same shallow copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
    
    /**
     * 从当前数据对象生成一个完整的副本
     * 
     * @return
     */
    public Member copy() {
        Member newOne = null;
        try {
            newOne = (Member)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newOne;
    }
    
    public boolean isRegistered() {
        // Only 1 counts as registered; any other stored value reads as false.
        return isRegisteredUser == 1 ? true : false;
    }
    
    public void setRegistered(boolean isRegistered) {
        this.isRegisteredUser = (isRegistered ? 1 : 0);
    }

    /**
     * 获取性别显示的标签字符串
     * 
     * @return
     */
    public String getGenderLabel() {
        // 1 gives "F"; 0 and every other value, such as 2, give "M".
        return gender == 0 ? "M" : (gender == 1 ? "F" : "M");
    }
    
    @Override
    public String toString() {
        return "Person [userId=" + userId + ", name=" + name + ", idNumber=" + idNumber + ", age=" + age
                + ", gender=" + gender + ", activity=" + activity + ", relation=" + relation
                + ", height=" + height + ", weight=" + weight + ", birthdate=" + birthdate + ", blood=" + blood
                + ", phone=" + phone + ", address=" + address + ", roleName=" + roleName
                + ", _id=" + _id + ", serverId=" + serverId + ", memberId=" + _id + ", isSynced=" + isSynced
                + ", isDeleted=" + isDeleted + ", createTime=" + createTime + ", updateTime=" + updateTime + "]";
    }

}
