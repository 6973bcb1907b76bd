package com.ralsadex.mhs.phone.http.bean.doctor;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/**
 * A patient's appraisal of a consultation: score 0 to 10, the remark, and the consult or order it
 * rated (type 0 consult, 1 phone, 2 video ...), with the patient's sex, age and question.
 */
public class ConsultCommentBean implements ServiceResponse {
	private static final long serialVersionUID = 1L;

	public long id;
	public String userName;
	public long evaluateTime;
	public String content;
	public float score;
	public int type;
	public long consultId;
	public long orderId;
	public int sex;
	public int age;
	public String question;

	/** The same appraisal from the older appraisal pages: its mean rating and remark. */
	public static ConsultCommentBean fromComment(DoctorCommentBean comment) {
		ConsultCommentBean bean = new ConsultCommentBean();
		bean.id = comment.id;
		bean.userName = comment.userName;
		bean.evaluateTime = comment.createTime;
		bean.content = comment.instruction;
		bean.score = (comment.listenAndInterpret + comment.checkSerious + comment.effect) / 3;
		return bean;
	}
}
