/*
 * Static launchers that each build one explicit Intent and start it from the given Context
 * (openPersonalServiceList only after its checks pass). Fragment screens go through
 * WrapperActivity, which receives the fragment's Class under ExtraKeys.classKey, while other
 * screens get their own activity class. Every other value travels as an extra under a string key,
 * so each key here must match what the receiving screen reads, as "doctor" does for
 * DoctorAppraiseFragment.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.bean.combo.ComboItem;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;
import com.ralsadex.mhs.phone.http.bean.hospital.OrderInfo;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

public class DoctorIntents {
    /**
     * The methods here take the service type as a plain int and forward it under "stype" without
     * checking it against these two codes.
     */
    public static final int TYPE_FIRST  = 0;
    public static final int TYPE_SECOND = 1;


    public static void openNearHospitalDrug(Context context) {
        Intent intent = new Intent(context, NearHospitalDrugAct.class);
        context.startActivity(intent);
    }


    public static void openDoctorServicePage(Context context) {
        Intent intent = new Intent(context, WrapperActivity.class);
        // The fragment's Class object goes in as a Serializable extra under ExtraKeys.classKey,
        // the key every WrapperActivity launch in this file uses.
        intent.putExtra(ExtraKeys.classKey, DoctorServiceFragment.class);
        context.startActivity(intent);
    }

    /**
     * order_info carries the OrderInfo to OrderDetailFragment; OrderNavigator.openOrderConfirm
     * builds the same intent.
     */
    public static void openOrderConfirm(Context context, OrderInfo info) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra("order_info", info);
        intent.putExtra(ExtraKeys.classKey, OrderDetailFragment.class);
        context.startActivity(intent);
    }

    public static void openOnlineOrderUrl(Context context, String url) {
        Intent intent = new Intent(context, OnlineOrderActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * "id" is put as a long and "distance" as an int, so the detail page must read each with the
     * matching getter.
     */
    public static void openHospitalInfo(Context context, String name, long id, String address, int distance) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, HospitalDetailFragment.class);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.putExtra("address", address);
        intent.putExtra("distance", distance);
        context.startActivity(intent);
    }

    public static void openOnlineUrl(Context context, String url) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, OnlineAskFragment.class);
        intent.putExtra("onlineUrl", url);
        context.startActivity(intent);
    }

    /**
     * The map page gets lat and lng as doubles, displayType under "type" and title under "name";
     * name, address and distance share their keys with openHospitalInfo.
     */
    public static void openLocationMap(Context context, double lat, double lng, int displayType, String title, String address, int distance) {
        Intent intent = new Intent(context, LocationMapActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("type", displayType);
        intent.putExtra("name", title);
        intent.putExtra("address", address);
        intent.putExtra("distance", distance);
        context.startActivity(intent);
    }

    /**
     * 打开医生列表
     */
    public static void openDoctorList(Context context, long hospitalId, String hostpital, long depId, String depName) {
        // depId goes under "deptId" and the hospital name under "hospital", so the keys differ
        // from the parameter names.
        Intent intent = new Intent(context, DoctorListActivity.class);
        intent.putExtra("hospitalId", hospitalId);
        intent.putExtra("deptId", depId);
        intent.putExtra("deptName", depName);
        intent.putExtra("hospital", hostpital);
        context.startActivity(intent);
    }

    /**
     * 打开医生个人空间
     */
    public static void openDoctorHomePage(Context context, long id) {
        // Only the doctor id is passed, as a long under "id"; DoctorSearchResultFragment launches
        // the same activity with the same key.
        Intent intent = new Intent(context, DoctorHomePageV2Activity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * 打开点评详情
     */
    public static void openDoctorDetail(Context context, DoctorBean doctor) {
        // Opens DoctorAppraiseFragment in WrapperActivity, which reads the DoctorBean back from
        // the intent under "doctor".
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, DoctorAppraiseFragment.class);
        intent.putExtra("doctor", doctor);
        context.startActivity(intent);
    }

    /**
     * 打开业务详情
     */
    public static void openDoctorService(Context context, int type, DoctorInfo dbean) {
        // BusinessDetailFragment and ConsultDetailFragment (see openServiceDetail) get the same
        // "doctor" and "stype" keys; only the latter also gets an "id".
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, BusinessDetailFragment.class);
        intent.putExtra("doctor", dbean);
        intent.putExtra("stype", type);
        context.startActivity(intent);
    }

    /**
     * 打开医生业务详情
     */
    public static void openServiceDetail(Context context, int type, DoctorInfo dbean, long id) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, ConsultDetailFragment.class);
        intent.putExtra("doctor", dbean);
        intent.putExtra("id", id);
        intent.putExtra("stype", type);
        context.startActivity(intent);
    }

    /**
     * 打开VOIP套餐购买页
     */
    public static void openVoipPurchase(Context context, int type, DoctorInfo doctor, long id) {
        // This starts VOIPBusPurchaseAct directly rather than through WrapperActivity, with the
        // same stype, doctor and id keys.
        Intent intent = new Intent(context, VOIPBusPurchaseAct.class);
        intent.putExtra("stype", type);
        intent.putExtra("doctor", doctor);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * 家庭服务套餐购买页
     */
    public static void openFamilyServicePurchase(Context context, int type, DoctorInfo doctor) {
        Intent intent = new Intent(context, FamilyServicePurchaseAct.class);
        intent.putExtra("stype", type);
        intent.putExtra("doctor", doctor);
        context.startActivity(intent);
    }

    /**
     * 打开个人微医主页
     */
    public static void openPersonalServiceList(Context context) {
        // The checks run in order and stop at the first false: the prompt is shown only after
        // checkLogin passes, and the current user is looked up only after the prompt returns true;
        // any false starts nothing.
        if (LoginChecker.checkLogin(context) && LoginChecker.showConfirm(context, "提示", "您还未设置昵称，马上设置？") && UserMgr.getCurrentUser(context) != null) {
            Intent intent = new Intent(context, PersonalServiceListAct.class);
            context.startActivity(intent);
        }
    }

    /**
     * 打开个人微医在某个Tab页
     */
    public static void openPersonalServiceListAt(Context context, int index) {
        // Unlike openPersonalServiceList this skips the login and prompt checks and opens straight
        // at the given tab index.
        Intent intent = new Intent(context, PersonalServiceListAct.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * 打开医生搜索页面
     */
    public static void openDoctorSearch(Context context) {
        context.startActivity(new Intent(context, DoctorSearchActivity.class));
    }

    /**
     * 打开医生搜索页面
     */
    public static void openDoctorSearchByIds(Context context, String ids) {
        Intent intent = new Intent(context, DoctorSearchActivity.class);
        intent.putExtra("ids", ids);
        context.startActivity(intent);
    }

    /**
     * 打开医生搜索页面
     */
    public static void openDoctorSearchBySex(Context context, int sex) {
        Intent intent = new Intent(context, DoctorSearchActivity.class);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

    /**
     * The boxed Long id is stored through the Serializable overload of putExtra, so a null id goes
     * in as null instead of failing here; the clicked ComboItem travels under "extras".
     */
    public static void openDoctorExtras(Context context, DoctorInfo doctor, Long serviceId, ComboItem extra) {
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, ServicePurchaseFragment.class);
        intent.putExtra("doctor", doctor);
        intent.putExtra("id", serviceId);
        intent.putExtra("extras", extra);
        context.startActivity(intent);
    }


    /**
     * 打开组合PKS医生列表
     *
     * @param context
     */
    public static void openComboPksDoctorList(Context context, long id) {
        Intent intent = new Intent(context, ComboPksDoctorListAct.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
