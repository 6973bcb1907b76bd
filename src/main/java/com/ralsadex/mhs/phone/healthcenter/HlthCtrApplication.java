/*
 * Application subclass that, after the base setup, loads the member named by the "defaultMemberId"
 * preference into the static currentMember, with a placeholder as fallback, then configures the
 * analytics agent's crash catching and update checks.
 */
package com.ralsadex.mhs.phone.healthcenter;

import android.util.Log;

import com.ralsadex.mhs.phone.HealthApplication;
import com.ralsadex.mhs.phone.healthcenter.bean.Member;
import com.ralsadex.mhs.phone.healthcenter.db.MemberDao;
import com.ralsadex.mhs.phone.storage.DebugFlags;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class HlthCtrApplication extends HealthApplication {

    public static Member currentMember = null;
    public static Member backupMember = null;
    @Override
    public void onCreate() {
        super.onCreate();
        initCurrentMember();
        // The analytics agent's uncaught-exception catching is off when DebugFlags reports debug,
        // and on otherwise.
        if(DebugFlags.isDebug(this)){
            MobclickAgent.setCatchUncaughtExceptions(false);
        }else{
            MobclickAgent.setCatchUncaughtExceptions(true);
        }
        // Update checks are allowed on any network, not only Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
    }

    private  void initCurrentMember(){

        // HlthCtrPrefs stores this value as text and returns -1 when it is missing or not a
        // number, so the lookup then uses -1.
        long defaultMemberId =  HlthCtrPrefs.getInstance().getLong(this, "defaultMemberId", -1);
        MemberDao memberDao = new MemberDao(this);
        memberDao.open();
        try {
            currentMember = memberDao.findById(defaultMemberId);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            memberDao.close();
        }

        if(currentMember == null){
            //数据库中没有数据,初始化本地信息
            currentMember = new Member();
            currentMember._id=-1;
            currentMember.relation = 0;
            currentMember.name = "未注册";
            currentMember.height =  165;
            currentMember.weight =  70f;
        }
        Log.d("FortuneTVApplication", "currentMember=" + currentMember.toString());
    }
}
