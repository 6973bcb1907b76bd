/*
 * Wraps the health-record course endpoints as ServiceTask subclasses whose process method posts a
 * string form map to a fixed HTTPS URL and turns the HTTP reply into a Result. Tasks built from a
 * ServiceRequest read the id off a ConsultRequest. Tasks built from Object extras read positional
 * arguments, so callers must pass them in the exact order the casts expect. Status 200 yields code
 * 200, with a Gson-parsed body for the three fetch tasks. Other replies take their code from
 * ErrorHandler, and any exception, including a bad cast or a short extras array, yields 201 with
 * no data.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.ServiceTask;
import com.ralsadex.mhs.android.service.ServiceTask.Result;
import com.ralsadex.mhs.android.service.request.ServiceRequest;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.emr.bean.EmrRecord;
import com.ralsadex.mhs.phone.emr.bean.EmrRecordsListResponse;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Describe:封装了就诊记录相关的网络访问接口</p>
 */
public class CourseApi {

	/** 按照会员ID删除会员 */
	private static final String DELETE_MEMBER_URL			= "https://api.records.example:443/1/fm/delete_member";
	/**根据用户id查询此用户的就诊记录诊断信息*/
	private static final String DIAGNOSE_BY_MEMBER_URL		= "https://api.records.example:443/1/health_record/course/diagnose/by_member";
	/**根据用户id，诊断信息获取此用户的就诊记录*/
	private static final String COURSE_BY_DIAGNOSE_URL		= "https://api.records.example:443/1/health_record/course/by_diagnose";
	/**获取就诊记录*/
	private static final String COURSE_BY_ID_URL			= "https://api.records.example:443/1/health_record/course/by_id";
	/**添加就诊信息*/
	private static final String PATIENT_URL					= "https://api.records.example:443/1/health_record/course/patient";
	/**修改就诊记录诊断报告*/
	private static final String UPDATE_URL					= "https://api.records.example:443/1/health_record/course/update";
	/**删除某一次就诊记录*/
	private static final String DELETE_BY_ID_URL			= "https://api.records.example:443/1/health_record/course/delete/by_id";
	/**删除此诊断下的所有就诊记录*/
	private static final String DELETE_BY_DIAGNOSE_URL		= "https://api.records.example:443/1/health_record/course/delete/by_diagnose";
	
	/** 删除会员 */
	public static class DeleteMember extends ServiceTask {
		
		/**
		 * The request must be a ConsultRequest, but the cast happens later in process, so a wrong
		 * type surfaces as result 201 rather than failing here.
		 */
		public DeleteMember(ServiceCallback serviceCallback, ServiceRequest request) {		
			super(serviceCallback, request);
		}

		@Override
		protected Result process(ServiceRequest request) {
			Result result = null;
			
			try {
				// 获取会员ID
				ConsultRequest userRequest = (ConsultRequest) request;
				Map<String, String> valuesMap = new HashMap<String, String>();
				// Concatenating with "" turns the id into text, because the form map holds only
				// strings.
				valuesMap.put("id", userRequest.id + "");
								
				HttpResponse response = AppInfo.post(DELETE_MEMBER_URL, valuesMap);
				// Only the status code is checked here; the body of a 200 reply is ignored and the
				// Result carries no data.
				if (response != null && response.statusCode == 200) {
					result = new Result(200, null);
					
				} else {
					// Reached for any non-200 status and for a null response; the code passed on
					// is whatever ErrorHandler derives from that response.
					int errCode = ErrorHandler.getErrorCode(response);
					result = new Result(errCode, null);
					
				}	
			} catch (Exception e) {
				// Covers a request that is not a ConsultRequest as well as any exception thrown by
				// AppInfo.post.
				result = new Result(201, null);
				
			}
			
			return result;
		}
		
	};
	
	/**根据用户ID获取所属的诊断信息*/
	public static class GetDiagnosesByMember extends ServiceTask {

		public GetDiagnosesByMember(ServiceCallback serviceCallback,ServiceRequest request) {
			super(serviceCallback, request);			
		}

		@Override
		protected Result process(ServiceRequest request) {
			Result result = null;
			try {
				ConsultRequest userRequest = (ConsultRequest)request;
				Map<String, String> valuesMap = new HashMap<String, String>();				
				// This is the same ConsultRequest.id field that DeleteMember sends, but here it
				// goes under the key memberId.
				valuesMap.put("memberId", userRequest.id+"");				
				HttpResponse response = AppInfo.post(DIAGNOSE_BY_MEMBER_URL, valuesMap);
				// A 200 reply with an empty body fails this test and goes to the else branch, so
				// its code comes from ErrorHandler rather than being 200.
				if (response!=null && response.statusCode==200 && response.body!=null && !"".equalsIgnoreCase(new String(response.body))) {
					Gson gson = new Gson();
					// new String decodes the body with the platform default charset; a malformed
					// JSON body makes Gson throw, and the catch turns that into code 201.
					EmrRecordsListResponse info = gson.fromJson(new String(response.body), EmrRecordsListResponse.class);
					
					result = new Result(200,info);					
				} else {
					result = new Result(ErrorHandler.getErrorCode(response), null);
				}
				
			} catch (Exception e) {
				result = new Result(201, null);
			}
			return result;
		}
		
	};
	
	/**根据诊断信息获取此会员的就诊情况*/
	public static class GetCoursesByDiagnose extends ServiceTask {

		/**
		 * Expects extras as {Long memberId, String diagnose}; CourseRequestSender passes a
		 * primitive long, which varargs autoboxes to Long.
		 */
		public GetCoursesByDiagnose(ServiceCallback serviceCallback,Object... extras) {		
			super(serviceCallback, extras);
		}

		@Override
		protected Result process(ServiceRequest request) {
			// This task carries extras rather than a ServiceRequest, so this overload returns null
			// and the work is done in process(Object[]).
			return null;
		}

		@Override
		protected Result process(Object[] extras) {
			Result result = null;
			try {
				// The cast requires a Long; an Integer, or a null that fails unboxing, throws, and
				// the catch returns 201.
				long memberId = (Long)extras[0];
				String diagnose = (String)extras[1];
				Map<String, String>valuesMap = new HashMap<String, String>();
				valuesMap.put("memberId", memberId+"");
				valuesMap.put("diagnose", diagnose);	
				HttpResponse response = AppInfo.post(COURSE_BY_DIAGNOSE_URL, valuesMap);
				if (response!=null && response.statusCode==200 && response.body!=null && !"".equalsIgnoreCase(new String(response.body))) {
					Gson gson = new Gson();
					EmrRecordsListResponse info = gson.fromJson(new String(response.body), EmrRecordsListResponse.class);			
					result = new Result(200,info);
				} else {
					result = new Result(ErrorHandler.getErrorCode(response), null);
				}
				
			} catch (Exception e) {
				result = new Result(201, null);
			}
			
			
			return result;
		}
		
	}
	
	/**获取就诊记录*/
	public static class GetCourseById extends ServiceTask {

		public GetCourseById(ServiceCallback serviceCallback,ServiceRequest request) {
			super(serviceCallback, request);			
		}

		@Override
		protected Result process(ServiceRequest request) {
			Result result = null;
			try {
				ConsultRequest consultRequest = (ConsultRequest)request;
				Map<String, String> valuesMap = new HashMap<String, String>();
				valuesMap.put("id", consultRequest.id+"");
				HttpResponse response = AppInfo.post(COURSE_BY_ID_URL, valuesMap);
				if (response!=null && response.statusCode==200 && response.body!=null && !"".equalsIgnoreCase(new String(response.body))) {
					Gson gson = new Gson();
					// Unlike the two list queries, the body here parses into a single EmrRecord.
					EmrRecord info = gson.fromJson(new String(response.body), EmrRecord.class);
					result = new Result(200,info);					
				} else {
					result = new Result(ErrorHandler.getErrorCode(response), null);
				}
				
			} catch (Exception e) {
				result = new Result(201, null);
			}
			return result;
		}
		
	}
	
	/**创建就诊记录*/
	public static class CreatePatientCourse extends ServiceTask {

		/**
		 * Expects extras {EmrRecord, List<String> descFiles, List<String> cureFiles}; either list
		 * may be null or empty.
		 */
		public CreatePatientCourse(ServiceCallback serviceCallback,Object... extras) {
			super(serviceCallback, extras);
		}

		@Override
		protected Result process(ServiceRequest request) {
			return null;
		}
			
		@Override
		protected Result process(Object[] extras) {
			Result result = null;
			
			try {
				// One write position is shared by both file loops, so the cure paths are placed
				// after all the description paths.
				int index = 0;
				
				EmrRecord item = (EmrRecord)extras[0];
				// These list casts are unchecked, so element types are not verified here; a
				// non-String element fails only when the loop reads it, which also ends as 201.
				List<String>descFiles = (List<String>) extras[1];
				List<String>cureFiles = (List<String>) extras[2];
				
				
				Map<String, String> valuesMap = new HashMap<String, String>();
				valuesMap.put("memberId", item.memberId+"");
				// Null text fields are left out of the form entirely instead of being sent as
				// empty values.
				if (item.descInfo!=null) {
					valuesMap.put("descInfo", item.descInfo);
				}
				if (item.diagnose!=null) {
					valuesMap.put("diagnose", item.diagnose);
				}
				if (item.recommendMedicine!=null) {
					valuesMap.put("recommendMedicine", item.recommendMedicine);
				}
				if (item.cure!=null) {
					valuesMap.put("cure", item.cure);
				}
				if (item.doctorName!=null) {
					valuesMap.put("doctorName", item.doctorName);
				}
				// sex and age are sent in every case, concatenated to text.
				valuesMap.put("sex", item.sex+"");
				valuesMap.put("age", item.age+"");
				
				// memberName is the one text field sent as an empty string when null, so its key
				// is always present.
				if (item.memberName!=null) {
					valuesMap.put("memberName", item.memberName);
				}else {
					valuesMap.put("memberName", "");
				}
				
				
				// size is the total count of paths; for example, 2 description paths and 1 cure
				// path give 3.
				int size = 0;
				if (descFiles != null && descFiles.size() > 0) {
					size += descFiles.size();
				}
				
				
				if (cureFiles != null && cureFiles.size() > 0) {
					size += cureFiles.size();
				}
				
				HttpResponse response = null;
				// Any attachment switches the call to AppInfo.postFiles; with no paths, the same
				// fields go through a plain post.
				if(size > 0) {	
					// names and files are parallel arrays. In the 2+1 example, names is
					// {descfiles, descfiles, curefiles}, and files holds the three paths in the
					// same order.
					String[] names = new String[size];
					File[] files = new File[size];	
					
					if (descFiles != null && descFiles.size() > 0) {
						for (String item2 : descFiles) {
							names[index] = "descfiles";
							// new File only wraps the path string; nothing here checks that the
							// file exists.
							files[index] = new File(item2);
							index++;
						}
					}
					
					if (cureFiles != null && cureFiles.size() > 0) {
						for (String item3 : cureFiles) {
							names[index] = "curefiles";
							files[index] = new File(item3);
							index++;
						}
					}
					
					response = AppInfo.postFiles(PATIENT_URL, valuesMap, names, files);
					
				} else {
					response = AppInfo.post(PATIENT_URL, valuesMap);
				}
				
				
				
				// As with the delete tasks, success depends on the status alone and returns no
				// data.
				if (response != null && response.statusCode == 200) {
					result = new Result(200, null);
					
				} else {
					result = new Result(ErrorHandler.getErrorCode(response), null);
					
				}
		
			} catch (Exception e) {
				result = new Result(201, null);
				
			}
			
			return result;
		}
		
	}
	
	/** 修改诊断报告 */
	public static class UpdateCourse extends ServiceTask {
		
		/**
		 * Expects five extras in this order: EmrRecord, String descImageFile, List<String>
		 * descFiles, String cureImageFile, List<String> cureFiles.
		 */
		public UpdateCourse(ServiceCallback serviceCallback, Object... extras) {		
			super(serviceCallback, extras);
		}

		@Override
		protected Result process(ServiceRequest request) {
			return null;
		}
		
		@Override
		protected Result process(Object[] extras) {
			Result result = null;
			
			try {
				EmrRecord item = (EmrRecord)extras[0];
				
				String descImageFile = (String)extras[1];
				List<String>descFiles = (List<String>)extras[2];
				
				String cureImageFile = (String)extras[3];
				List<String>cureFiles = (List<String>)extras[4];
				
				Map<String, String> valuesMap = new HashMap<String, String>();
				// The record is identified by item.id alone; memberId, sex, age and memberName are
				// not sent on update.
				valuesMap.put("id", item.id+"");
				// TextUtils.isEmpty treats null and "" alike, so descImage is always in the form
				// and is sent as an empty string when no value was given; cureImage below works
				// the same way.
				if (!TextUtils.isEmpty(descImageFile)) {
					valuesMap.put("descImage", descImageFile);	
				}
				else
				{
					valuesMap.put("descImage", "");	
				}
				
				if (!TextUtils.isEmpty(cureImageFile)) {
					valuesMap.put("cureImage", cureImageFile);
				}
				else
				{
					valuesMap.put("cureImage", "");
				}
				
				if (item.descInfo != null) {
					valuesMap.put("descInfo", item.descInfo);
				}
				if (item.diagnose != null) {
					valuesMap.put("diagnose", item.diagnose);
				}
				if (item.recommendMedicine != null) {
					valuesMap.put("recommendMedicine", item.recommendMedicine);
				}
				
				if (item.cure != null) {
					valuesMap.put("cure", item.cure);
				}
				if (item.doctorName != null) {
					valuesMap.put("doctorName", item.doctorName);
				}
				
				// This uses the same counting and parallel-array layout as CreatePatientCourse:
				// description paths first, then cure paths, under the names descfiles and
				// curefiles.
				int size = 0;
				if (descFiles != null && descFiles.size() > 0) {
					size += descFiles.size();
				}
				
				
				if (cureFiles != null && cureFiles.size() > 0) {
					size += cureFiles.size();
				}
				
				HttpResponse response = null;
				if(size > 0)
				{	
					String[] names = new String[size];
					File[] files = new File[size];
					int index = 0;
					
					if (descFiles != null && descFiles.size() > 0) {
						for (String item3 : descFiles) {
							names[index] = "descfiles";
							files[index] = new File(item3);
							index++;
						}
					}
					
					if (cureFiles != null && cureFiles.size() > 0) {
						for (String item4 : cureFiles) {
							names[index] = "curefiles";
							files[index] = new File(item4);
							index++;
						}
					}
				
					
					response = AppInfo.postFiles(UPDATE_URL, valuesMap, names, files);
					
				} else {
					response = AppInfo.post(UPDATE_URL, valuesMap);
				}
				
				
				if (response != null && response.statusCode == 200) {
					result = new Result(200, null);
					
				} else {
					int errCode = ErrorHandler.getErrorCode(response);
					result = new Result(errCode, null);
					
				}
						
			} catch (Exception e) {
				result = new Result(201, null);
				
			}
			
			return result;
		}
		
	}
	
	/** 删除某一次就诊记录 */
	public static class DeleteCourseById extends ServiceTask {
		
		public DeleteCourseById(ServiceCallback serviceCallback, ServiceRequest request) {		
			super(serviceCallback, request);
		}

		@Override
		protected Result process(ServiceRequest request) {
			Result result = null;
			
			try {
				// 获取就诊记录ID
				ConsultRequest consultRequest = (ConsultRequest) request;
				Map<String, String> valuesMap = new HashMap<String, String>();
				// Sent under the key id like DeleteMember, but this id is a course record's and
				// goes to the course delete URL.
				valuesMap.put("id", consultRequest.id + "");
								
				HttpResponse response = AppInfo.post(DELETE_BY_ID_URL, valuesMap);
				if (response != null && response.statusCode == 200) {
					result = new Result(200, null);
					
				} else {
					int errCode = ErrorHandler.getErrorCode(response);
					result = new Result(errCode, null);
					
				}	
			} catch (Exception e) {
				result = new Result(201, null);
				
			}
			
			return result;
		}
		
	};
	
	/**删除就诊纪录*/
	public static class DeleteCoursesByDiagnose extends ServiceTask {

		/**
		 * Uses the same extras order as GetCoursesByDiagnose, {Long memberId, String diagnose},
		 * and carries the same Long cast requirement.
		 */
		public DeleteCoursesByDiagnose(ServiceCallback serviceCallback,Object... extras) {		
			super(serviceCallback, extras);
		}

		@Override
		protected Result process(ServiceRequest request) {
			return null;
		}

		@Override
		protected Result process(Object[] extras) {
			Result result = null;
			try {
				long memberId = (Long)extras[0];
				String diagnose = (String)extras[1];
				Map<String, String>valuesMap = new HashMap<String, String>();				
				valuesMap.put("diagnose", diagnose);
				valuesMap.put("memberId", memberId+"");
					
				HttpResponse response = AppInfo.post(DELETE_BY_DIAGNOSE_URL, valuesMap);
				// A single post covers the whole diagnosis for that member; success returns no
				// data.
				if (response!= null && response.statusCode==200) {					
					result = new Result(200,null);
				} else {
					result = new Result(ErrorHandler.getErrorCode(response), null);
				}
				
			} catch (Exception e) {
				result = new Result(201, null);
			}
			
			return result;
		}
		
	}
	

}
