/*
 * Turns server JSON for family members into Member objects, one at a time through parse or as an
 * array through MemberListParser. Both paths share parseMember for the field mapping. Every Member
 * built here is marked as synced. Errors are printed and give null results, never exceptions.
 */
package com.ralsadex.mhs.phone.healthcenter.bean.sync;

import com.ralsadex.mhs.phone.healthcenter.bean.ItemWrapper;
import com.ralsadex.mhs.phone.healthcenter.bean.Member;
import com.ralsadex.mhs.phone.healthcenter.bean.syncinfo.SyncInfoParser.SyncInfo;
import com.ralsadex.mhs.phone.healthcenter.util.CommonUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberParser extends ItemWrapper {

	public MemberListParser listParser;

    public MemberRecord record;

	public interface Callback {

		void onLoaded(Member item);

		void onDeleted(int id);

	}

	/**
	 * Returns null when the text is not a JSON object or a required member field is missing.
	 */
	public static Member parse(String json) {

		Member item = null;

		try {

			// Text that is not a JSON object throws here and is caught below, so the result stays
			// null.
			JSONObject object = new JSONObject(json);
			item = parseMember(object);

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return item;
	}

	/**
	 * Fields are read in order. A missing field from id through bloodType stops reading, and null
	 * is returned.
	 */
	private static Member parseMember(JSONObject object) {
		Member item = null;

		try {

			// The Member is created before any field is read, so the catch below must reset it to
			// null or a half-filled Member would be returned.
			item = new Member();

			item.serverId = object.getInt("id");
			item.name = object.getString("name");
			item.gender = object.getInt("sex");
			item.relation = object.getInt("role");
			// Has its own try, so a missing or non-numeric birthday only leaves birthdate unset
			// and reading goes on. The epoch milliseconds are formatted with DateFormatter, not
			// with the DateFormats used for createTime.
			try{item.birthdate = CommonUtils.DateFormatter.format(new Date(object.getLong("birthday")));}catch(Exception e){e.printStackTrace();}
			item.height = object.getInt("height");
			item.weight = (float) object.getDouble("weight");
			
			String idNumber = object.getString("idCard");
			// An empty value becomes null, and phone and bloodType below follow the same rule.
			item.idNumber = CommonUtils.isEmpty(idNumber) ? null : idNumber;
			String mobile = object.getString(("phone"));
			item.phone = CommonUtils.isEmpty(mobile) ? null : mobile;
			
			String blood = object.getString("bloodType");
			item.blood = CommonUtils.isEmpty(blood) ? null : blood;

			item.isSynced = 1;
			
			try {
				// motionAmount, createTime and updateTime are optional. Each has its own catch, so
				// a missing value keeps the Member.
				item.activity = object.getInt("motionAmount");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try{
				item.createTime = CommonUtils.DateFormats.format(new Date(object.getLong("createTime")));
			}catch(Exception e){}
			
			try{
				item.updateTime = object.getLong("updateTime");
			}catch(Exception e){}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}
	
	/**
	 * A sync record that adds a label, empty by default, to the SyncInfo fields.
	 */
	public static class MemberRecord extends SyncInfo{
		public String label = "";
	}

	public static class MemberListParser {

		public Member[] members = null;

		/**
		 * A slot stays null when its element is not an object or lacks a required member field.
		 */
		public void parseList(String json) {

			try {
				JSONArray list = new JSONArray(json);
				int total = list.length();

				// Sized to the JSON array, so members.length equals the element count even when
				// some slots stay null. If the text is not an array, members keeps its earlier
				// value.
				members = new Member[total];

				for (int i = 0; i < total; i++) {
					try {
						JSONObject item = list.getJSONObject(i);
						// parseMember catches its own errors and returns null, so the catch below
						// only sees an element that is not an object.
						members[i] = parseMember(item);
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
