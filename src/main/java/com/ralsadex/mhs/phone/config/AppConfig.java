/*
 * Holds build and language settings and the string names for pages, events and home shortcuts. The
 * static flavour checks compare the generated AppConfig2.FLAVOR with fixed names, and the
 * official-build check compares the package name with AppConfig2.APPLICATION_ID. Language queries
 * go through the singleton from getInstance, which keeps the application context. The nested
 * classes only hold constants, and many PageIds entries alias others, so different names can carry
 * one string.
 */
package com.ralsadex.mhs.phone.config;

import android.content.Context;

import com.ralsadex.mhs.phone.AppConfig2;

import java.util.Locale;

/**
 * App settings of this build (flavour, language) and the names used for pages and events
 * in statistics and home shortcuts.
 */
public class AppConfig {

	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static AppConfig instance;

	/**
	 * Application context, or null when the first getInstance call passed null; getLanguage then
	 * uses the default locale.
	 */
	private final Context context;

	private AppConfig(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so two threads calling at once can't both create an instance. The context
	 * passed to later calls is ignored, and the first one stays.
	 */
	public static synchronized AppConfig getInstance(Context context) {
		if (instance == null) {
			// Storing the application context rather than the caller's keeps a static field from
			// holding an activity.
			instance = new AppConfig(context == null ? null : context.getApplicationContext());
		}
		return instance;
	}

	/** Build of the diabetes flavour. */
	public static boolean isDiabetesApp(Context context) {
		// The context argument is unused; the answer is fixed by the build, as in the other
		// flavour checks.
		return "diabetes".equals(AppConfig2.FLAVOR);
	}

	/** Build of the chronic-disease flavour. */
	public static boolean isChronicApp(Context context) {
		return "chronic".equals(AppConfig2.FLAVOR);
	}

	/** The app under its own id. */
	public static boolean isOfficialBuild(Context context) {
		// A null context gives false rather than throwing; otherwise the result is true only when
		// the running package name equals the build's application id.
		return context != null && AppConfig2.APPLICATION_ID.equals(context.getPackageName());
	}

	public static boolean isPartnerBuild(Context context) {
		return "partner".equals(AppConfig2.FLAVOR);
	}

	public String getLanguage() {
		// With a context, the resources' configured locale is used, which can differ from the
		// default locale.
		Locale locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
		// Returns only the language code, e.g. "zh" for both zh_CN and zh_TW.
		return locale.getLanguage();
	}

	public boolean isChinese() {
		// Any Chinese locale counts, since zh_CN and zh_TW both yield "zh".
		return "zh".equalsIgnoreCase(getLanguage());
	}

	public boolean isShareEnabled() {
		// Returns true in every build and language.
		return true;
	}

	/** PageIds under the name the drug shop uses. */
	public static class Pages extends PageIds {
	}

	/** Kinds of page events. */
	public static class EventType {
		/**
		 * Lowercase strings; code comparing event types must use these exact values.
		 */
		public static final String ENTER = "enter";
		public static final String LEAVE = "leave";
		public static final String RESUME = "resume";
		public static final String PAUSE = "pause";
		public static final String PAGE_START = "page_start";
		public static final String PAGE_STOP = "page_stop";
	}

	/** User actions counted in statistics. */
	public static class EventIds {
		/**
		 * SHARE and SHARE_APP are separate strings, so the two actions are counted apart.
		 */
		public static final String SHARE = "share";
		public static final String SHARE_APP = "share_app";
		public static final String AD_CLICK = "ad_click";
	}

	/**
	 * Page names. Home shortcut ids carry their group's name and "_" in front (MAIN_, DOCTOR_,
	 * HEALTH_APP_), which DeepLinkRouter dispatches on.
	 */
	public static class PageIds {
		// groups
		public static final String MAIN = "MAIN";
		/**
		 * Group names: every shortcut id below begins with one of them plus "_", so a prefix test
		 * such as id.startsWith(DOCTOR + "_") finds a shortcut's group.
		 */
		public static final String DOCTOR = "DOCTOR";
		public static final String HEALTH_APP = "HEALTH_APP";

		// health-app shortcuts
		public static final String BODY_EXAM = "HEALTH_APP_BODY_EXAM";
		/**
		 * Each value here, BODY_EXAM's included, is "HEALTH_APP_" followed by the constant's own
		 * name.
		 */
		public static final String DRINK_REMIND = "HEALTH_APP_DRINK_REMIND";
		public static final String MEDICINE_REMIND = "HEALTH_APP_MEDICINE_REMIND";
		public static final String DIABETES = "HEALTH_APP_DIABETES";

		// doctor-service shortcuts
		public static final String NEAR_HOSPITAL = "DOCTOR_NEAR_HOSPITAL";
		/**
		 * Values are "DOCTOR_" plus the constant's name; DOCTOR_HOME already carries the prefix in
		 * its name, so its value is the name itself.
		 */
		public static final String NEAR_DRUGSTORE = "DOCTOR_NEAR_DRUGSTORE";
		public static final String ONLINE_ORDER = "DOCTOR_ONLINE_ORDER";
		public static final String PERSONAL_SERVICE = "DOCTOR_PERSONAL_SERVICE";
		public static final String SEARCH_DOCTOR = "DOCTOR_SEARCH_DOCTOR";
		public static final String DOCTOR_HOME = "DOCTOR_HOME";
		public static final String FREE_CONSULTATION = "DOCTOR_FREE_CONSULTATION";
		/**
		 * Also the value of the page name SEARCH_CONSULT, so that page and this shortcut report
		 * one string.
		 */
		public static final String CONSULTATION_SEARCH = "DOCTOR_CONSULTATION_SEARCH";
		public static final String MENTALITY_DOCTOR = "DOCTOR_MENTALITY_DOCTOR";
		public static final String SCANNER = "DOCTOR_SCANNER";
		public static final String PHYSICAL_EXAM = "DOCTOR_PHYSICAL_EXAM";
		public static final String COMBO_SERVICE = "DOCTOR_COMBO_SERVICE";

		// main-page shortcuts
		public static final String EMR = "MAIN_EMR";
		/**
		 * Values are "MAIN_" plus the constant's name, as for EMR above.
		 */
		public static final String SELF_TESTING = "MAIN_SELF_TESTING";
		public static final String SELF_DIAGNOSIS = "MAIN_SELF_DIAGNOSIS";
		public static final String APPRAISE_DRUG = "MAIN_APPRAISE_DRUG";
		public static final String APPRAISE_DOCTOR = "MAIN_APPRAISE_DOCTOR";
		public static final String VISIT_DOCTOR = "MAIN_VISIT_DOCTOR";
		public static final String NEWS = "MAIN_NEWS";
		public static final String PURCHASE_DRUG = "MAIN_PURCHASE_DRUG";
		public static final String SELF_CHECK_BMP = "MAIN_SELF_CHECK_BMP";
		public static final String SELF_CHECK_WORD = "MAIN_SELF_CHECK_WORD";
		/**
		 * Not a MAIN_ id: it takes PERSONAL_SERVICE's value "DOCTOR_PERSONAL_SERVICE", so a prefix
		 * test puts it in the DOCTOR group.
		 */
		public static final String IM_MESSAGES = PERSONAL_SERVICE;

		// home tiles of tabs 1 and 2 (SeeDoctorFragment, HealthToolsFragment): the shortcuts above, which
		// DeepLinkRouter routes and names
		public static final String TRIAGE = SELF_DIAGNOSIS;
		/**
		 * Tile names are aliases holding a shortcut's value, e.g. PHONE_CONSULT is
		 * "DOCTOR_FREE_CONSULTATION", so a tile can't be told from its shortcut by value.
		 */
		public static final String PHONE_CONSULT = FREE_CONSULTATION;
		public static final String DOCTOR_SCAN = SCANNER;
		public static final String CLINIC = NEAR_HOSPITAL;
		public static final String PREMIUM_CARE = COMBO_SERVICE;
		public static final String REGISTRATION = VISIT_DOCTOR;
		/**
		 * GUIDE_DESK and TRIAGE both equal "MAIN_SELF_DIAGNOSIS", so these two tiles share one id.
		 */
		public static final String GUIDE_DESK = SELF_DIAGNOSIS;
		public static final String DRUG_SEARCH = APPRAISE_DRUG;
		public static final String ONLINE_CONSULT = MENTALITY_DOCTOR;
		public static final String MEDICAL_RECORD = EMR;
		public static final String VISIT_RECORD = APPRAISE_DOCTOR;
		public static final String TCM_LIBRARY = NEWS;
		public static final String NAME_INDEX = SELF_CHECK_WORD;
		public static final String CONSTITUTION_TEST = SELF_TESTING;
		public static final String BRAIN_TRAINING = SELF_CHECK_BMP;
		/**
		 * Changing a shortcut string above changes every tile aliasing it: editing DRINK_REMIND's
		 * value changes CALENDAR too.
		 */
		public static final String CALENDAR = DRINK_REMIND;
		public static final String MY_TRACKING = BODY_EXAM;
		public static final String MY_FAMILY = MEDICINE_REMIND;

		// pages
		public static final String INDEX = "index";
		/**
		 * Page names are lowercase with underscores, so apart from SEARCH_CONSULT none equals a
		 * shortcut id or begins with an uppercase group prefix.
		 */
		public static final String MAIN_FIRST = "main_first";
		public static final String MAIN_SEARCH = "main_search";
		public static final String MAIN_SEARCH_KEYWORD = "main_search_keyword";
		public static final String SEE_DOCTOR = "see_doctor";
		public static final String SELF_CHECK = "self_check";
		public static final String SELF_CHECK_DISEASES = "self_check_diseases";
		public static final String SD_RESULT = "sd_result";
		public static final String DEPARTMENT_DIAGNOSIS = "department_diagnosis";
		public static final String DISEASE_INFO = "disease_info";
		public static final String DISEASE_BAIKE = "disease_baike";
		public static final String DRUG_INFO = "drug_info";
		public static final String DRUG_BAIKE = "drug_baike";
		public static final String DRUG_LIST = "drug_list";
		public static final String SELL_DRUG = "sell_drug";
		public static final String SELL_DRUG_ORDER_DETAIL = "sell_drug_order_detail";
		public static final String APPRAISE_SPECIFIC_DRUG = "appraise_specific_drug";
		/**
		 * The constant's name is in camel case, but its value keeps the lowercase form of the
		 * others.
		 */
		public static final String appraiseDrugList = "appraise_drug_list";
		public static final String appraiseDoctorCity = "appraise_doctor_city";
		public static final String DOCTOR_APPRAISE = "doctor_appraise";
		public static final String DOCTOR_LIST = "doctor_list";
		public static final String DOCTOR_DETAIL = "doctor_detail";
		public static final String DOCTOR_COMMENTS = "doctor_comments";
		public static final String DOCTOR_BUSINESS_DETAIL = "doctor_business_detail";
		public static final String DOCTOR_SEARCH = "doctor_search";
		public static final String DOCTOR_SEARCH_RESULT = "doctor_search_result";
		public static final String PERSONAL_SERVICE_LIST = "personal_service_list";
		public static final String VOIP_BUSINESS_PURCHASE = "voip_business_purchase";
		public static final String ONLINE_ASK = "online_ask";
		/**
		 * The one page name taken from a shortcut: its value is "DOCTOR_CONSULTATION_SEARCH", in
		 * upper case with the DOCTOR_ prefix.
		 */
		public static final String SEARCH_CONSULT = CONSULTATION_SEARCH;
		public static final String CONSULT_SEND = "consult_send";
		public static final String INITIATOR_CHAT_DETAIL = "initiator_chat_detail";
		public static final String HOSPITAL_LIST = "hospital_list";
		public static final String HOSPITAL_DETAIL = "hospital_detail";
		public static final String HOSPITAL_SECTION_LIST = "hospital_section_list";
		public static final String LOCATION_MAP = "location_map";
		public static final String HEALTH_FORUM = "health_forum";
		public static final String FORUM_TOPIC = "forum_topic";
		public static final String FORUM_REPLY_DETAIL = "forum_reply_detail";
		public static final String FORUM_SEARCH_CURE = "forum_search_cure";
		public static final String FORUM_SEARCH_DOCTOR = "forum_search_doctor";
		public static final String BOARD_CONTENT = "board_content";
		public static final String TOPIC_DETAIL = "topic_detail";
		public static final String TOPIC_SEARCH = "topic_search";
		public static final String SEND_TOPIC = "send_topic";
		public static final String CURE_DETAIL = "cure_detail";
		public static final String CURE_APPRAISE = "cure_appraise";
		public static final String HEALTH_NEWS = "health_news";
		public static final String HEALTH_NEWS_DETAIL = "health_news_detail";
		public static final String DAILY_HEALTH = "daily_health";
		public static final String DAILY_HEALTH_DETAIL = "daily_health_detail";
		public static final String DRINKING = "drinking";
		public static final String walkConfig = "walk_config";
		public static final String SET_SLIM = "set_slim";
		public static final String RECORD_WEIGHT = "record_weight";
		public static final String FAT_SCALE = "fat_scale";
		public static final String BODY_EXAM_ENTRY = "body_exam_entry";
		/**
		 * Not the EMR shortcut: this page is "emr_launch", while EMR and MEDICAL_RECORD hold
		 * "MAIN_EMR".
		 */
		public static final String EMR_LAUNCH = "emr_launch";
		public static final String EMR_ADD_DISEASE = "emr_add_disease";
		public static final String MEMBER_DETAILS = "member_details";
		public static final String NEW_MEMBER_WIZARD = "new_member_wizard";
		public static final String QUICK_MEMBER_SELECT = "quick_member_select";
		public static final String USER_CENTER = "user_center";
		public static final String USER_CENTER_SYSTEM = "user_center_system";
		public static final String USER_CENTER_USER_INFO = "user_center_user_info";
		public static final String USER_LOGIN = "user_login";
		public static final String USER_VERIFY = "user_verify";
		public static final String REGISTER = "register";
		public static final String ACCOUNT = "account";
		public static final String CHANGE_PASSWORD = "change_password";
		public static final String MODIFY_PHONE = "modify_phone";
		public static final String MY_FAVORITES = "my_favorites";
		public static final String FEEDBACK = "feedback";
		public static final String FEEDBACK_EDIT = "feedback_edit";
		/**
		 * All of these are compile-time constants, so Java copies their values into the code that
		 * reads them, and a changed value reaches only code compiled again.
		 */
		public static final String ABOUT = "about";
		public static final String PRODUCT_LICENSE = "product_license";
	}
}
