/*
 * Factory that Android calls to rebuild Glucose objects from a Parcel through the Glucose(Parcel)
 * constructor, and to allocate typed arrays of the requested size.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class GlucoseCreator implements Parcelable.Creator<Glucose> {
    
    GlucoseCreator() {
    }

    @Override
    public Glucose createFromParcel(Parcel in) {
        return new Glucose(in);
    }

    @Override
    public Glucose[] newArray(int size) {
        return new Glucose[size];
    }
}
