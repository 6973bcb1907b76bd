/*
 * Holds the plain data for personal health-record entries. A base type carries the local id, the
 * server id (-1 by default), a sync flag and timestamps. The person record extends it with profile
 * fields and can be serialized and shallow-cloned.
 */
package com.ralsadex.mhs.phone.db.bean;

import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.io.Serializable;

/**
 * 个人基本信息对像
 */
public class CommonEMR
{
	/**
	 * 电子健康档案基类
	 */
	public static class BaseBean
	{
		public Integer id = 0; // id
		public Integer serverId = -1; // 服务端id
		public Integer sync = 0; // 同步标志
		public String createDate = null; // 创建日期
		public Long updateTime = null;
	}

	/**
	 * 个人基本信息
	 */
	public static class Person extends BaseBean implements Serializable, Cloneable
	{
		private static final long serialVersionUID = -8655858447882409375L;

		public Long emrUpdateTime = null;
		public int userId = 0; // 用户id
		public Integer personId = 0; // 个人档案id
		public String name = ""; // 姓名
		public int age = 0; // 年龄
		public Integer sex = 0; // 性别编号
		public String birthdate = ""; // 出生年月日
		public Integer marry = 0; // 婚姻状况
		public String portrait = ""; // 详情头像
		public Integer relation = 0; // 关系

		public Person()
		{
			// Each new Person gets a default portrait file name made from the current time string
			// plus ".jpg".
			portrait = DateFormats.currentTimeString() + ".jpg";
		}

		/*
		 * 克隆方法
		 */
		@Override
		public Person clone()
		{
			Person person = null;
			try
			{
				// Object.clone copies every field shallowly. Person implements Cloneable, so the
				// catch branch, which would print the trace and return null, is not reached.
				person = (Person) super.clone();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
			return person;
		}
	}
}
