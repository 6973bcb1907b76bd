/*
 * One stored search keyword, made Parcelable so it can be passed in a Bundle or Intent.
 */
package com.ralsadex.mhs.phone.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A keyword searched on a page, kept by SearchHistoryDb.
 */
public class SearchHistory implements Parcelable
{
    public static final Parcelable.Creator CREATOR = new SearchHistoryCreator();

    public Long id;
    /** Page name the keyword was searched on. */
    public String page;
    public String keyword;
    public long time;

    public SearchHistory()
    {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. The two must stay in step.
     */
    SearchHistory(Parcel source)
    {
        // id is boxed and written with writeValue, so a null id survives the round trip.
        id = (Long) source.readValue(Long.class.getClassLoader());
        page = source.readString();
        keyword = source.readString();
        time = source.readLong();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(id);
        dest.writeString(page);
        dest.writeString(keyword);
        dest.writeLong(time);
    }
}
