/*
 * Factory that Android calls to rebuild BpHeart objects from a Parcel through the BpHeart(Parcel)
 * constructor, and to allocate typed arrays of the requested size.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BpHeartCreator implements Parcelable.Creator<BpHeart> {
    
    BpHeartCreator() {
    }

    @Override
    public BpHeart createFromParcel(Parcel in) {
        return new BpHeart(in);
    }

    @Override
    public BpHeart[] newArray(int size) {
        return new BpHeart[size];
    }
}
