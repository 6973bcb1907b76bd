/*
 * Names the keys the self-diagnosis screens use to pass values between them; DiseaseFragment reads
 * its SymptomQuery from the intent under sdParamKey.
 */
package com.ralsadex.mhs.phone.bodymap;

/**
 * 自诊中，界面之间传递参数所用的键
 */
public class DiagnosisParams {
    public static String sdParamKey = "sd_param";
    public static String sexKey = "sex";
    public static String ageKey = "age";
    public static String partKey = "part";
    public static String mainSymptomKey = "main_symptom";
}
