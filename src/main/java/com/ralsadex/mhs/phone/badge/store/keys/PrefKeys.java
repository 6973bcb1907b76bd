package com.ralsadex.mhs.phone.badge.store.keys;

/**
 * Keys of the red-dot flags kept by EventTracker. Names that stand for the same dot share a key.
 */
public class PrefKeys {
	/** New chat message from a doctor: the IM hint on the doctor page. */
	public static final String NEW_IM_MESSAGE = "new_im_message";
	public static final String CLINIC_NEWS = NEW_IM_MESSAGE;
	public static final String CLINIC_RED_POINT = NEW_IM_MESSAGE;
	public static final String clinicRedPoint = NEW_IM_MESSAGE;
	/** New message in a public group (circle). */
	public static final String CIRCLE_NEWS = "circle_news";
	public static final String clinicRedPointCircle = CIRCLE_NEWS;
	/** Unread consultations: the dot on the doctor tab of the main page. */
	public static final String DOC_POINT = "doc_point";
	public static final String CONVERSATION_UNREAD = DOC_POINT;
	/** The dot on the user-center tab of the main page. */
	public static final String USER_POINT = "user_point";
	public static final String consultFinished = "consult_finished";

	// items of the user center
	public static final String FAVORITE = "new_favorite";
	public static final String ORDER = "new_order";
	public static final String DOCTOR_ORDER_PAID = ORDER;
	public static final String SERVICE = "new_service";
	public static final String BUSINESS_PURCHASED = SERVICE;
	public static final String FAMILY_SERVICE_BOUGHT = SERVICE;
	public static final String MESSAGE = "new_message";
	public static final String ACTIVITY = "new_activity";
	public static final String RECORD = "new_record";
	public static final String SYSTEM = "new_system";
	public static final String RECOMMEND = "new_recommend";
}
