/*
 * Shared key names for extra values passed between screens, such as drug, disease, group and order
 * ids, doctor info, sex, age and symptoms. The fields are public and not final, so sender and
 * reader must use the same field.
 */
package com.ralsadex.mhs.phone;

/**
 * Predefined keys for extra data
 */
public class ExtraKeys {
    public static String classKey = "Class";
    public static String drugIdKey = "DrugId";
    public static String drugNameKey = "DrugName";
    public static String diseaseIdKey = "DiseaseId";
    public static String groupIdKey = "groupId";
    public static String orderIdKey = "orderId";
    public static String isContinueKey = "IsContinue";
    public static String doctorInfoKey = "DoctorInfo";
    public static String sexKey = "Sex";
    public static String ageKey = "Age";
    public static String symptomsKey = "Symptons";
    public static String symptomsStrKey = "SymptonsStr";
    public static String partsKey = "Parts";
    public static String actionKey = "Action";
}
