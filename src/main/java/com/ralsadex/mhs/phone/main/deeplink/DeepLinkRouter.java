/*
 * Maps string page ids from home-screen shortcut entries either to a screen to open or to the icon
 * and title shown for that shortcut. Both route and getEntryInfo split an id by its prefix (MAIN,
 * DOCTOR or HEALTH_APP followed by "_") and hand it to a per-group method that compares the full
 * id case-insensitively. The EMR and self-testing entries may first start a gesture-unlock screen
 * for a result. The static pendingUnlockPageId then carries the chosen page until the host
 * activity passes its onActivityResult arguments to handleUnlockResult. Because that field is
 * static, only one unlock can be pending at a time, and a second request overwrites the first.
 */
package com.ralsadex.mhs.phone.main.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.AppInstallUtils;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.initiator.ui.ConsultationSearchFragment;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.doctor.ui.DoctorHomePageV2Activity;
import com.ralsadex.mhs.phone.doctor.ui.DoctorIntents;
import com.ralsadex.mhs.phone.doctor.ui.DrugstoreListFragment;
import com.ralsadex.mhs.phone.doctor.ui.MentalityDoctorFragment;
import com.ralsadex.mhs.phone.doctor.ui.OnlineOrderFragment;
import com.ralsadex.mhs.phone.healthapps.ui.HealthAppActivity;
import com.ralsadex.mhs.phone.main.ui.ActivityLauncher;
import com.ralsadex.mhs.phone.main.ui.AppraiseDoctorFragment;
import com.ralsadex.mhs.phone.main.ui.AppraiseDrugFragment;
import com.ralsadex.mhs.phone.main.ui.SelfDiagnosisFragment;
import com.ralsadex.mhs.phone.news.ui.HealthNewsFragment;
import com.ralsadex.mhs.phone.ikang.IKangLauncher;
import com.ralsadex.mhs.phone.selldrug.SellDrugFragment;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import com.ralsadex.mhs.phone.ui.patternlock.UnlockGesturePasswordActivity;

/**
 * 主页快捷入口信息
 */
public class DeepLinkRouter {

	/**
	 * Request code passed to startActivityForResult for the gesture-unlock screen;
	 * handleUnlockResult uses it to recognise that result among the host activity's other results.
	 */
	public static final int UNLOCK_REQUEST_CODE = 100000;

	/**
	 * Page id of the shortcut waiting on the gesture unlock, read by handleUnlockResult.
	 */
	private static String pendingUnlockPageId;

	/**
	 * Opens the screen for a shortcut id, or does nothing when the id matches no branch. Login,
	 * nickname and unlock checks happen inside the group methods, so the caller needs no checks of
	 * its own.
	 */
	public static void route(Activity activity, String pageId) {
		// Empty or null ids and a null activity are ignored silently, so callers may pass
		// unvalidated ids.
		if(TextUtils.isEmpty(pageId) || activity == null){
			return;
		}

		// The prefix only picks the group. For example, an id starting with the MAIN value plus
		// "_" goes to routeMainEntry, which still needs an exact, case-insensitive match. An id
		// with none of the three prefixes opens nothing.
		if(pageId.startsWith(AppConfig.PageIds.MAIN + "_")){
			routeMainEntry(activity, pageId);
		} else if(pageId.startsWith(AppConfig.PageIds.DOCTOR + "_")){
			routeDoctorService(activity, pageId);
		} else if(pageId.startsWith(AppConfig.PageIds.HEALTH_APP + "_")){
			routeHealthApp(activity, pageId);
		}
	}

	/**
	 * Opens health-app screens. The first three share HealthAppActivity and differ only in the
	 * fragment selector extra.
	 */
	private static void routeHealthApp(Activity activity, String pageId){

		if(AppConfig.PageIds.BODY_EXAM.equalsIgnoreCase(pageId)){
			Intent intent = new Intent(activity, HealthAppActivity.class);
			// "extra_which_fragment" is the key HealthAppActivity reads to choose which WHICH_*
			// screen to show.
			intent.putExtra("extra_which_fragment", HealthAppActivity.WHICH_BODY_EXAM);
			activity.startActivity(intent);
		} else if(AppConfig.PageIds.DRINK_REMIND.equalsIgnoreCase(pageId)){
			Intent intent = new Intent(activity, HealthAppActivity.class);
			intent.putExtra("extra_which_fragment", HealthAppActivity.WHICH_DRINKING);
			activity.startActivity(intent);
		} else if(AppConfig.PageIds.MEDICINE_REMIND.equalsIgnoreCase(pageId)){
			Intent intent = new Intent(activity, HealthAppActivity.class);
			intent.putExtra("extra_which_fragment", HealthAppActivity.WHICH_MEDICINE_REMIND);
			activity.startActivity(intent);
		} else if(AppConfig.PageIds.DIABETES.equalsIgnoreCase(pageId)){
			// The web page and toast appear only when neither package is installed. If either
			// package is present, this branch starts nothing at all.
			if(!AppInstallUtils.isAppInstalled(activity, "com.ralsadex.mhs.phone.diabetes.app") && !AppInstallUtils.isAppInstalled(activity, "com.ralsadex.mhs.phone.chronic.intl")) {
				Toast.makeText(activity, R.string.tip_info_diabetes_release, Toast.LENGTH_LONG).show();
				Intent intent = new Intent(activity, OnlineWebViewer.class);
				intent.putExtra(OnlineWebViewer.EXTRA_TITLE, activity.getText(R.string.health_apps_diabetes));
				intent.putExtra(OnlineWebViewer.EXTRA_URL, "http://api.health-service.example:80/blood_glucose");
				activity.startActivity(intent);
			}
		}

	}

	/**
	 * Opens doctor-service screens. Several use WrapperActivity, which receives the fragment class
	 * to host through ExtraKeys.classKey.
	 */
	private static void routeDoctorService(Activity activity, String pageId){

		if(AppConfig.PageIds.NEAR_HOSPITAL.equalsIgnoreCase(pageId)){//医院
			DoctorIntents.openNearHospitalDrug(activity);
		} else if(AppConfig.PageIds.NEAR_DRUGSTORE.equalsIgnoreCase(pageId)){//附近药店
			Intent intent = new Intent(activity, WrapperActivity.class);
			intent.putExtra(ExtraKeys.classKey, DrugstoreListFragment.class);
			activity.startActivity(intent);
		} else if(AppConfig.PageIds.ONLINE_ORDER.equalsIgnoreCase(pageId)){//在线选药
			// When checkLogin returns false, nothing is started here.
			if (LoginChecker.checkLogin(activity)) {
				Intent intent = new Intent(activity, WrapperActivity.class);
				intent.putExtra(ExtraKeys.classKey, OnlineOrderFragment.class);
				activity.startActivity(intent);
			}
		} else if(AppConfig.PageIds.PERSONAL_SERVICE.equalsIgnoreCase(pageId)){//个人服务
			DoctorIntents.openPersonalServiceList(activity);
		} else if(AppConfig.PageIds.SEARCH_DOCTOR.equalsIgnoreCase(pageId)){//医生搜索
			DoctorIntents.openDoctorSearch(activity);
		} else if(AppConfig.PageIds.DOCTOR_HOME.equalsIgnoreCase(pageId)) { //医生主页
			Intent intent = new Intent(activity, DoctorHomePageV2Activity.class);
			intent.putExtra("id", 146L);
			activity.startActivity(intent);
		} else if(AppConfig.PageIds.FREE_CONSULTATION.equalsIgnoreCase(pageId)){ //免费咨询
			ChatLauncher.startFreeConsultation(activity);
		} else if(AppConfig.PageIds.CONSULTATION_SEARCH.equalsIgnoreCase(pageId)){ //需登录并设置昵称
			// The && short-circuits, so the nickname prompt appears only after the login check has
			// passed.
			if (LoginChecker.checkLogin(activity)
					&&
					LoginChecker.confirmNicknameSet(activity, "提示", "您还未设置昵称，马上设置？")) {
				Intent intent = new Intent(activity, WrapperActivity.class);
				intent.putExtra(ExtraKeys.classKey, ConsultationSearchFragment.class);
				activity.startActivity(intent);
			}
		} else if (AppConfig.PageIds.MENTALITY_DOCTOR.equalsIgnoreCase(pageId)) { //心理医生
			Intent intent = new Intent(activity, WrapperActivity.class);
			intent.putExtra(ExtraKeys.classKey, MentalityDoctorFragment.class);
			activity.startActivity(intent);
		} else if (AppConfig.PageIds.SCANNER.equalsIgnoreCase(pageId)) { //扫描，此处不做跳转

		} else if (AppConfig.PageIds.PHYSICAL_EXAM.equalsIgnoreCase(pageId)) { //体检
			IKangLauncher.launch(activity);
		} else if (AppConfig.PageIds.COMBO_SERVICE.equalsIgnoreCase(pageId)) { //医生套餐
			Intent intent = new Intent(activity, OnlineWebViewer.class);
			intent.putExtra(OnlineWebViewer.EXTRA_TITLE, activity.getString(R.string.main_combo_service));
			intent.putExtra(OnlineWebViewer.EXTRA_URL, "http://api.health-service.example:80/1/service_pack/packs");
			intent.putExtra(OnlineWebViewer.EXTRA_SHOW_ACTIONS, false);
			activity.startActivity(intent);
		}
	}

	/**
	 * Opens main-group screens. EMR and self-testing are the two entries that may detour through
	 * the gesture unlock before opening.
	 */
	private static void routeMainEntry(Activity activity, String pageId){
		if (AppConfig.PageIds.EMR.equalsIgnoreCase(pageId)) { //EMR-病历
			if (LoginChecker.checkLogin(activity)) {
				// 如果这里没有用户信息，那么这次登录操作失败
				UserInfo user = UserMgr.getCurrentUser(activity);
				// A null user after a passed login check means the login did not produce user
				// data, so nothing is opened.
				if (user == null) {
					return;
				}

				// With the gesture lock on, the page opens later from handleUnlockResult instead
				// of here. The stored gesture password is passed to the unlock screen in the
				// intent.
				if(user.gestureLockOn){	//用户打开了手势解锁
					Intent intent = new Intent();
					intent.setAction("com.ralsadex.mhs.phone.ACTION_USER_UNLOCK");
					// setPackage limits this implicit unlock intent to activities inside this
					// app's own package.
					intent.setPackage(activity.getPackageName());
					intent.putExtra(UnlockGesturePasswordActivity.EXTRA_GESTURE_PASSWORD, user.gesturePassword);
					// This must be set before startActivityForResult. handleUnlockResult reads it
					// to decide which page the unlock was for.
					pendingUnlockPageId = AppConfig.PageIds.EMR;
					activity.startActivityForResult(intent, UNLOCK_REQUEST_CODE);
				} else{
					// With no gesture lock, EMR opens at once through the same method the unlock
					// path uses.
					launchEmr(activity);
				}

			}
		} else if (AppConfig.PageIds.SELF_TESTING.equalsIgnoreCase(pageId)) { //自测工具箱
			if (LoginChecker.checkLogin(activity)) {
				// 如果这里没有用户信息，那么这次登录操作失败
				UserInfo user = UserMgr.getCurrentUser(activity);
				if (user == null) {
					return;
				}

				if(user.gestureLockOn){	//用户打开了手势解锁
					Intent intent = new Intent();
					intent.setAction("com.ralsadex.mhs.phone.ACTION_USER_UNLOCK");
					intent.setPackage(activity.getPackageName());
					intent.putExtra(UnlockGesturePasswordActivity.EXTRA_GESTURE_PASSWORD, user.gesturePassword);
					// Same unlock flow as EMR. The stored id makes handleUnlockResult open the
					// survey list instead of EMR.
					pendingUnlockPageId = AppConfig.PageIds.SELF_TESTING;
					activity.startActivityForResult(intent, UNLOCK_REQUEST_CODE);
				} else{
					openSurveyList(activity);
				}

			}
		} else if (AppConfig.PageIds.SELF_DIAGNOSIS.equalsIgnoreCase(pageId)) { //自诊
			Intent intent = new Intent(activity, WrapperActivity.class);
			intent.putExtra(ExtraKeys.classKey, SelfDiagnosisFragment.class);
			activity.startActivity(intent);
		} else if (AppConfig.PageIds.APPRAISE_DRUG.equalsIgnoreCase(pageId)) { //药品点评
			if(LoginChecker.checkLogin(activity)) {
				Intent intent = new Intent(activity, WrapperActivity.class);
				intent.putExtra(ExtraKeys.classKey, AppraiseDrugFragment.class);
				activity.startActivity(intent);
			}
		} else if (AppConfig.PageIds.APPRAISE_DOCTOR.equalsIgnoreCase(pageId)) { //医生点评
			if(LoginChecker.checkLogin(activity)) {
				Intent intent = new Intent(activity, WrapperActivity.class);
				intent.putExtra(ExtraKeys.classKey, AppraiseDoctorFragment.class);
				activity.startActivity(intent);
			}
		} else if (AppConfig.PageIds.VISIT_DOCTOR.equalsIgnoreCase(pageId)) { //就诊助手-预约挂号
			// This entry only shows a toast and opens no screen.
			ToastUtils.show(activity, R.string.coming_soon);
		} else if (AppConfig.PageIds.NEWS.equalsIgnoreCase(pageId)) { //健康资讯
			Intent intent = new Intent(activity, WrapperActivity.class);
			intent.putExtra(ExtraKeys.classKey, HealthNewsFragment.class);
			activity.startActivity(intent);
		} else if (AppConfig.PageIds.PURCHASE_DRUG.equalsIgnoreCase(pageId)) { //特惠药品
			if (LoginChecker.checkLogin(activity)) {
				Intent intent = new Intent(activity, WrapperActivity.class);
				intent.putExtra(ExtraKeys.classKey, SellDrugFragment.class);
				// The "entrance" extra value "advert" is passed along to SellDrugFragment.
				intent.putExtra("entrance", "advert");
				activity.startActivity(intent);
			}
		} else if (AppConfig.PageIds.SELF_CHECK_BMP.equalsIgnoreCase(pageId)) { //选症状查疾病
			// Whether anything opens here is decided by ActivityLauncher.
			ActivityLauncher.openMapIfInitialized(activity);
		} else if (AppConfig.PageIds.SELF_CHECK_WORD.equalsIgnoreCase(pageId)) { //按症状查疾病-标准版
			ActivityLauncher.startSelfCheckByWord(activity);
		}

	}

	/**
	 * Takes only the activity because handleUnlockResult also calls it, after the unlock, when the
	 * UserInfo from routeMainEntry is no longer at hand. So it fetches the user again and returns
	 * without action when that user is missing.
	 */
	private static void launchEmr(Activity activity){
		if(activity == null){
			return;
		}

		// 如果这里没有用户信息，那么这次登录操作失败
		UserInfo user = UserMgr.getCurrentUser(activity);
		if (user == null) {
			return;
		}

		Intent intent = new Intent();
		// This action intent sets no package, so the system resolves it among any activities that
		// declare the action.
		intent.setAction("com.ralsadex.mhs.phone.action.EMR_LAUNCH");
		// intValue() narrows the user id to an int for the "id" extra.
		intent.putExtra("id", user.userId.intValue());
		activity.startActivity(intent);
	}

	/**
	 * Opens the self-testing survey list in OnlineWebViewer, with the current user's id in the
	 * query. It is reached directly from routeMainEntry or after a successful unlock.
	 */
	private static void openSurveyList(Activity activity){
		if(activity == null){
			return;
		}

		// 如果这里没有用户信息，那么这次登录操作失败
		UserInfo user = UserMgr.getCurrentUser(activity);
		if (user == null) {
			return;
		}
		// The query is built by string concatenation. For example, userId 42 gives the suffix
		// "?type=3&userId=42".
		Intent intent = new Intent(activity, OnlineWebViewer.class);
		intent.putExtra(OnlineWebViewer.EXTRA_URL,
				"http://api.health-service.example:80/1/survey/list"
						+ "?type=3&" + "userId=" + user.userId);
		intent.putExtra(OnlineWebViewer.EXTRA_TITLE, "自测工具箱");
		activity.startActivity(intent);
	}

	/**
	 * Returns true whenever the request code is UNLOCK_REQUEST_CODE, even when the unlock was
	 * cancelled or failed. The caller then treats the result as consumed. Only RESULT_OK goes on
	 * to open the page that requested the unlock.
	 */
	public static boolean handleUnlockResult(Activity activity, int requestCode, int resultCode, Intent intent){
		boolean handled = false;
		if(UNLOCK_REQUEST_CODE == requestCode){
			if(resultCode == Activity.RESULT_OK){
				// Every pending id other than SELF_TESTING takes the else branch and launches EMR.
				// That includes a null pendingUnlockPageId.
				if(AppConfig.PageIds.SELF_TESTING.equalsIgnoreCase(pendingUnlockPageId)){
					openSurveyList(activity);
				} else{
					launchEmr(activity);
				}
			}
			// Cleared on every result for this request code, including cancellations, so a stale
			// page id cannot carry over to the next unlock.
			pendingUnlockPageId = null;
			handled = true;
		}

		return handled;
	}

	/**
	 * Pair of Android resource ids for a shortcut: a drawable for the icon and a string for the
	 * title.
	 */
	public static class EntryInfo{
		public int iconRes, titleRes;
		public EntryInfo(int iconRes, int titleRes){
			this.iconRes = iconRes;
			this.titleRes = titleRes;
		}
	}

	/**
	 * Uses the same prefix split as route but only looks up resources. It returns null for an
	 * empty id, an unknown prefix, or an id with no entry in its group.
	 */
	public static EntryInfo getEntryInfo(String pageId){
		EntryInfo info = null;
		if(!TextUtils.isEmpty(pageId)){
			if(pageId.startsWith(AppConfig.PageIds.MAIN + "_")){
				info = mainEntry(pageId);
			} else if(pageId.startsWith(AppConfig.PageIds.DOCTOR + "_")){
				info = doctorEntry(pageId);
			} else if(pageId.startsWith(AppConfig.PageIds.HEALTH_APP + "_")){
				info = healthAppEntry(pageId);
			}
		}

		return info;
	}

	/**
	 * Returns display resources for the four health-app ids that routeHealthApp handles, and null
	 * for any other id.
	 */
	private static EntryInfo healthAppEntry(String pageId){
		if (AppConfig.PageIds.BODY_EXAM.equalsIgnoreCase(pageId)) { // 身体检查
			return new EntryInfo(R.drawable.body_exam_icon, R.string.health_apps_body_exam);
		} else if (AppConfig.PageIds.DRINK_REMIND.equalsIgnoreCase(pageId)) { //喝水
			return new EntryInfo(R.drawable.drink_icon, R.string.health_apps_drink_remind);
		} else if (AppConfig.PageIds.MEDICINE_REMIND.equalsIgnoreCase(pageId)) { //吃药
			return new EntryInfo(R.drawable.take_medicine_icon, R.string.health_apps_medicine_remind);
		} else if (AppConfig.PageIds.DIABETES.equalsIgnoreCase(pageId)) { // 糖尿病
			return new EntryInfo(R.drawable.ic_apps_diabetes_icon, R.string.health_apps_diabetes);
		}

		return null;
	}

	/**
	 * The ids covered here differ from those in routeDoctorService. PERSONAL_SERVICE and
	 * CONSULTATION_SEARCH have routes but no entry, so they get null here. SCANNER has an entry
	 * but opens nothing when routed.
	 */
	private static EntryInfo doctorEntry(String pageId){
		if(AppConfig.PageIds.NEAR_HOSPITAL.equalsIgnoreCase(pageId)) { //医院
			return new EntryInfo(R.drawable.icon_near_hospital, R.string.doctor_near_hospital_drug);
		} else if(AppConfig.PageIds.NEAR_DRUGSTORE.equalsIgnoreCase(pageId)) { //附近药店
			return new EntryInfo(R.drawable.icon_near_drugstore, R.string.doctor_near_drugstore);
		} else if(AppConfig.PageIds.ONLINE_ORDER.equalsIgnoreCase(pageId)) { //在线选药
			return new EntryInfo(R.drawable.icon_online_order, R.string.doctor_online_order);
		} else if(AppConfig.PageIds.FREE_CONSULTATION.equalsIgnoreCase(pageId)) { //免费咨询
			return new EntryInfo(R.drawable.ic_main_start_conversation, R.string.doctor_free_consultaion);
		} else if(AppConfig.PageIds.SEARCH_DOCTOR.equalsIgnoreCase(pageId)) { //医生搜索
			return new EntryInfo(R.drawable.ic_main_search_doctor, R.string.doctor_search_doctor);
		} else if(AppConfig.PageIds.DOCTOR_HOME.equalsIgnoreCase(pageId)) { //医生主页
			return new EntryInfo(R.drawable.ic_main_purchase_drug, R.string.doctor_home_info);
		} else if (AppConfig.PageIds.MENTALITY_DOCTOR.equalsIgnoreCase(pageId)) { //心理医生
			return new EntryInfo(R.drawable.ic_main_mentality_doctor, R.string.doctor_mentality_doctor);
		}  else if (AppConfig.PageIds.SCANNER.equalsIgnoreCase(pageId)) { //扫描
			// SCANNER gets an icon and title here, but routeDoctorService starts nothing for it.
			return new EntryInfo(R.drawable.ic_scaner, R.string.scanning);
		}  else if (AppConfig.PageIds.PHYSICAL_EXAM.equalsIgnoreCase(pageId)) { //体检
			return new EntryInfo(R.drawable.ic_main_ikang, R.string.main_ikang_entra);
		}  else if (AppConfig.PageIds.COMBO_SERVICE.equalsIgnoreCase(pageId)) { //医生套餐
			return new EntryInfo(R.drawable.ic_main_doctor_combo, R.string.main_combo_service);
		}

		return null;
	}

	/**
	 * Returns display resources for the ten main-group ids, and null for any other id.
	 */
	private static EntryInfo mainEntry(String pageId){
		if (AppConfig.PageIds.EMR.equalsIgnoreCase(pageId)) { // EMR-病历
			return new EntryInfo(R.drawable.ic_main_emr, R.string.main_app_emr);
		} else if (AppConfig.PageIds.SELF_TESTING.equalsIgnoreCase(pageId)) { //自测工具箱
			return new EntryInfo(R.drawable.ic_main_self_testing, R.string.main_app_self_testing);
		} else if (AppConfig.PageIds.SELF_DIAGNOSIS.equalsIgnoreCase(pageId)) { //自诊
			return new EntryInfo(R.drawable.icon_disease_drug, R.string.main_app_self_diagnosis);
		} else if (AppConfig.PageIds.APPRAISE_DRUG.equalsIgnoreCase(pageId)) { //药品点评
			return new EntryInfo(R.drawable.ic_main_appraise_medicine, R.string.main_app_appraise_drug);
		} else if (AppConfig.PageIds.APPRAISE_DOCTOR.equalsIgnoreCase(pageId)) { //医生点评
			return new EntryInfo(R.drawable.ic_main_appraise_doctor, R.string.main_app_appraise_doctor);
		} else if (AppConfig.PageIds.VISIT_DOCTOR.equalsIgnoreCase(pageId)) { //就诊助手-预约挂号
			return new EntryInfo(R.drawable.ic_main_vist_doctor, R.string.main_app_visit_doctor);
		} else if (AppConfig.PageIds.NEWS.equalsIgnoreCase(pageId)) { //健康资讯
			return new EntryInfo(R.drawable.ic_main_news, R.string.main_app_news);
		} else if (AppConfig.PageIds.PURCHASE_DRUG.equalsIgnoreCase(pageId)) { //特惠药品
			return new EntryInfo(R.drawable.ic_main_purchase_drug, R.string.main_app_purchase_drug);
		} else if (AppConfig.PageIds.SELF_CHECK_BMP.equalsIgnoreCase(pageId)) { //选症状查疾病
			return new EntryInfo(R.drawable.icon_search, R.string.main_sd_self_check_bmp);
		} else if (AppConfig.PageIds.SELF_CHECK_WORD.equalsIgnoreCase(pageId)) { //按症状查疾病-标准版
			return new EntryInfo(R.drawable.icon_selfcheck, R.string.main_sd_self_check_word);
		}


		return null;
	}

	/**
	 * Returns 0 when getEntryInfo finds nothing. Android never assigns 0 as a resource id, so
	 * callers can treat 0 as "no title".
	 */
	public static int getTitleRes(String pageId){
		EntryInfo info = getEntryInfo(pageId);
		if(info != null){
			return info.titleRes;
		}

		return 0;
	}

	/**
	 * Like getTitleRes, it returns 0 for ids without an EntryInfo, meaning no icon.
	 */
	public static int getIconRes(String pageId){
		EntryInfo info = getEntryInfo(pageId);
		if(info != null){
			return info.iconRes;
		}

		return 0;
	}
}
