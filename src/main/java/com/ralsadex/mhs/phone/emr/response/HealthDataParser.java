/*
 * Turns JSON text from the server into arrays of EMR records for habits, patient members and lab
 * test items, each handled by its own static nested holder. Each holder has one parse method that
 * rebuilds its public array from a string. JSON errors are caught per element, so one bad element
 * does not stop the rest. A holder's array is replaced only after the top-level JSON parses, so
 * after a failed call the field keeps its previous value, or null if nothing was ever parsed. The
 * holders need no outer instance and can be used in any order.
 */
package com.ralsadex.mhs.phone.emr.response;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.bean.EmrContent;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthDataParser extends EmrContent
{
    /**
     * Not assigned anywhere in this class, so it stays null until a caller sets it.
     */
    public PatientInfos patientInfos;
    
    public static class HabitRecords
    {
        /**
         * Holds one Counter per element of patientHabits, in input order. A slot is null if its
         * element could not be read as an object, and partly filled if a later field failed.
         */
        public EMR.Counter[] habits;
        
        /**
         * Expects an object that wraps a patientHabits array. The four integer keys are read with
         * getInt, so each must be a number or a numeric string, or the element stops at that
         * field.
         */
        public void parseHabits(String json)
        {
            try
            {
                JSONObject baseJson = new JSONObject(json);
                // getJSONArray throws when patientHabits is missing or is not an array. That lands
                // in the outer catch and leaves habits unchanged.
                JSONArray jsonArray = baseJson.getJSONArray("patientHabits");
                if (jsonArray != null)
                {
                    int count = jsonArray.length();
                    // The array is sized from the element count before any element is read, so a
                    // failed element leaves a gap instead of shortening the array. With three
                    // elements where the second fails, habits still has length 3, and its second
                    // entry is null or partial.
                    habits = new EMR.Counter[count];
                    for (int i = 0; i < count; i++)
                    {
                        try
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            habits[i] = new EMR.Counter();
                            // Server keys map to Counter fields as shown: patientId to min, id to
                            // serverId, name to max and deleted to average, all read as integers.
                            habits[i].min = jsonObject.getInt("patientId");
                            habits[i].serverId = jsonObject.getInt("id");
                            habits[i].max = jsonObject.getInt("name");
                            habits[i].average = jsonObject.getInt("deleted");
                            // sync is set only when all four integer fields above were read.
                            habits[i].sync =  1;
                            try
                            {
                                // createTime is epoch milliseconds. A missing or bad value is
                                // logged, createDate keeps its default, and the record is still
                                // kept.
                                long createTime = jsonObject.getLong("createTime");
                                habits[i].createDate = DateFormats.DATE_FORMAT_LONG.format(new Date(createTime));
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            // updateTime is optional. When the key is absent nothing is logged and
                            // the field keeps its default; when it is present but unreadable the
                            // error is logged.
                            if (jsonObject.has("updateTime"))
                            {
                                try
                                {
                                    habits[i].updateTime = jsonObject.getLong("updateTime");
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
    
    public static class PatientInfos
    {
        /**
         * Holds one Member per element of the top-level array, indexed as in the input.
         */
        public EMR.Member[] patients = null;
        
        /**
         * Expects a bare JSON array, not an object. The required fields come first, and a failure
         * in any of them ends that element; the date and time fields are each guarded so they can
         * fail on their own.
         */
        public void parsePatients(String json)
        {
            try
            {
                JSONArray jsonArray = new JSONArray(json);
                int count = jsonArray.length();
                patients = new EMR.Member[count];
                for (int i = 0; i < count; i++)
                {
                    try
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        patients[i] = new EMR.Member();
                        patients[i].userId = jsonObject.getInt("userId");
                        patients[i].serverId = jsonObject.getInt("id");
                        patients[i].name = jsonObject.getString("name");
                        patients[i].sex = jsonObject.getInt("sex");
                        
                        try
                        {
                            // birthday is epoch milliseconds formatted with the short pattern. If
                            // it fails, the error is logged and parsing goes on with
                            // maritalStatus, so a bad birthday does not drop the rest of the
                            // member.
                            long birthday = jsonObject.getLong("birthday");
                            patients[i].birthdate = DateFormats.DATE_FORMAT_SHORT.format(new Date(birthday));
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        
                        // A failure anywhere from here through bloodType ends the element, leaving
                        // sync and all later time fields unset.
                        patients[i].marry = jsonObject.getInt("maritalStatus");
                        patients[i].relation = jsonObject.getInt("relation");
                        patients[i].phone = jsonObject.getString("tel");
                        patients[i].address = jsonObject.getString("addr");
                        patients[i].blood = jsonObject.getString("bloodType");
                        patients[i].sync =  1;
                        // Unlike birthday, these three timestamp reads swallow errors without
                        // logging. A missing createTime, updateTime or healthRecordTime leaves its
                        // field at the default, with no trace.
                        try
                        {
                            long createTime = jsonObject.getLong("createTime");
                            patients[i].createDate = DateFormats.DATE_FORMAT_LONG.format(new Date(createTime));
                        }
                        catch (Exception ex)
                        {
                        }
                        
                        try
                        {
                            patients[i].updateTime = jsonObject.getLong("updateTime");
                        }
                        catch (Exception ex)
                        {
                        }
                        try
                        {
                            // healthRecordTime fills emrUpdateTime, which is kept separate from
                            // updateTime.
                            patients[i].emrUpdateTime = jsonObject.getLong("healthRecordTime");
                        }
                        catch (Exception ex)
                        {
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
    
    public static class LabTestResults
    {
        public EMR.TestItem[] testItems = null;
        
        /**
         * Expects an object with resultCode and testItems. testItems is replaced only when
         * resultCode is 1 and the array has at least one element. A code of 0, or an empty array,
         * leaves the previous array in place, which is null on first use.
         */
        public void parseTestItems(String json)
        {
            try
            {
                JSONObject baseJson = new JSONObject(json);
                int resultCode = baseJson.getInt("resultCode");
                if (resultCode == 1)
                {
                    JSONArray jsonArray = baseJson.getJSONArray("testItems");
                    if (jsonArray != null && jsonArray.length() > 0)
                    {
                        int count = jsonArray.length();
                        testItems = new EMR.TestItem[count];
                        for (int i = 0; i < count; i++)
                        {
                            try
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                testItems[i] = new EMR.TestItem();
                                testItems[i].testType = jsonObject.getInt("testType");
                                testItems[i].testStatus = jsonObject.getString("testStatus");
                                testItems[i].testResult = jsonObject.getString("testResult");
                                testItems[i].valueScope = jsonObject.getString("valueScope");
                                testItems[i].testTime = jsonObject.getString("testTime");
                                testItems[i].testCount = jsonObject.getString("testCount");
                                // getJSONArray throws if adviceList is missing. That ends this
                                // item with adviceList unset, even though the test fields above
                                // were already filled.
                                JSONArray adviceArray = jsonObject.getJSONArray("adviceList");
                                if (adviceArray != null)
                                {
                                    List<EMR.Advice> list = new ArrayList<EMR.Advice>();
                                    int count2 = adviceArray.length();
                                    for (int j = 0; j < count2; j++)
                                    {
                                        // A bad advice entry throws out of this item's whole try
                                        // block, so no adviceList is stored for the item, not even
                                        // the entries read before it.
                                        JSONObject adviceJson = adviceArray.getJSONObject(j);
                                        int adviceType = adviceJson.getInt("adviceType");
                                        // Only advice with a positive type is kept. For types 2, 0
                                        // and 1 the result holds two entries, in input order.
                                        if (adviceType > 0)
                                        {
                                            EMR.Advice advice = new EMR.Advice();
                                            advice.adviceType = adviceType;
                                            advice.content = adviceJson.getString("content");
                                            
                                            list.add(advice);
                                        }
                                    }
                                    // toArray returns a typed EMR.Advice array whose length is the
                                    // number of entries kept, possibly zero.
                                    testItems[i].adviceList = list.toArray(new EMR.Advice[0]);
                                }
                            }
                            catch (JSONException ex)
                            {
                                ex.printStackTrace();
                            }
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
