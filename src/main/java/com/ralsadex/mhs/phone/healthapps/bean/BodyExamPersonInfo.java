/*
 * Carries a person's sex and age for body exam requests, both over a Parcel and as JSON. The
 * Parcel form is read back by BodyExamPersonInfoCreator in the same order: the sex flag, then the
 * age. In the JSON form, sex is the number 0 for male and 1 otherwise.
 */
package com.ralsadex.mhs.phone.healthapps.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyExamPersonInfo implements Parcelable {
    
    public static final Creator<BodyExamPersonInfo> CREATOR            = new BodyExamPersonInfoCreator();            
    
    private boolean                        male                    = false;
    /**
     * Age starts at 1, not 0, until setAge is called.
     */
    private int                            age                     = 1;
    
    
    
    
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The flag is written as a one-element boolean array, so the reader must use
        // readBooleanArray into an array of length 1.
        out.writeBooleanArray(new boolean[] {male});
        out.writeInt(age);
    }
    public boolean isMale() {
        return male;
    }
    
    public void setMale(boolean male) {
        this.male = male;
    }
    
    public int getAge() {
        return age;
    }
    
    public void setAge(int age) {
        this.age = age;
    }
    public JSONObject toJson() {
        
        JSONObject json = new JSONObject();
        
        // Example: male true gives sex 0, and male false gives sex 1.
        int sex = male ? 0 : 1;
        try {
            // On a new, empty object, accumulate acts like put, because neither key is present
            // yet.
            json.accumulate("sex", new Integer(sex));
            json.accumulate("age", new Integer(age));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return json;
    }
}
