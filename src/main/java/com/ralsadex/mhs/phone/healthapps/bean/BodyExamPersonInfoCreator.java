/*
 * Rebuilds BodyExamPersonInfo objects from a Parcel, reading the one-element sex array and then
 * the age in the order writeToParcel wrote them.
 */
package com.ralsadex.mhs.phone.healthapps.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BodyExamPersonInfoCreator implements Parcelable.Creator {

    @Override
    public BodyExamPersonInfo createFromParcel(Parcel in) {
        return readPersonInfo(in);
    }
    
    @Override
    public BodyExamPersonInfo[] newArray(int size) {
        return newPersonInfoArray(size);
    }
    
    
    public BodyExamPersonInfo readPersonInfo(Parcel in) {
        BodyExamPersonInfo info = new BodyExamPersonInfo();
        // The array length must be 1 to match the one-element array written by writeToParcel, or
        // readBooleanArray does not match what was written.
        boolean[] sex = new boolean[1];
        in.readBooleanArray(sex);
        info.setMale(sex[0]);
        info.setAge(in.readInt());
        return info;
    }
    
    public BodyExamPersonInfo[] newPersonInfoArray(int size) {
        return new BodyExamPersonInfo[size];
    }
}
