package com.ralsadex.mhs.phone.http.bean.healthapps;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One day's walk record: the day's total steps, the steps of each 10-minute slot since midnight
 * as a comma-separated string ("-1" where nothing was recorded), the sleep and sit data of the
 * day and its upload state.
 */
public class Walk implements Parcelable {
    /** One slot of the step string. */
    public static final long SLOT_MILLIS = 10 * 60 * 1000L;

    public long id;
    /** Midnight of the day, in millis. */
    public long date;
    public int steps;
    public String stepData = "";
    /** Still minutes counted by the step service. */
    public int sleepTime;
    public String sleepData = "";
    public String mobileAcceleration = "";
    public String sleepStart = "";
    public String sleepEnd = "";
    /** Last change, in millis. */
    public long timestamp;
    /** 0 or less: not uploaded yet. */
    public int syncStatus;

    public Walk() {
    }

    public Walk(long date) {
        this.date = date;
        this.timestamp = System.currentTimeMillis();
    }

    public long getId() { return id; }
    public long getDate() { return date; }
    public long getDateMillis() { return date; }
    public long getTime() { return timestamp; }
    public long getTimestamp() { return timestamp; }
    public int getSteps() { return steps; }
    public String getStepData() { return stepData; }
    /** The 10-minute slot string, as the sedentary reminder reads it. */
    public String getTimeStr() { return stepData; }
    public int getSleepTime() { return sleepTime; }
    public String getSleepData() { return sleepData; }
    public String getMobileAcceleration() { return mobileAcceleration; }
    public String getSleepStart() { return sleepStart; }
    public String getSleepEnd() { return sleepEnd; }
    public int getSyncStatus() { return syncStatus; }
    public int getUploadFlag() { return syncStatus; }

    public String getDateText() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(date));
    }

    /**
     * Sets the day's total; the difference to the previous total goes into the slot of the
     * present time, and the slots since the last change are filled with 0.
     */
    public void setSteps(int total) {
        int added = total - steps;
        steps = total;
        long now = System.currentTimeMillis();
        int slot = (int) ((now - date) / SLOT_MILLIS);
        if (slot >= 0 && slot < 24 * 6) {
            stepData = addToSlot(stepData, slot, added);
        }
        timestamp = now;
    }

    static String addToSlot(String data, int slot, int added) {
        String[] old = data == null || data.length() == 0 ? new String[0] : data.split(",");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= slot || i < old.length; i++) {
            int value = i < old.length && old[i].length() > 0 ? Integer.parseInt(old[i]) : 0;
            if (i == slot) {
                value = Math.max(value, 0) + added;
            }
            if (i > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        return sb.toString();
    }

    public void setStepData(String stepData) { this.stepData = stepData; }
    public void setSleepTime(int sleepTime) { this.sleepTime = sleepTime; timestamp = System.currentTimeMillis(); }
    public void setSleepData(String sleepData) { this.sleepData = sleepData; }

    /** True once the day has slot data. */
    public boolean hasRestData() {
        return stepData != null && stepData.length() > 0;
    }

    /** True when six slots (an hour) in a row had no step. */
    public boolean hasLongRest() {
        if (!hasRestData()) {
            return false;
        }
        int run = 0;
        for (String s : stepData.split(",")) {
            run = "0".equals(s) ? run + 1 : 0;
            if (run >= 6) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(date);
        dest.writeInt(steps);
        dest.writeString(stepData);
        dest.writeInt(sleepTime);
        dest.writeString(sleepData);
        dest.writeString(mobileAcceleration);
        dest.writeString(sleepStart);
        dest.writeString(sleepEnd);
        dest.writeLong(timestamp);
        dest.writeInt(syncStatus);
    }

    public static final Creator<Walk> CREATOR = new Creator<Walk>() {
        @Override
        public Walk createFromParcel(Parcel in) {
            Walk w = new Walk();
            w.id = in.readLong();
            w.date = in.readLong();
            w.steps = in.readInt();
            w.stepData = in.readString();
            w.sleepTime = in.readInt();
            w.sleepData = in.readString();
            w.mobileAcceleration = in.readString();
            w.sleepStart = in.readString();
            w.sleepEnd = in.readString();
            w.timestamp = in.readLong();
            w.syncStatus = in.readInt();
            return w;
        }

        @Override
        public Walk[] newArray(int size) {
            return new Walk[size];
        }
    };
}
