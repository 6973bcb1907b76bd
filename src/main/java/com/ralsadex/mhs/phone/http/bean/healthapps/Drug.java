package com.ralsadex.mhs.phone.http.bean.healthapps;

import java.io.Serializable;

/** A drug of the drug search (drugs/recommend_drug). */
public class Drug implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public String name;
    public String companyName;
}
