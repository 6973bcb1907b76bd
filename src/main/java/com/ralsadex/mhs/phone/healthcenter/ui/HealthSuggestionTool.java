/*
 * Turns one health list item into a SuggestRequest carrying a numeric check type, a condition JSON
 * string and a data JSON string. buildCheckRequest switches on the item type. The walk, sitting
 * and sleep items read the last stored walk. The other items call loadItems, which stores its
 * result in the shared items field and also returns it. Both JSON strings are built from
 * HlthCtrApplication.currentMember plus the chosen record. A null result means there was nothing
 * to check: there was no walk for the walk item, or loadItems did not return exactly one record.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.content.Context;

import com.ralsadex.mhs.phone.dailyhealth.common.Span;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkStatistics;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyFat;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyTemp;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.bean.SuggestRequest;
import com.ralsadex.mhs.phone.healthcenter.bean.Weight;
import com.ralsadex.mhs.phone.healthcenter.database.BodyDataDao;
import com.ralsadex.mhs.phone.healthcenter.database.BpHeartStore;
import com.ralsadex.mhs.phone.healthcenter.database.CaloriesStore;
import com.ralsadex.mhs.phone.healthcenter.database.GlucoseStore;
import com.ralsadex.mhs.phone.healthcenter.database.StepCountDao;
import com.ralsadex.mhs.phone.healthcenter.database.TemperatureDao;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.util.StepUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthSuggestionTool {
	private static final String TAG = "SuggestTool";
	
	/**
	 * These codes are matched against ListItem.itemType in buildCheckRequest. They are not the
	 * record-type numbers that loadItems takes; for example, ITEM_WEIGHT 2 loads records with type
	 * 4.
	 */
	public static final int ITEM_WALK = 0;
	public static final int ITEM_EXERCISE = 1;
	public static final int ITEM_WEIGHT =2;
	public static final int ITEM_TEMPERATURE = 3;
	public static final int ITEM_BLOOD_PRESSURE = 4;
	public static final int ITEM_GLUCOSE = 5;
	public static final int ITEM_HEART_RATE = 6;
	public static final int ITEM_FAT = 7;
	public static final int ITEM_SITTING = 8;
	public static final int ITEM_SLEEP = 9;
	/**
	 * 要检查的列表Item
	 */
	protected List items;
	
	/**
	 * Maps currentMember.gender to a sex code: 0 gives "M", 1 gives "F", and any other value gives
	 * the empty string. The second test keeps the first result unless gender is 1.
	 */
	private String getGenderCode(){
		String gender = "";
		gender = HlthCtrApplication.currentMember.gender ==0 ? "M" : "";
		gender = HlthCtrApplication.currentMember.gender ==1 ? "F" : gender;
		
		return gender;
	}
	
	/**
	 * Returns the last element of the stored walk list in list order, or null when there are no
	 * walks.
	 */
	private Walk getLatestWalk(Context context){
		List<Walk> list = WalkDao.getInstance(context).getWalks();
		if (list == null || list.size() == 0){
			return null;
		}
		else{
			return list.get(list.size() - 1);
		}
	}
	
	/**
	 * Translates exercise types 0 to 5 into check type codes, for example 0 to 16 and 5 to 13; any
	 * other value returns -2.
	 */
	private int toCheckType(int exerciseType){
		int type = -2;
		switch (exerciseType){
		case 0:
			type = 16;
			break;
		case 1:
			type = 18;
			break;
		case 2:
			type = 17;
			break;
		case 3:
			type = 15;
			break;
		case 4:
			type = 14;
			break;
		case 5:
			type = 13;
			break;
		}
		
		return type;
	}
	
	/**
	 * 按数据类型加载记录：1 运动，2 血压，3 体温，4 体重，5 血糖，6 心率，7 体脂，8-10 计步记录
	 */
	protected List loadItems(Context context, int itemType){
		// Every branch passes 2 as the first argument, and step-count cases 8 to 10 differ only in
		// the second argument. Types 2 and 6 make the same BpHeartStore call, so blood pressure
		// and heart rate read the same averaged records. An unmatched type leaves the items field
		// unchanged and returns its previous value.
		switch (itemType) {
		case 5:
			items = GlucoseStore.getInstance(context).loadAveragedByPeriod(2);
			break;
		case 1:
			items = CaloriesStore.getInstance(context).loadTotalByPeriod(2);
			break;
		case 2:
			items = BpHeartStore.getInstance(context).loadAveragedByPeriod(2);
			break;
		case 7:
			items = BodyDataDao.getInstance(context).listByRange(2);
			break;
		case 6:
			items = BpHeartStore.getInstance(context).loadAveragedByPeriod(2);
			break;
		case 8:
			items = StepCountDao.getInstance(context).listByPeriod(2, 0);
			break;
		case 9:
			items = StepCountDao.getInstance(context).listByPeriod(2, 1);
			break;
		case 10:
			items = StepCountDao.getInstance(context).listByPeriod(2, 2);
			break;
		case 3:
			items = TemperatureDao.getInstance(context).listByRange(2);
			break;
		case 4:
			items = WeightDao.getInstance(context).listByPeriod(2);
			break;
			
		}
	
		return items;
	}
	
	/**
	 * 构建一个检查请求
	 * @param context 应用上下文
	 * @param cellItem 列表项，按其 itemType 构建
	 * @return 检查请求；所需记录不是唯一一条时为 null
	 */
	@SuppressWarnings("null")
	public SuggestRequest buildCheckRequest(Context context, ListItem cellItem){
		// Each case sets checkType to a fixed code and writes checkCondition and checkData as JSON
		// strings. Every case puts sex from getGenderCode and age as a string into the condition.
		SuggestRequest request = new SuggestRequest();
		
		JSONObject jsonCondition = new JSONObject();
		JSONObject jsonData = new JSONObject();
		// The last walk is loaded for every item type, but only the walk, sitting and sleep cases
		// read it.
		Walk walk = getLatestWalk(context);
		switch(cellItem.itemType){
		case ITEM_WALK:
			if (walk == null){
				return null;
			}
			request.checkType = 27;
			
			// Any JSONException is swallowed, here and in the other cases, so the request is still
			// returned with whatever keys were put before the failure.
			try {
				jsonCondition.put("sex", getGenderCode());
				jsonCondition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
				// Numbers become strings by concatenation with "", so the data JSON holds only
				// string values.
				jsonData.put("stepCounts", "" + StepUtil.totalSteps(walk.getSteps()));
				jsonData.put("calories", "" + WalkStatistics.getCalories(walk));
				jsonData.put("distances", "" + WalkStatistics.getDistance(walk));
			} catch (JSONException e) {
			}
			
			request.checkCondition = jsonCondition.toString();
			request.checkData = jsonData.toString();
			
			break;
			
		case ITEM_EXERCISE:
		{
			Exercise value;
			
			items = loadItems(context, 1);
			// This case, like each stored-record case below it, needs exactly one loaded record;
			// zero or several records return null instead of a request.
			if (items == null || items.size() != 1){
				return null;
			}
			else{
				value = (Exercise) items.get(0);
				// Only exerciseType is used; checkData carries an empty data field.
				request.checkType = this.toCheckType(value.exerciseType);
				
				try {
					jsonCondition.put("sex", getGenderCode());
					jsonCondition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
					jsonData.put("data", "");
				} catch (JSONException e) {
				}
				
				request.checkCondition = jsonCondition.toString();
				request.checkData = jsonData.toString();			
			}
			break;
			}
			
		case ITEM_WEIGHT:
		{
			Weight value;
			items = loadItems(context, 4);
			
			if (items == null || items.size() != 1){
				return null;
			}
			else{
				value = (Weight) items.get(0);
			}
			request.checkType = 21;
			try {
				jsonCondition.put("sex", getGenderCode());
				jsonCondition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
				// Height is divided by 100 as a float, so 175 becomes "1.75".
				jsonData.put("height", String.valueOf(HlthCtrApplication.currentMember.height / 100f));
				jsonData.put("weight", String.valueOf(value.weight));
			} catch (JSONException e) {
			}
			
			request.checkCondition = jsonCondition.toString();
			request.checkData = jsonData.toString();			
		}
			break;
		case ITEM_TEMPERATURE:
		{
			BodyTemp value;
			items = loadItems(context, 3);
			if (items == null || items.size() != 1){
				return null;
			}
			else{
				value = (BodyTemp) items.get(0);
			}
			request.checkType = 24;
			try {
				jsonCondition.put("sex", getGenderCode());
				jsonCondition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
				jsonData.put("data", String.valueOf(value.tempValue));
			}
			catch (JSONException e) {
			}
			request.checkCondition = jsonCondition.toString();
			request.checkData = jsonData.toString();			
		}
			break;
			
		case ITEM_BLOOD_PRESSURE:
		{
			BpHeart value;
			items = loadItems(context, 2);
			if (items == null || items.size() != 1){
				return null;
			}
			else{
				value = (BpHeart) items.get(0);
			}
			request.checkType = 22;
			try {
				jsonCondition.put("sex", getGenderCode());
				jsonCondition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
				jsonData.put("sbp", String.valueOf(value.sbp));
				jsonData.put("dbp", String.valueOf(value.dbp));
				
			} catch (JSONException e) {
			}
			
			request.checkCondition = jsonCondition.toString();
			request.checkData = jsonData.toString();			
		}
			break;
			
		case ITEM_GLUCOSE:
		{
			Glucose value;
			items = loadItems(context, 5);
			if (items == null || items.size() != 1){
				return null;
			}
			else{
				value = (Glucose) items.get(0);
			}
			request.checkType = 23;
			try {
				jsonCondition.put("sex", getGenderCode());
				jsonCondition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
				// Besides the reading, the glucose case sends the limosis and diabetes fields as
				// strings.
				jsonData.put("data", String.valueOf(value.glucose));
				jsonData.put("limosis", String.valueOf(value.limosis));
				jsonData.put("diabetes", String.valueOf(value.diabetes));
			} catch (JSONException e) {
			}
			
			request.checkCondition = jsonCondition.toString();
			request.checkData = jsonData.toString();			
		}
			break;
			
		case ITEM_HEART_RATE:
		{	
			BpHeart value;
			items = loadItems(context, 6);
			if (items == null || items.size() != 1){
				return null;
			}
			else{
				value = (BpHeart) items.get(0);
			}
			request.checkType = 19;
			try {
				jsonCondition.put("sex", getGenderCode());
				jsonCondition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
				// Heart rate reads heartRate from the same BpHeart record type that blood pressure
				// uses.
				jsonData.put("data", String.valueOf(value.heartRate));
			} catch (JSONException e) {
			}
			
			request.checkCondition = jsonCondition.toString();
			request.checkData = jsonData.toString();			
		}
			break;
			
		case ITEM_FAT:
		{	
			BodyFat value;
			items = loadItems(context, 7);
			if (items == null || items.size() != 1){
				return null;
			}
			else{
				value = (BodyFat) items.get(0);
			}
			request.checkType = 20;
			try {
				jsonCondition.put("sex", getGenderCode());
				jsonCondition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
				jsonData.put("data", String.valueOf(value.fatRatio));
			} catch (JSONException e) {
			}
			
			request.checkCondition = jsonCondition.toString();
			request.checkData = jsonData.toString();			
		}
			break;
			
			
		case ITEM_SITTING:
		{		
			// Sitting and sleep derive their data from walk rather than from loadItems, so no
			// single-record check applies.
			request.checkType = 25;
			try {
				
				jsonCondition.put("sex", getGenderCode());
				jsonCondition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
				jsonData.put("counts", "" + WalkStatistics.getRestCount(walk));
				
				// times is the sum of every rest span length multiplied by 60; spans of length 3
				// and 5 give (3+5)*60 = 480.
				List<Span> spans = WalkStatistics.getRestSpans(walk);
				int length = 0;
				for (int i = 0; i < spans.size(); i++){
					length += spans.get(i).length()*60;
				}

				jsonData.put("times", "" + length);
			} catch (JSONException e) {
			}
			
			request.checkCondition = jsonCondition.toString();
			request.checkData = jsonData.toString();			
		}	
			break;
			
		case ITEM_SLEEP:
		{	
			request.checkType = 26;
			
			// Sleeping time is split into whole hours and leftover minutes, then recombined as
			// total minutes: 5,400,000 gives 1 hour and 30 minutes, sent as 90.
			int hours = (int)(WalkStatistics.getSleepingTime(walk) /(60*60* 1000));
			int minutes = (int)((WalkStatistics.getSleepingTime(walk) /(60* 1000)) % 60);
			
			try {
				
				jsonCondition.put("sex", getGenderCode());
				jsonCondition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
				jsonData.put("data", "" + (hours * 60 + minutes));
			} catch (JSONException e) {
			}
			
			request.checkCondition = jsonCondition.toString();
			request.checkData = jsonData.toString();			
		}
			break;
		}
		
		// An item type outside the ten constants reaches this point with none of the fields that
		// the cases fill.
		return request;
	}	

}
