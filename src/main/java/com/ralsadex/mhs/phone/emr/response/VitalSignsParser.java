/*
 * Parses three kinds of vital sign readings from server JSON, each a bare array, into the matching
 * arrays of one VitalSigns holder. Each parse method writes only its own field, so the three can
 * be called in any order, and a failure in one leaves the other two unchanged. Within each method,
 * elements are read one at a time with per-element error handling that keeps one slot per input
 * element. createTime is turned into a formatted date, and a failure there is logged but not
 * fatal.
 */
package com.ralsadex.mhs.phone.emr.response;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.bean.EmrContent;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VitalSignsParser extends EmrContent
{
    /**
     * Not assigned anywhere in this class, so it stays null until a caller sets it.
     */
    public VitalSigns vitalSigns;
    
    public static class VitalSigns
    {
        public EMR.BodyMetric[] bodyMeasures;
        public EMR.Pressure[] bloodPressures;
        /**
         * Blood sugar readings are held as EMR.Height objects.
         */
        public EMR.Height[] bloodSugars;
        
        public void parseBodyMeasures(String json)
        {
            try
            {
                JSONArray jsonArray = new JSONArray(json);
                int count = jsonArray.length();
                // Sized before reading, so a failed element leaves a null or partial slot rather
                // than a shorter array.
                bodyMeasures = new EMR.BodyMetric[count];
                for (int i = 0; i < count; i++)
                {
                    try
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        bodyMeasures[i] = new EMR.BodyMetric();
                        // patientId fills height, and the server's height fills width. weight and
                        // bmi are read as doubles and narrowed to float for ratio and score.
                        bodyMeasures[i].height = jsonObject.getInt("patientId");
                        bodyMeasures[i].serverId = jsonObject.getInt("id");
                        bodyMeasures[i].width = jsonObject.getInt("height");
                        bodyMeasures[i].ratio = (float) jsonObject.getDouble("weight");
                        bodyMeasures[i].score = (float) jsonObject.getDouble("bmi");
                        bodyMeasures[i].sync =  1;
                        
                        try
                        {
                            long createTime = jsonObject.getLong("createTime");
                            bodyMeasures[i].createDate = DateFormats.DATE_FORMAT_LONG.format(new Date(createTime));
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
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
        
        public void parseBloodPressures(String json)
        {
            try
            {
                JSONArray jsonArray = new JSONArray(json);
                int count = jsonArray.length();
                bloodPressures = new EMR.Pressure[count];
                for (int i = 0; i < count; i++)
                {
                    try
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        bloodPressures[i] = new EMR.Pressure();
                        // Maps patientId to first, sbp to second and dbp to third, all as
                        // integers.
                        bloodPressures[i].first = jsonObject.getInt("patientId");
                        bloodPressures[i].serverId = jsonObject.getInt("id");
                        bloodPressures[i].second = jsonObject.getInt("sbp");
                        bloodPressures[i].third = jsonObject.getInt("dbp");
                        // sync is set only when every integer field above was read, so a partial
                        // record keeps sync at its default.
                        bloodPressures[i].sync =  1;
                        
                        try
                        {
                            long createTime = jsonObject.getLong("createTime");
                            bloodPressures[i].createDate = DateFormats.DATE_FORMAT_LONG.format(new Date(createTime));
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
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
        
        public void parseBloodSugars(String json)
        {
            try
            {
                JSONArray jsonArray = new JSONArray(json);
                int count = jsonArray.length();
                bloodSugars = new EMR.Height[count];
                for (int i = 0; i < count; i++)
                {
                    try
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        bloodSugars[i] = new EMR.Height();
                        // patientId fills systolic. bloodSugar fills weight, narrowed from double
                        // to float, so a reading of 5.6 is stored as the nearest float to 5.6.
                        bloodSugars[i].systolic = jsonObject.getInt("patientId");
                        bloodSugars[i].serverId = jsonObject.getInt("id");
                        bloodSugars[i].weight = (float) jsonObject.getDouble("bloodSugar");
                        bloodSugars[i].sync =  1;
                        
                        try
                        {
                            long createTime = jsonObject.getLong("createTime");
                            bloodSugars[i].createDate = DateFormats.DATE_FORMAT_LONG.format(new Date(createTime));
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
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
}
