/*
 * Holds hospital search parameters and turns a JSON array from the server into EMR.Consultation
 * records. Two plain holder classes carry a keyword plus hospital and department ids, and
 * HospitalRecords parses the list.
 */
package com.ralsadex.mhs.phone.emr.response;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.bean.EmrContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalParser extends EmrContent
{
    /**
     * The defaults, an empty keyword and -1 ids, serve as the unset values. The ids are boxed
     * Integers, so they can also be null.
     */
    public static class SearchOption
    {
        public String keyword = "";
        public Integer hospitalId = -1;
        public Integer deptId = -1;
    }
    
    /**
     * Carries the same three fields and defaults as SearchOption.
     */
    public static class SearchFilter
    {
        public String keyword = "";
        public Integer hospitalId = -1;
        public Integer deptId = -1;
    }
    
    public static class HospitalRecords
    {
        public EMR.Consultation[] hospitals;
        
        /**
         * Expects a bare JSON array, and each element becomes an EMR.Consultation. Invalid text is
         * logged and leaves hospitals unchanged. A failed element leaves its slot null or only
         * partly filled.
         */
        public void parseHospitals(String json)
        {
            try
            {
                JSONArray jsonArray = new JSONArray(json);
                if (jsonArray != null)
                {
                    int count = jsonArray.length();
                    // The array is sized from the element count before reading, so every index
                    // exists even when its element fails.
                    hospitals = new EMR.Consultation[count];
                    for (int i = 0; i < count; i++)
                    {
                        try
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            hospitals[i] = new EMR.Consultation();
                            // The element's id and name go into the doctor fields, alongside the
                            // hospital and department names.
                            hospitals[i].doctorId = jsonObject.getInt("id");
                            hospitals[i].doctorName = jsonObject.getString("name");
                            hospitals[i].hospitalName = jsonObject.getString("hospitalName");
                            hospitals[i].deptName = jsonObject.getString("deptName");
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
