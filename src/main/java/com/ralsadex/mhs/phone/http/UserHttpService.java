/*
 * Sends user-related requests. Nearly every public method logs its own name, wraps its arguments
 * and callback in a UserTasks task and passes that to the inherited execute; the callback types
 * are declared here. Method names and task classes do not line up (login builds
 * SubmitFeedbackTask, logout builds GetNoticeTask), so trace a call by the task it builds.
 * getRegisterOrders alone goes through DoctorCalls.send instead of execute.
 */
package com.ralsadex.mhs.phone.http;

import android.content.Context;

import com.ralsadex.mhs.android.service.BaseService;
import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.db.bean.ConsultBean;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.http.bean.address.Address;
import com.ralsadex.mhs.phone.http.bean.data.CategoryRequest;
import com.ralsadex.mhs.phone.http.bean.register.RegisterOrder;

import java.util.List;

public class UserHttpService extends BaseService {
	
	// index of the stack frame whose method name is logged
	private static int stackIndex = 2;
	/**
	 * TAG
	 */
	private String TAG = "UserService";
	private Context context;
	
	/**
	 * The callback names do not follow the calls that use them: login takes
	 * OnDetailCallback, and sendVerifyCode takes OnDeleteCallback. Pick the type from each method's
	 * signature. Several interfaces have the same shape but are still distinct types, so one
	 * cannot be passed where another is expected.
	 */
	public interface OnDetailCallback{
		/**
		 * Callbacks receive resultCode as a boxed Integer; comparing it with an int constant from
		 * ResultCode unboxes it, and that throws if it is null.
		 */
		void onResult(Integer resultCode,UserInfo result);
	}
	
	public interface OnResultCallback{
		void onResult(Integer resultCode,UserInfo result);
	}
	
	public interface OnUserCallback{
		void onResult(Integer resultCode,UserInfo result);
	}
	
	public interface OnDeleteCallback{
		void onResult(Integer resultCode);
	}
	
	public interface OnRefreshCallback{
		void onResult(Integer resultCode);
	}
	
	public interface OnUpdateCallback{
		void onResult(Integer resultCode,String result);
	}
	
	public interface OnNoticeCallback{
		void onResult(Integer resultCode,String result);
	}
	
	public interface OnCheckCallback{
		void onResult(Integer resultCode);
	}
	
	public interface OnSaveCallback{
		void onResult(Integer resultCode);
	}
	
	public interface OnCancelCallback{
		void onResult(Integer resultCode);
	}
	
	public interface OnLoadCallback{
		void onResult(Integer resultCode,String result);
	}
	
	public interface OnFinishCallback{
		void onResult(Integer resultCode);
	}
	
	public interface OnRecordCallback{
		void onResult(Integer resultCode,Long result);
	}
	
	public interface OnSuccessCallback{
		void onResult(Integer resultCode);
	}
	
	public interface OnDoneCallback{
		void onResult(Integer resultCode);
	}
	
	public interface OnErrorCallback{
		void onResult(Integer resultCode,String result);
	}
	
	public interface OnCompleteCallback{
		void onResult(Integer resultCode);
	}
	
	/**
	 * Used only by fetchAuthToken, which delivers expire, token and userId as separate values
	 * rather than one object.
	 */
	public interface OnAuthCallback{
		void onResult(Integer resultCode,String expire,String token,Long userId);
	}
	
	public interface OnTextCallback{
		void onResult(Integer resultCode,String result);
	}
	
	/**
	 * The method here is onMembersResult, not onResult. searchMembers delivers through it from a
	 * UserTasks task, and getRegisterOrders from DoctorCalls.
	 */
	public interface OnMembersCallback{
		void onMembersResult(Integer resultCode,List<RegisterOrder> result);
	}
	
	public interface OnItemsCallback{
		void onResult(Integer resultCode,List<ConsultBean> result);
	}
	
	public interface OnIdCallback{
		void onResult(Integer resultCode);
	}
	
	/**
	 * Used by loadUnreadCount; besides the string it carries an Integer named all.
	 */
	public interface OnPageCallback{
		void onResult(Integer resultCode,Integer all,String result);
	}
	
	
	/**
	 * 接口调用结果返回值
	 */
	public static class ResultCode{
		public static final int codeOk					= 200;		//获取成功
		public static final int codeCreated				= 201;		//创建成功
		public static final int codeNotFound			= 404;
		public static final int codeServerError			= 500;		//服务器内部错误
		public static final int codeError617			= 617;
		public static final int codeBiz10014			= 10014;
		public static final int codeBiz10015			= 10015;
		public static final int codeBiz10016			= 10016;
		
	}
	
	/**
	 * Only stores the context; nothing is sent until one of the methods below is called.
	 */
	public UserHttpService(Context context){
		super();
		this.context = context;
	}
	
	public void login(Integer id, String username, String password,final OnDetailCallback callback) {
		// The name is read from the stack frame at stackIndex, so this line must stay directly in
		// the public method; moving it into a helper adds a frame and logs a different method's
		// name.
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		// The callback goes into the task ahead of the arguments; this method returns nothing to
		// its caller.
		execute(new UserTasks.SubmitFeedbackTask(callback,id, username, password));
	}
	
	public void reloadProfile(String skip, String limit,final OnResultCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		// skip and limit are Strings and go to QueryHistoryTask as given.
		execute(new UserTasks.QueryHistoryTask(callback,skip, limit));
	}
	
	public void logout(String token,final OnCheckCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		// Sends only the token; the answer is a result code alone, through OnCheckCallback.
		execute(new UserTasks.GetNoticeTask(callback,token));
	}
	
	public void register(String username, String password,final OnUserCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		execute(new UserTasks.FetchProfileTask(callback,username, password));
	}
	
	public void sendVerifyCode(String phone,final OnDeleteCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		// Uses the one-argument GetDetailListTask; sendVerifyCodeFiltered below uses the
		// two-argument form.
		execute(new UserTasks.GetDetailListTask(callback,phone));
	}
	
	/**
	 * This runs the same task as sendVerifyCode, plus the flag. The task takes phone before
	 * filtered, the reverse of this method's parameter order.
	 */
	public void sendVerifyCodeFiltered(Boolean filtered, String phone,final OnDeleteCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		execute(new UserTasks.GetDetailListTask(callback, phone, filtered));
	}
	
	public void requestVerifyCode(String phone,final OnRefreshCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		execute(new UserTasks.FetchRecordTask(callback,phone));
	}
	
	public void loadUnreadCount(final OnPageCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		// Takes no parameters besides the callback; the result carries a count and a string
		// through OnPageCallback.
		execute(new UserTasks.QueryUserPageTask(callback));
	}
	
	public void resendVerifyCode(String phone,final OnUpdateCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		execute(new UserTasks.GetSummaryTask(callback,phone));
	}
	
	public void loadConsultMessages(String consultId,final OnNoticeCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		execute(new UserTasks.GetMessagesTask(callback,consultId));
	}
	
	public void activate(String account, String code, final OnLoadCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		// account and code keep this order in UpdateContactTask.
		execute(new UserTasks.UpdateContactTask(callback,account,code));
	}
	
	public void resetPassword(String account,String code,String password,final OnSaveCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		// CheckAccountTask takes account, code and password in the order this method receives
		// them.
		execute(new UserTasks.CheckAccountTask(callback,account,code,password));
	}
	
	public void changePassword(String token,String oldPassword,String newPassword,final OnCancelCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		// The token comes before both passwords, old then new; since all three are Strings,
		// swapping them would still compile.
		execute(new UserTasks.RegisterDeviceTask(callback,token,oldPassword,newPassword));
	}
	
	public void bindPhone(String token,String phone,String code,final OnFinishCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		// token, phone and code are all Strings, so only their position keeps them apart.
		execute(new UserTasks.VerifyCodeTask(callback,token,phone,code));
	}
	
	/**
	 * Unlike most calls here, setNickname, checkAccountExists, saveProfile and the ServiceCallback
	 * methods log nothing, so they leave no entry in the Logger output.
	 */
	public void setNickname(String token,String nickname,final OnRecordCallback callback) {
		// GetLatestTask gets token then nickname; the result arrives as a Long through
		// OnRecordCallback.
		execute(new UserTasks.GetLatestTask(callback,token,nickname));
	}
	
	public void checkAccountExists(String account,final OnSuccessCallback callback) {
		// Only a result code comes back, through OnSuccessCallback.
		execute(new UserTasks.GetStatusTask(callback,account));
	}
	
	public void guestLogin(UserInfo user,final OnDoneCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		// Passes a whole UserInfo object instead of separate fields.
		execute(new UserTasks.LoadAppointmentsTask(callback,user));
	}
	
	public void loadSettings(final OnErrorCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		execute(new UserTasks.FetchAllTask(callback));
	}
	
	public void uploadSettings(UserInfo user,final OnCompleteCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		// Takes the same UserInfo argument as guestLogin but builds SyncRecordsTask.
		execute(new UserTasks.SyncRecordsTask(callback, user));
	}
	
	public void fetchAuthToken(String phone,final OnAuthCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		execute(new UserTasks.FetchAuthTokenTask(callback,phone));
	}
	
	public void uploadReport(String phone,String token,String reportId, int createTime,String medicalData,String isLast,String remark,String diagnosis,final OnTextCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		// Eight values follow the callback in parameter order. Seven are Strings beside the int
		// createTime, so reordering the Strings would still compile.
		execute(new UserTasks.UploadReportTask(callback,phone,token,reportId,createTime,medicalData,isLast,remark,diagnosis));
	}
	
	public void searchMembers(String word,int type,int gender,final OnMembersCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		// type and gender are plain ints, so unlike the boxed arguments elsewhere they cannot be
		// null.
		execute(new UserTasks.SearchMembersTask(callback,word,type,gender));
	}
	
	public void loadConsultRecords(Long pageIndex,Long pageSize,final OnItemsCallback callback) {
		Logger.log(TAG, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		execute(new UserTasks.GetDataRangeTask(callback,pageIndex,pageSize));
	}
	
	public void saveProfile(Long userId,String sex,String birthday,Long height,Float weight,String targetWeight,final OnIdCallback callback) {
		// height is a Long, weight a Float and targetWeight a String; all go to
		// SaveMeasurementTask in parameter order.
		execute(new UserTasks.SaveMeasurementTask(callback,userId,sex,birthday,height,weight,targetWeight));
	}
	
	/**
	 * The two trailing nulls are passed to the task unchanged. This method and loadAddresses take no
	 * query arguments of their own.
	 */
	public void loadWechatTicket(final ServiceCallback callback) {
		execute(new UserTasks.FetchDefaultTask(callback,null,null));
	}
	
	public void loadAddresses(final ServiceCallback callback) {
		// Builds FetchBasicTask with the same two nulls that loadWechatTicket passes.
		execute(new UserTasks.FetchBasicTask(callback,null,null));
	}
	
	public void getCategory(CategoryRequest request, final ServiceCallback callback) {
		// getCategory and getCategoryRaw take the same request and callback and differ only in the
		// task class they build.
		execute(new UserTasks.GetCategoryTask(callback, request));
	}
	
	public void getCategoryRaw(CategoryRequest request, final ServiceCallback callback) {
		execute(new UserTasks.GetCategoryRawTask(callback, request));
	}
	
	public void deleteAddress(ConsultRequest cReq,final ServiceCallback callback) {
		// deleteAddress builds GetProfileByIdTask from a ConsultRequest; loadAreas below builds
		// SaveProfileTask from the same request type.
		execute(new UserTasks.GetProfileByIdTask(callback, cReq));
	}
	
	public void loadAreas(ConsultRequest cReq,final ServiceCallback callback) {
		execute(new UserTasks.SaveProfileTask(callback,cReq));
	}
	
	public void addAddress(Address address,final ServiceCallback callback) {
		// addAddress and updateAddress take the same Address type and differ only in the task they
		// build.
		execute(new UserTasks.AddAddressTask(callback,address));
	}
	
	public void updateAddress(Address address,final ServiceCallback callback) {
		execute(new UserTasks.UpdateAddressTask(callback,address));
	}
	
	
	/**
	 * A page (from 1) of the hospital registrations made by the named user (phone or name).
	 */
	public void getRegisterOrders(String user,int page,int pageSize,final OnMembersCallback callback) {
		// Skips execute. DoctorCalls.params takes alternating keys and values, and the anonymous
		// TypeToken subclass keeps the generic List<RegisterOrder> type at runtime so the reply
		// can be read as that list.
		DoctorCalls.send("register/orders", DoctorCalls.params("user", user, "page", page, "pageSize", pageSize),
				new com.google.gson.reflect.TypeToken<List<RegisterOrder>>() {}.getType(), new DoctorCalls.Answer<List<RegisterOrder>>() {
					public void onAnswer(int status, List<RegisterOrder> data) {
						// Forwards the status and list unchanged; the int status is boxed into the
						// callback's Integer.
						callback.onMembersResult(status, data);
					}
				});
	}
	
}
