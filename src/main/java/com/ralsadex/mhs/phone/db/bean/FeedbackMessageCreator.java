/*
 * Parcelable creator for FeedbackMessage that turns parcels into objects and builds typed arrays
 * of the requested size.
 */
package com.ralsadex.mhs.phone.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * FeedbackMessage的Parcelable实现。
 */
final class FeedbackMessageCreator implements Parcelable.Creator
{

    @Override
    public Object createFromParcel(Parcel source)
    {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return createArray(size);
    }
    
    public FeedbackMessage readFromParcel(Parcel source)
    {
        // The source parcel is not read here, so the result keeps the field defaults set in
        // FeedbackMessage.
        return new FeedbackMessage();
    }
    
    public FeedbackMessage[] createArray(int size)
    {
        return new FeedbackMessage[size];
    }

}
