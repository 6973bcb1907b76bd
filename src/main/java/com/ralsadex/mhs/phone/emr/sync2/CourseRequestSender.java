/*
 * Acts as the front end for the course tasks: each public method builds one CourseApi task around
 * its arguments and hands it to BaseService.submit, so results arrive only through the given
 * ServiceCallback. The methods that use extras fix the argument order that the matching
 * process(Object[]) casts depend on.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.android.service.BaseService;
import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.phone.emr.bean.EmrRecord;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;

import java.util.List;

public class CourseRequestSender extends BaseService {

	public CourseRequestSender() {
		super();
	}
	
	/**
	 * 删除会员
	 * @param user 封装会员ID的自定义请求信息
	 */
	public void deleteMember(ConsultRequest user, ServiceCallback callback) {
		submit(new CourseApi.DeleteMember(callback, user));
	}
	
	/**
	 * 按照会员ID获取就诊诊断列表
	 * @param user 封装会员ID的自定义请求信息
	 */
	public void getDiagnoses(ConsultRequest user, ServiceCallback callback) {
		submit(new CourseApi.GetDiagnosesByMember(callback, user));
	}
	
	/**
	 * 按照诊断信息获取就诊情况记录列表
	 * @param memberId 用户选中的会员ID
	 * @param diagnose 获取的诊断信息
	 */
	public void getCourseByDiagnose(long memberId,String diagnose, ServiceCallback callback) {
		// memberId is autoboxed to Long, the type GetCoursesByDiagnose casts extras[0] to.
		submit(new CourseApi.GetCoursesByDiagnose(callback, memberId,diagnose));
	}
	
	/**
	 * 获取就诊记录
	 * @param course 封装了就诊记录ID信息的请求对象
	 */
	public void getCourseById(ConsultRequest course, ServiceCallback callback) {
		submit(new CourseApi.GetCourseById(callback, course));
	}
	
	/**
	 * 创建就诊记录
	 */
	public void createPatientCourse(EmrRecord record,List<String>descFiles,List<String>cureFiles, ServiceCallback callback) {
		// The record goes first and the two path lists follow, matching CreatePatientCourse's
		// extras indices 0 to 2.
		submit(new CourseApi.CreatePatientCourse(callback, record,descFiles,cureFiles));
	}
	
	/**
	 * 修改诊断报告
	 */
	public void updateCourse(EmrRecord record,String descImageFile,List<String>descFiles,String cureImageFile ,List<String>cureFiles, ServiceCallback callback) {
		// The order here must match UpdateCourse's extras indices 0 to 4; swapping an image string
		// with a list would fail the casts and yield 201.
		submit(new CourseApi.UpdateCourse(callback, record,descImageFile,descFiles,cureImageFile,cureFiles));
	}
	/**
	 * 删除某一次就诊记录
	 * @param course 封装了就诊记录ID信息的请求对象
	 */
	public void deleteCourseById(ConsultRequest course, ServiceCallback callback) {
		submit(new CourseApi.DeleteCourseById(callback, course));
	}
	
	/**
	 * 删除此诊断下的所有就诊纪录
	 */
	public void deleteCoursesByDiagnose(long memberId,String diagnose, ServiceCallback callback) {
		// memberId is passed before diagnose, the order in which DeleteCoursesByDiagnose reads
		// them.
		submit(new CourseApi.DeleteCoursesByDiagnose(callback, memberId,diagnose));
	}
}
