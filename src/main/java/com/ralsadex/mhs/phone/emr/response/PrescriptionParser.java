/*
 * Parses server JSON for drug effects, vaccinations and allergies into EMR record arrays, with one
 * static holder per kind. Drug effects and vaccinations expect a bare array, while allergies
 * expect an object that wraps a patientAllergys array. Every element goes through the same steps:
 * required integer fields, a sync flag of 1, a createTime turned into a formatted date, and an
 * optional updateTime. Errors are caught per element, so each array keeps one slot per input
 * element, null or partial where reading failed. A field is replaced only once the top-level JSON
 * has parsed.
 */
package com.ralsadex.mhs.phone.emr.response;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.bean.EmrContent;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrescriptionParser extends EmrContent
{
    public static class DrugEffectRecords
    {
        /**
         * Drug effects are stored in EMR.Allergy objects, the same type the allergy holder uses,
         * but in different fields.
         */
        public EMR.Allergy[] drugEffects;
        
        /**
         * Maps patientId to flags, drugId to type, effect to level and remark to detail, read as
         * required fields in that order.
         */
        public void parseDrugEffects(String json)
        {
            try
            {
                JSONArray jsonArray = new JSONArray(json);
                int count = jsonArray.length();
                drugEffects = new EMR.Allergy[count];
                for (int i = 0; i < count; i++)
                {
                    try
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        drugEffects[i] = new EMR.Allergy();
                        drugEffects[i].flags = jsonObject.getInt("patientId");
                        drugEffects[i].serverId = jsonObject.getInt("id");
                        drugEffects[i].type = jsonObject.getInt("drugId");
                        drugEffects[i].level = jsonObject.getInt("effect");
                        drugEffects[i].detail = jsonObject.getString("remark");
                        
                        // sync is set before deleted is read. If deleted is bad, the element still
                        // has sync set to 1 but ends before its dates are read.
                        drugEffects[i].sync =  1;
                        drugEffects[i].stage = jsonObject.getInt("deleted");
                        try
                        {
                            // createTime is epoch milliseconds. If it fails, the error is logged
                            // and the element is still kept, without a createDate.
                            long createTime = jsonObject.getLong("createTime");
                            drugEffects[i].createDate = DateFormats.DATE_FORMAT_LONG.format(new Date(createTime));
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        // updateTime is read only if present. An absent key is silent, while a
                        // non-numeric value is logged.
                        if (jsonObject.has("updateTime"))
                        {
                            try
                            {
                                drugEffects[i].updateTime = jsonObject.getLong("updateTime");
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                    catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
            catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }
    }
    
    public static class VaccinationRecords
    {
        /**
         * Holds one VaccineRecord per array element, indexed as in the input.
         */
        public EMR.VaccineRecord[] vaccinations;
        
        public void parseVaccinations(String json)
        {
            try
            {
                JSONArray jsonArray = new JSONArray(json);
                int count = jsonArray.length();
                vaccinations = new EMR.VaccineRecord[count];
                for (int i = 0; i < count; i++)
                {
                    try
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        vaccinations[i] = new EMR.VaccineRecord();
                        vaccinations[i].memberId = jsonObject.getInt("patientId");
                        vaccinations[i].serverId = jsonObject.getInt("id");
                        vaccinations[i].vaccineId = jsonObject.getInt("vaccineId");
                        // The order matters here: sync is already 1 when isDeleted is read, so a
                        // failure on deleted leaves a record marked as synced but with no dates.
                        vaccinations[i].sync =  1;
                        vaccinations[i].isDeleted = jsonObject.getInt("deleted");
                        try
                        {
                            long createTime = jsonObject.getLong("createTime");
                            vaccinations[i].createDate = DateFormats.DATE_FORMAT_LONG.format(new Date(createTime));
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        if (jsonObject.has("updateTime"))
                        {
                            try
                            {
                                vaccinations[i].updateTime = jsonObject.getLong("updateTime");
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                    catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
            catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }
    }
    
    public static class AllergyRecords
    {
        public EMR.Allergy[] allergies;
        
        public void parseAllergies(String json)
        {
            try
            {
                JSONObject baseJson = new JSONObject(json);
                // A missing or non-array patientAllergys throws into the outer catch and leaves
                // allergies unchanged.
                JSONArray jsonArray = baseJson.getJSONArray("patientAllergys");
                if (jsonArray != null)
                {
                    int count = jsonArray.length();
                    allergies = new EMR.Allergy[count];
                    for (int i = 0; i < count; i++)
                    {
                        try
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            allergies[i] = new EMR.Allergy();
                            // Unlike drug effects, allergies fill memberId, allergenId and
                            // isDeleted on the Allergy type, and take allergenId from the allergen
                            // key.
                            allergies[i].memberId = jsonObject.getInt("patientId");
                            allergies[i].serverId = jsonObject.getInt("id");
                            allergies[i].allergenId = jsonObject.getInt("allergen");
                            allergies[i].sync =  1;
                            allergies[i].isDeleted = jsonObject.getInt("deleted");
                            try
                            {
                                long createTime = jsonObject.getLong("createTime");
                                allergies[i].createDate = DateFormats.DATE_FORMAT_LONG.format(new Date(createTime));
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            if (jsonObject.has("updateTime"))
                            {
                                try
                                {
                                    allergies[i].updateTime = jsonObject.getLong("updateTime");
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
