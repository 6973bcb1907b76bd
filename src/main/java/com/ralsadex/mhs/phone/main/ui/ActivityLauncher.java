/*
 * Builds and fires the Intents that open the app's pages. Most methods start WrapperActivity with
 * the fragment class under ExtraKeys.classKey, adding optional extras only when the matching
 * argument is non-null. The pick*ForResult methods instead fire implicit actions through a
 * Fragment, so the chosen item comes back to that fragment's onActivityResult with the given
 * request code. The appraisal, city-appraisal and sell-drug-list launchers first call
 * LoginChecker.checkLogin and start nothing when it returns false. openMapIfInitialized opens the
 * body map only after checking a stored data version and a directory under StoragePaths.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.bodymap.SelfCheckFragment;
import com.ralsadex.mhs.phone.bodymap.BodyPartFragment;
import com.ralsadex.mhs.phone.bodymap.DiagnosisParams;
import com.ralsadex.mhs.phone.bodymap.DiseaseFragment;
import com.ralsadex.mhs.phone.bodymap.SubSymptomFragment;
import com.ralsadex.mhs.phone.bodymap.SymptomFragment;
import com.ralsadex.mhs.phone.bodymap.SymptomQuery;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.selldrug.OrderDetailFragment;
import com.ralsadex.mhs.phone.selldrug.SellDrugFragment;
import com.ralsadex.mhs.phone.selldrug.SellDrugListFragment;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

import java.io.File;

/**
 * 页面的跳转入口配置.
 */
public class ActivityLauncher {
	/**
	 * Opens NearbyPharmacyFragment with no extras besides the fragment class.
	 */
	public static void startNearbyPharmacy(Context context)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, NearbyPharmacyFragment.class);
		context.startActivity(intent);
	}
	
	//跳转到带一个Long型Id(可选型)的页面, 需先登录
	public static void startDrugAppraise(Context context, Long id)
	{
		// When checkLogin returns false the method returns before any Intent is built, so no page
		// opens.
		if(LoginChecker.checkLogin(context)==false)			
			return;
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, SpecificDrugAppraiseFragment.class);
		// A null id leaves drugIdKey absent instead of storing null.
		if(id != null)
			intent.putExtra(ExtraKeys.drugIdKey, id);
		context.startActivity(intent);
	}
	
	//跳转到带一个Long型Id(可选型)和一个String的页面
	public static void startDrugAppraiseList(Context context, Long id, String name)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, DoctorAppraiseFragment.class);
		// The name check sits inside the id check, so a name passed with a null id is dropped. For
		// example, (null, "x") starts the page with only the class extra.
		if(id != null) {
			intent.putExtra(ExtraKeys.drugIdKey, id);
			if(name != null) 
				intent.putExtra(ExtraKeys.drugNameKey, name);
		}
		context.startActivity(intent);
	}
	//需先登录
	public static void startAppraiseDoctorCity(Context context)
	{
		if(LoginChecker.checkLogin(context)==false)			
			return;
		// MainAppraiseDoctorCity is an activity of its own, not a fragment for WrapperActivity.
		Intent intent = new Intent(context, MainAppraiseDoctorCity.class);
		context.startActivity(intent);
	}
	
	//选择地区-选择城市
	public static void pickCityForResult(Fragment frg, int reqCode){
		
		
		// The system resolves the handling activity from the action string, and its result returns
		// to frg.onActivityResult with reqCode.
		Intent intent = new Intent("com.ralsadex.mhs.phone.action.main.SELECT_CITY");
		frg.startActivityForResult(intent, reqCode);
	}
	
	//选择地区-设置医院
	public static void pickHospitalForResult(Fragment frg, long cityId, int reqCode){
		Intent intent = new Intent("com.ralsadex.mhs.phone.action.hospital.LIST");
		intent.putExtra("cityId", cityId);
		// The title is read through the fragment, so frg must be attached to an activity when this
		// is called.
		intent.putExtra("title", frg.getString(R.string.main_hospital_choose_title));
		intent.putExtra("fromType", 1);
		frg.startActivityForResult(intent, reqCode);
	}
	
	//选择地区-设置科室
	public static void pickSectionForResult(Fragment frg, long hospitalId, int reqCode){
		
		Intent intent = new Intent("com.ralsadex.mhs.phone.action.section.LIST");
		intent.putExtra("hospitalId", hospitalId);
		intent.putExtra("title", frg.getString(R.string.main_room_choose_title));
		intent.putExtra("fromType", 1);
		frg.startActivityForResult(intent, reqCode);
	}
	
	//选择地区-选择医生
	public static void pickDoctorForResult(Fragment frg, long hospitalId, long deptId, String deptText, int reqCode){
		// Unlike the hospital and section pickers, the title is the caller's deptText and the
		// marker goes under "from" rather than "fromType".
		Intent intent = new Intent("com.ralsadex.mhs.phone.action.doctor.LIST");
		intent.putExtra("hospitalId", hospitalId);
		intent.putExtra("deptId", deptId);
		intent.putExtra("title", deptText);
		intent.putExtra("from", 3);
		frg.startActivityForResult(intent, reqCode);
	}
	
	public static void startDiseaseBaike(Context context)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, DiseaseBaikeFragment.class);
		context.startActivity(intent);
	}	
	public static void startDiseaseInfo(Context context, Long id)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, DiseaseInfoFragment.class);
		// The id is put even when null, unlike the launchers that treat the id as optional.
		intent.putExtra(ExtraKeys.diseaseIdKey, id);
		context.startActivity(intent);
	}
	public static void startDrugBaike(Context context)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, DrugBaikeFragment.class);
		context.startActivity(intent);
	}
	public static void startDrugInfo(Context context, Long id)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, DrugInfoFragment.class);
		intent.putExtra(ExtraKeys.drugIdKey, id);
		context.startActivity(intent);
	}

	//收藏或话题中的药品, 打开药品详情
	public static void startPageWithIdC(Context context, Long id)
	{
		// Opens the same page as startDrugInfo with the same extras.
		startDrugInfo(context, id);
	}

	//按症状查疾病(文字版)
	public static void startSelfCheckByWord(Context context)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, SelfCheckFragment.class);
		context.startActivity(intent);
	}

	public static void startSearch(Context context, Integer mode)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, SearchFragment.class);
		// SearchFragment reads actionKey as its mode; a null mode is left out.
		if(mode != null) {
			intent.putExtra(ExtraKeys.actionKey, mode);
		}
		context.startActivity(intent);
	}
	
	/**
	 * The Intent is built from fg.getActivity(), so fg must be attached. The result returns to fg
	 * with reqCode.
	 */
	public static void startSearchForResult(Fragment fg,Integer mode, int reqCode)
	{
		Intent intent = new Intent(fg.getActivity(),WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, SearchFragment.class);
		if(mode != null) {
			intent.putExtra(ExtraKeys.actionKey, mode);
		}
		fg.startActivityForResult(intent, reqCode);
	}
	
	/**
	 * Each of the four arguments is added only when non-null, so the page receives only the extras
	 * the caller supplied.
	 */
	public static void startConsultPage(Context context, Boolean sex, Integer age, String symptoms, String symptomsStr)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, SelfCheckDiseasesFragment.class);
		if(sex != null) 
			intent.putExtra(ExtraKeys.sexKey, sex);
		if(age != null) 
			intent.putExtra(ExtraKeys.ageKey, age);
		if(symptoms != null)
			intent.putExtra(ExtraKeys.symptomsKey, symptoms);
		if(symptomsStr != null) 
			intent.putExtra(ExtraKeys.symptomsStrKey, symptomsStr);
		context.startActivity(intent);
	}
	public static void startAppointmentPage(Context context, Boolean sex, Integer age, String parts)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, DepartmentDiagnosisFragment.class);
		if(sex != null)
			intent.putExtra(ExtraKeys.sexKey, sex);
		if(age != null) 
			intent.putExtra(ExtraKeys.ageKey, age);
		if(parts != null)
			intent.putExtra(ExtraKeys.partsKey, parts);
		context.startActivity(intent);
	}
	public static void startDrugSuggest(Context context,Long id)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, DrugSuggestFragment.class);
		// The id goes under the literal key "DiseaseName" rather than an ExtraKeys constant, so
		// the receiving page must read that exact key.
		intent.putExtra("DiseaseName", id);
		context.startActivity(intent);
	}
	
	/**
	 * Subdirectory of StoragePaths.getRootPath() that must exist before the map opens.
	 */
	public static final String OSMDROID_DIR = "osmdroid";
	/**
	 * Private SharedPreferences file that stores the data version under OSMDROID_VERSION_KEY.
	 */
	public static final String OSMDROID_PREFS = "osmdroid_update";
	public static final String OSMDROID_VERSION_KEY = "osmdroid_version";
	/**
	 * Lowest stored version that counts as initialized.
	 */
	public static final int MIN_VERSION = 1;
	//数据初始化完成后才可打开, 否则提示
	public static void openMapIfInitialized(Context context) {
		File file = new File(StoragePaths.getRootPath() + "/" + OSMDROID_DIR);
		SharedPreferences prefs = context.getSharedPreferences(OSMDROID_PREFS, Context.MODE_PRIVATE);
		// Both checks must pass. An unset key reads as 0, so with MIN_VERSION 1 a version that was
		// never written shows the toast even when the directory exists. A stored version of 1 with
		// the directory missing also shows the toast.
		if(prefs.getInt(OSMDROID_VERSION_KEY, 0) >= MIN_VERSION && file.exists()) {
			Intent intent = new Intent(context,WrapperActivity.class);
			intent.putExtra(ExtraKeys.classKey, BodyPartFragment.class);
			context.startActivity(intent);
		} else {
			// The message says the body-map data is still initializing and asks the user to wait a
			// few minutes. If it keeps appearing, it suggests uninstalling and reinstalling.
			Toast.makeText(context, "按图自诊相关数据正在初始化中，请稍侯几分钟再使用。如果一直显示此提示，说明安装出错，请卸载重新安装", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Opens the same BodyPartFragment as openMapIfInitialized, but without the version and
	 * directory checks.
	 */
	public static void startBodyMapHome(Context context)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, BodyPartFragment.class);
		context.startActivity(intent);
	}	
	
	public static void startSymptomPage(Context context, SymptomQuery query)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, SymptomFragment.class);
		// The SymptomQuery goes under DiagnosisParams.sdParamKey, the key shared by the symptom,
		// sub-symptom and disease-result launchers.
		if(query != null)
			intent.putExtra(DiagnosisParams.sdParamKey, query);
		context.startActivity(intent);
	}
	public static void startSubSymptomPage(Context context, SymptomQuery query)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, SubSymptomFragment.class);
		if(query != null)
			intent.putExtra(DiagnosisParams.sdParamKey, query);
		context.startActivity(intent);
	}
	public static void startDiseaseResultPage(Context context, SymptomQuery query)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, DiseaseFragment.class);
		if(query != null)
			intent.putExtra(DiagnosisParams.sdParamKey, query);
		context.startActivity(intent);
	}

	//需先登录
	public static void startSellDrugList(Context context, Long id)
	{
		// Uses the same login gate as startDrugAppraise.
		if(LoginChecker.checkLogin(context)==false)			
			return;
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, SellDrugListFragment.class);
		if(id != null)
			intent.putExtra(ExtraKeys.drugIdKey, id);
		context.startActivity(intent);
	}
	
	public static void startDrugGroupPage(Context context, Long id)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, SellDrugFragment.class);
		// The id goes under groupIdKey here, not drugIdKey.
		if(id != null)
			intent.putExtra(ExtraKeys.groupIdKey, id);
		context.startActivity(intent);
	}

	public static void startOrderDetailPage(Context context, String name)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, OrderDetailFragment.class);
		// The string argument is stored as the order id under orderIdKey.
		if(name != null)
			intent.putExtra(ExtraKeys.orderIdKey, name);
		context.startActivity(intent);
	}
	
	public static void startDrugVendor(Context context, String name)
	{
		Intent intent = new Intent(context,WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, DrugVendorFragment.class);
		// The name is put under the literal key "NAME" even when it is null.
		intent.putExtra("NAME", name);
		context.startActivity(intent);
	}
}
