/*
 * Parcelable creator that rebuilds SearchHistory objects by passing the parcel to SearchHistory's
 * parcel constructor, and builds typed arrays for batches.
 */
package com.ralsadex.mhs.phone.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索历史实体类的Parcelable实现类
 */
final class SearchHistoryCreator implements Parcelable.Creator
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
    
    public SearchHistory readFromParcel(Parcel source)
    {
        // The parcel constructor must read the values in the same order they were written, or the
        // fields come back shifted.
        SearchHistory bean = new SearchHistory(source);
        return bean;
    }
    
    public SearchHistory[] createArray(int size)
    {
        return new SearchHistory[size];
    }

}
