package com.ralsadex.mhs.phone.http.bean.healthapps;

/** One medicine reminder as drug_use_datas takes it. */
public class TakeMedicineData {
    public long id;
    public String name;
    public String takeFrequency;
    public String dosage;
    public String medicinePicPath;
    public long nextWarnTime;
    public int closed;
}
