/*
 * Converts server JSON arrays of weight, blood glucose and blood pressure readings into the
 * matching arrays on RecordParser, with each entry marked as synced. The three parse methods work
 * alike and independently, each filling only its own array, so they can run in any order. Parse
 * errors are printed and never thrown.
 */
package com.ralsadex.mhs.phone.healthcenter.bean.sync;

import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.healthcenter.bean.ItemWrapper;
import com.ralsadex.mhs.phone.healthcenter.bean.Weight;
import com.ralsadex.mhs.phone.healthcenter.util.CommonUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VitalsSync extends ItemWrapper {

	public RecordParser parser;

	public static class RecordParser {
        public Weight[] weights;

        public Glucose[] glucoses;

        public BpHeart[] bloodPressures;


		public void parseWeights(String json) {

			try {
				JSONArray list = new JSONArray(json);
				int total = list.length();

				// Replaced only after the text parses as an array; otherwise the previous array,
				// or null, is kept. The new length equals the element count.
				weights = new Weight[total];

				for (int i = 0; i < total; i++) {
					try {
						JSONObject item = list.getJSONObject(i);

						// The slot is filled before its fields are read. A missing patientId, id
						// or weight therefore leaves a partly filled Weight in the slot, while an
						// element that is not an object leaves the slot null.
						weights[i] = new Weight();
						weights[i].memberId = item.getInt("patientId");
						weights[i].serverId = item.getInt("id");
						weights[i].weight = (float) item.getDouble("weight");
						weights[i].isSynced = 1;
						// createTime is optional: on failure it stays unset and the entry is kept.
						// The epoch milliseconds are formatted with DateFormats.
						try{weights[i].createTime = CommonUtils.DateFormats.format(new Date(item.getLong("createTime")));}catch(Exception e){e.printStackTrace();}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		public void parseGlucoses(String json) {

			try {
				JSONArray list = new JSONArray(json);
				int total = list.length();

				glucoses = new Glucose[total];

				for (int i = 0; i < total; i++) {
					try {
						JSONObject item = list.getJSONObject(i);

						glucoses[i] = new Glucose();
						glucoses[i].memberId = item.getInt("patientId");
						glucoses[i].serverId = item.getInt("id");
						// The server's bloodSugar field maps to glucose and is narrowed to float.
						glucoses[i].glucose = (float) item.getDouble("bloodSugar");
						glucoses[i].isSynced = 1;
						try{glucoses[i].createTime = CommonUtils.DateFormats.format(new Date(item.getLong("createTime")));}catch(Exception e){e.printStackTrace();}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		public void parseBloodPressures(String json) {

			try {
				JSONArray list = new JSONArray(json);
				int total = list.length();

				bloodPressures = new BpHeart[total];

				for (int i = 0; i < total; i++) {
					try {
						JSONObject item = list.getJSONObject(i);

						// Follows the same rule as weights: sbp and dbp are read as ints, and a
						// failure on either leaves the fields read before it set.
						bloodPressures[i] = new BpHeart();
						bloodPressures[i].memberId = item.getInt("patientId");
						bloodPressures[i].serverId = item.getInt("id");
						bloodPressures[i].sbp = item.getInt("sbp");
						bloodPressures[i].dbp = item.getInt("dbp");
						bloodPressures[i].isSynced = 1;
						try{bloodPressures[i].createTime = CommonUtils.DateFormats.format(new Date(item.getLong("createTime")));}catch(Exception e){e.printStackTrace();}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
