/*
 * Builds HlthCtrApplication.currentMember. It loads the member whose id is saved under
 * defaultMemberId, falls back to a placeholder, then overwrites fields from the logged-in user if
 * there is one.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.content.Context;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrPrefs;
import com.ralsadex.mhs.phone.healthcenter.bean.Member;
import com.ralsadex.mhs.phone.healthcenter.db.MemberDao;
import com.ralsadex.mhs.phone.util.AgeUtil;

public class InitDBTool 
{

	private static final String TAG = InitDBTool.class.getSimpleName();
	
	/**
	 * 初始化当前成员信息
	 * @param context
	 */
	public static void initCurrentMember(Context context) 
	{
		long memberId = HlthCtrPrefs.getInstance().getLong(context, "defaultMemberId", -1L);
		
		MemberDao memberDao = new MemberDao(context);
		memberDao.open();
		
		Member member = null;
		try 
		{
			member = memberDao.findById(memberId);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			// Closing in finally releases the DAO even when the lookup throws; a failure only
			// leaves member null.
			memberDao.close();
		}
		
		if (member == null)
		{
			// The placeholder has id -1, height 165 and weight 70.
			member = new Member();
			member._id = -1;
			member.relation = 0;
			member.name = "未注册";
			member.height = 165;
			member.weight = 70;
		}
		
		// user information
		UserInfo info = UserMgr.getCurrentUser(context);
		if (info != null) 
		{
		    if (info.userIdLong != null){
		        member._id = info.userIdLong;
		        // The user's id is also the patient id on the server, and the member to load
		        // next time.
		        member.serverId = info.userIdLong;
		        // Saving the user id makes the next call look up this same member.
		        HlthCtrPrefs.getInstance().saveString(context, "defaultMemberId", String.valueOf(member._id));
		    }
			member.portraitUri = info.headPortrait;
			member.name = info.nickname;
			member.gender = info.male?0:1;
			try {
			    member.height = info.height.intValue();
	            // Weight is divided by 10, so 705 becomes 70.5. A null value makes the exception
	            // get swallowed, so height can be updated while weight keeps its earlier value.
	            member.weight = info.weight.longValue()/10f;
			}catch (Exception e) {
			}
            member.age = AgeUtil.calculateAge(info.birthday);
		}
		
		HlthCtrApplication.currentMember = member;
	}
}
