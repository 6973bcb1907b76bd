/*
 * Rebuilds BodyExamException objects from a Parcel and makes typed arrays of them for the Android
 * Parcelable machinery, through the CREATOR field that BodyExamException exposes. readException
 * reads fields in the same positional order that BodyExamException.writeToParcel writes them.
 */
package com.ralsadex.mhs.phone.healthapps.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.mhs.phone.db.bean.BodyExam;

final class BodyExamExceptionCreator implements Parcelable.Creator {

    @Override
    public BodyExamException createFromParcel(Parcel in) {
        return readException(in);
    }
    
    @Override
    public BodyExamException[] newArray(int size) {
        return newExceptionArray(size);
    }
    
    
    /**
     * Each read takes the next value in the Parcel, so this sequence must match writeToParcel
     * exactly: long, nine strings, the serialized examType, then the status int.
     */
    public BodyExamException readException(Parcel in) {
        BodyExamException exception = new BodyExamException();
        exception.setItemId(in.readLong());
        exception.setResultValue(in.readString());
        exception.setItemName(in.readString());
        exception.setReportTitle(in.readString());
        exception.setReportSummary(in.readString());
        exception.setReportDetail(in.readString());
        
        exception.setReportAdvice(in.readString());
        exception.setReportRange(in.readString());
        exception.setReportUnit(in.readString());
        
        // The cast holds only if the Serializable written in writeToParcel was an ExamType, which
        // that method guarantees.
        exception.setExamType((BodyExam.ExamType) in.readSerializable());
        exception.setStatus(in.readInt());
        
        return exception;
    }
    
    public BodyExamException[] newExceptionArray(int size) {
        return new BodyExamException[size];
    }
}
