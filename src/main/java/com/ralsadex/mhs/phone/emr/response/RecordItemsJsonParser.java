/*
 * Parses a JSON array of checkup results into CheckupResult objects through the nested
 * ItemArrayParser. It follows the same pattern as the course parsers: one slot per element, a
 * failed element left null or partly filled, and the rest still parsed.
 */
package com.ralsadex.mhs.phone.emr.response;

import com.ralsadex.mhs.phone.emr.bean.EmrContent;
import com.ralsadex.mhs.phone.emr.model.CheckupResult;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordItemsJsonParser extends EmrContent {

    // for checkup item records.
    public static class ItemArrayParser {
        public CheckupResult[] items;

        public void parse(String json) {
            try {
                JSONArray array = new JSONArray(json);
                if (array != null) {
                    int itemCount = array.length();
                    // items is replaced only after the text parses as an array; invalid JSON
                    // leaves the previous value.
                    items = new CheckupResult[itemCount];

                    for (int i = 0; i < itemCount; ++i) {
                        try {
                            JSONObject itemObject = array.getJSONObject(i);

                            items[i] = new CheckupResult();
                            // patientId is stored as memberId and itemId as checkupId; every
                            // parsed result gets isSynced 1.
                            items[i].memberId = itemObject.getInt("patientId");
                            items[i].relationId = itemObject.getInt("relationId");
                            items[i].checkupId = itemObject.getInt("itemId");
                            items[i].resultValue = itemObject.getString("value");
                            items[i].resultStatus = itemObject.getInt("result");
                            items[i].isSynced = 1;

                            try {
                                // check up result date.
                                long timestamp = itemObject.getLong("createTime");
                                Date date = new Date(timestamp);
                                // The date uses DATE_FORMAT_SHORT, unlike the long format of the
                                // course parsers, and any failure is swallowed without a trace,
                                // leaving createDate unset.
                                items[i].createDate = DateFormats.DATE_FORMAT_SHORT.format(date);
                            } catch (Exception e) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } // for each checkup item.
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
