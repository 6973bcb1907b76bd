/*
 * A Gson TypeToken subclass whose generic superclass records ArrayList<ComboItem>, letting Gson
 * parse a JSON array into that list type.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.google.gson.reflect.TypeToken;
import com.ralsadex.mhs.phone.http.bean.combo.ComboItem;

import java.util.ArrayList;

class DoctorListTypeToken extends TypeToken<ArrayList<ComboItem>> {
    final DoctorHomePageV2Activity activity;


    DoctorListTypeToken(DoctorHomePageV2Activity activity) {
        super();
        this.activity = activity;
    }
}
