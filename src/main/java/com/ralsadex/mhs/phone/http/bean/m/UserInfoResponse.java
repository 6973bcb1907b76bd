package com.ralsadex.mhs.phone.http.bean.m;

/**
 * Answer of /1/users/info/by_access_token (also the userVo of a third-party login), filled by
 * Gson by field name.
 */
public class UserInfoResponse {

	public Long id;

	public SsoUser ssoUser;

	public String yunSubAccount;

	public DoctorIdentifyInfo doctorIdentifyInfo;

	public String headPortrait;

	public String nickname;

	/** 0 male, 1 female. */
	public Integer sex;

	/** yyyy-MM-dd */
	public String birthday;

	/** cm */
	public long height;

	/** kg */
	public float weight;

	public ExtendedAttributes extAttrMap;

	public UserPreference userPreference;

	public boolean hasActivity;

	public static class SsoUser {
		public Long ssoUserId;
		/** 0 until the phone or email is verified. */
		public Integer isActive;
		public String mobile;
	}

	public static class DoctorIdentifyInfo {
		/** 2 verified. */
		public Integer status;
		public DoctorInfo doctorInfo;
	}

	public static class DoctorInfo {
		public String headPortrait;
	}

	public static class UserPreference {
		public float targetWeight;
	}
}
