package com.ralsadex.mhs.phone.http.bean.healthapps;

/** A drug that drugs/recommend_drug answers with. */
public class DrugRecommend {
    public long id;
    public String name;
    public String type;
}
