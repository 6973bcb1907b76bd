/*
 * Parcelable record of one day's drinking. getRecord and getHistory return the same history
 * string. writeToParcel and CREATOR must keep the same order (id, date, history, syncStatus),
 * because a Parcel is read back by position.
 */
package com.ralsadex.mhs.phone.http.bean.healthapps;

import android.os.Parcel;
import android.os.Parcelable;

/** One day's drinking: the cups taken as "millis:ml;" entries. */
public class Drink implements Parcelable {
    public long id;
    /** Midnight of the day, in millis. */
    public long date;
    /**
     * Starts as an empty string, so a new Drink has an empty history rather than null until
     * setHistory is called.
     */
    public String history = "";
    /** 0 or less: not uploaded yet. */
    public int syncStatus;

    public Drink() {
    }

    public Drink(long date) {
        this.date = date;
    }

    public long getId() { return id; }
    public long getDate() { return date; }
    public String getHistory() { return history; }
    public String getRecord() { return history; }
    public int getSyncStatus() { return syncStatus; }
    public void setHistory(String history) { this.history = history; }
    public void setSyncStatus(int syncStatus) { this.syncStatus = syncStatus; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(date);
        dest.writeString(history);
        dest.writeInt(syncStatus);
    }

    public static final Creator<Drink> CREATOR = new Creator<Drink>() {
        @Override
        public Drink createFromParcel(Parcel in) {
            // The 0 passed here is overwritten at once by the parcelled date, so the constructor
            // argument has no effect.
            Drink d = new Drink(0);
            d.id = in.readLong();
            d.date = in.readLong();
            d.history = in.readString();
            d.syncStatus = in.readInt();
            return d;
        }

        @Override
        public Drink[] newArray(int size) {
            return new Drink[size];
        }
    };
}
