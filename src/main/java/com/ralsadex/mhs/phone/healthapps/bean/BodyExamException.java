/*
 * Holds one exam item's result value together with the report texts, status and exam type derived
 * for it, and lets that bundle travel between Android components as a Parcelable. A caller sets
 * itemId and resultValue, then calls fillFrom with a BodyExam to fill every report field from that
 * exam for a given value and index. writeToParcel and BodyExamExceptionCreator.readException must
 * keep the same field order, because a Parcel is read back strictly by position. toString and
 * toJson give shorter views: toJson has only the id, name and result value.
 */
package com.ralsadex.mhs.phone.healthapps.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.mhs.phone.db.bean.BodyExam;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyExamException implements Parcelable {
    
    static final String                    TAG                     = "BodyExamException";
    
    /**
     * Android finds the unparceling factory through this public static field named CREATOR; the
     * work is done in BodyExamExceptionCreator.
     */
    public static final Creator<BodyExamException> CREATOR            = new BodyExamExceptionCreator();            
    
    private long                           itemId                  = 0;
    private String                         resultValue             = null;          
    private String                         itemName                = null;
    private String                         reportTitle             = null;
    private String                         reportSummary           = null;       
    private String                         reportDetail            = null;
    
    private String                         reportAdvice            = null;
    private String                         reportRange             = null;       
    private String                         reportUnit              = null;
    /**
     * Default status is 1, and reset sets it back to 1 rather than to 0.
     */
    private int                            status                  = 1;
    private BodyExam.ExamType              examType                = null;
    
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order is itemId, resultValue, itemName, the six report strings, examType, then status;
        // readException reads in exactly this order, so adding or moving a field means changing
        // both sides.
        out.writeLong(itemId);
        out.writeString(resultValue);
        out.writeString(itemName);
        out.writeString(reportTitle);
        out.writeString(reportSummary);
        out.writeString(reportDetail);
        out.writeString(reportAdvice);
        out.writeString(reportRange);
        out.writeString(reportUnit);
        // writeSerializable takes a Serializable, so ExamType must stay serializable; examType
        // goes in before status, not after it.
        out.writeSerializable(examType);
        out.writeInt(status);
    }
    /**
     * Clears every field except examType, which keeps its last value.
     */
    public void reset() {
        this.itemId = 0;
        this.resultValue = null;
        this.itemName = null;
        this.reportTitle = null;
        this.reportSummary = null;
        this.reportDetail = null;
        this.reportAdvice = null;
        this.reportRange = null;
        this.reportUnit = null;
        this.status = 1;
    }
    
    public long getItemId() {
        return itemId;
    }
    
    public void setItemId(long examId) {
        this.itemId = examId;
    }
    
    public BodyExam.ExamType getExamType() {
        return examType;
    }
    
    public void setExamType(BodyExam.ExamType examType) {
        this.examType = examType;
    }
    
    public String getResultValue() {
        return resultValue;
    }
    
    public void setResultValue(String resultValue) {
        this.resultValue = resultValue;
    }
    
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public String getItemName() {
        return itemName;
    }
    
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /** What the doctor and drug searches look for: the item's name. */
    public String getKeywords() {
        return itemName;
    }
    
    public String getReportTitle() {
        return reportTitle;
    }
    
    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }
    
    public String getReportSummary() {
        return reportSummary;
    }
    
    public void setReportSummary(String reportSummary) {
        this.reportSummary = reportSummary;
    }
    
    public String getReportDetail() {
        return reportDetail;
    }
    
    public void setReportDetail(String reportDetail) {
        this.reportDetail = reportDetail;
    }
    
    public String getReportUnit() {
        return reportUnit;
    }
    
    public void setReportUnit(String reportUnit) {
        this.reportUnit = reportUnit;
    }
    
    public String getReportRange() {
        return reportRange;
    }
    
    public void setReportRange(String reportRange) {
        this.reportRange = reportRange;
    }
    
    public String getReportAdvice() {
        return reportAdvice;
    }
    
    public void setReportAdvice(String reportGuidance) {
        this.reportAdvice = reportGuidance;
    }
    /**
     * Passes this object's current resultValue into the advice, range, unit and state lookups, so
     * setResultValue must be called before fillFrom or those lookups get null. itemId is left as
     * it is, and this object is returned so the call can be chained.
     */
    public BodyExamException fillFrom(BodyExam exam, String value, int index) {
        setItemName(exam.getItemName());
        setReportTitle(exam.getReportTitle(value, index));
        setReportSummary(exam.getReportSummary());
        setReportDetail(exam.getReportDetail());
        setReportAdvice(exam.getReportAdvice(value, index, resultValue));
        setReportRange(exam.getReportRange(value, index, resultValue));
        setReportUnit(exam.getReportUnit(value, index, resultValue));
        
        setExamType(exam.getExamType());
        setStatus(exam.getItemState(value, index, this.resultValue));
        return this;
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Output looks like "(0, null, null, null, null, null, null, null, null, 1, )", with a
        // trailing separator before the closing bracket and without examType.
        sb.append("(");
        sb.append(this.itemId).append(", ");
        sb.append(this.resultValue).append(", ");
        sb.append(this.itemName).append(", ");
        sb.append(this.reportTitle).append(", ");
        sb.append(this.reportSummary).append(", ");
        sb.append(this.reportDetail).append(", ");
        sb.append(this.reportAdvice).append(", ");
        sb.append(this.reportRange).append(", ");
        sb.append(this.reportUnit).append(", ");
        sb.append(this.status).append(", ");
        sb.append(")");
        return sb.toString();
    }
    
    /**
     * With org.json, putting a null value removes the key, so a null itemName or resultValue is
     * left out of the object. A JSONException is printed and the partly filled object is still
     * returned.
     */
    public JSONObject toJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("itemId", this.itemId);
            obj.put("itemName", this.itemName);
            obj.put("resultValue", this.resultValue);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return obj;
    }
}
