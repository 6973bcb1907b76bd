/*
 * Parcelable medicine reminder with name, frequency text, dosage, picture path, next and last
 * reminder times, an on/off flag and an upload state. getTakeFrequency returns the same field as
 * getFrequency. writeToParcel and CREATOR must keep one field order, because a Parcel is read back
 * by position.
 */
package com.ralsadex.mhs.phone.http.bean.healthapps;

import android.os.Parcel;
import android.os.Parcelable;

/** A medicine to take: how often a day (1, 2 or 3 times), the dose and the next reminder time. */
public class MedicineRemind implements Parcelable {
    public long id;
    public String name;
    /** Times a day, as text: "0" once (7:00), "1" twice (7:00, 17:00), "2" three times (7:00, 12:00, 17:00). */
    public String frequency = "0";
    public String dosage;
    public String medicinePicPath;
    public long nextWarnTime;
    public long lastRemindTime;
    /** 1: reminder switched off. */
    public int closed;
    /** 0 or less: not uploaded yet. */
    public int syncStatus;

    public long getId() { return id; }
    public String getName() { return name; }
    public String getFrequency() { return frequency; }
    public String getTakeFrequency() { return frequency; }
    public String getDosage() { return dosage; }
    public String getMedicinePicPath() { return medicinePicPath; }
    public long getNextWarnTime() { return nextWarnTime; }
    public long getLastRemindTime() { return lastRemindTime; }
    public int getClosed() { return closed; }
    /** 1 while the reminder is on, 0 when closed. */
    public int getRemindState() { return closed == 0 ? 1 : 0; }
    public int getSyncStatus() { return syncStatus; }
    public void setLastRemindTime(long lastRemindTime) { this.lastRemindTime = lastRemindTime; }
    public void setNextWarnTime(long nextWarnTime) { this.nextWarnTime = nextWarnTime; }
    public void setSyncStatus(int syncStatus) { this.syncStatus = syncStatus; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these nine writes must match the nine reads in createFromParcel; moving or
        // adding a field on one side only shifts every later value.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(frequency);
        dest.writeString(dosage);
        dest.writeString(medicinePicPath);
        dest.writeLong(nextWarnTime);
        dest.writeLong(lastRemindTime);
        dest.writeInt(closed);
        dest.writeInt(syncStatus);
    }

    public static final Creator<MedicineRemind> CREATOR = new Creator<MedicineRemind>() {
        @Override
        public MedicineRemind createFromParcel(Parcel in) {
            // The no-argument constructor sets frequency to "0", but the read below replaces it,
            // with null if null was written.
            MedicineRemind m = new MedicineRemind();
            m.id = in.readLong();
            m.name = in.readString();
            m.frequency = in.readString();
            m.dosage = in.readString();
            m.medicinePicPath = in.readString();
            m.nextWarnTime = in.readLong();
            m.lastRemindTime = in.readLong();
            m.closed = in.readInt();
            m.syncStatus = in.readInt();
            return m;
        }

        @Override
        public MedicineRemind[] newArray(int size) {
            return new MedicineRemind[size];
        }
    };
}
