/*
 * Serializable search state carried between the body map pages as an intent extra. It holds the
 * patient's sex (null for none, true for male, false for female, as PanelClickListener sets it)
 * and age, the body part, and the chosen main symptom. It also holds the related symptoms from the
 * diagnosis response and the checked symptoms keyed by id.
 */
package com.ralsadex.mhs.phone.bodymap;

import com.ralsadex.mhs.phone.db.bean.SymptomBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SymptomQuery implements Serializable {
	private static final long serialVersionUID = 8308089795207640260L;

	/**
	 * 性别
	 */
	public Boolean sex;
	
	/**
	 * 年龄 
	 */
	public Integer age;
	
	/**
	 * 部位
	 */
	public String part;
	
	/**
	 * 部位ID 
	 */
	public Long partId;
	
	/**
	 * 主症 
	 */
	public String mainSymptom;
	
	/**
	 * 主症ID 
	 */
	public Long mainSymptomId;
	
	/**
	 * 副症状
	 */
	public ArrayList<SymptomBean> subSymptomList;
	
	/**
	 * 勾选症状列表 
	 */
	public HashMap<Long, SymptomBean> checkMap;
	
	/**
	 * 构建症状选择键
	 */
	public String buildSelectionKey() {
		// The key is the main symptom id followed by each checked id, separated by commas.
		// Example: main 12 with checked 5 and 9 gives "12,5,9"; the checked ids follow HashMap
		// iteration order, not the order of clicks.
		StringBuffer sb = new StringBuffer();
		// StringBuffer writes a null mainSymptomId as the text "null".
		sb.append(this.mainSymptomId);
		if (this.checkMap != null && this.checkMap.size() > 0) {
			for (Long sid : this.checkMap.keySet()) {
				sb.append(",");
				sb.append(sid);
			}
		}
		return sb.toString();
	}
	
	public Boolean getSex() {
		return sex;
	}
	public void setSex(Boolean sex) {
		this.sex = sex;
	}
	public Integer getAge() {
		return age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public String getPart() {
		return part;
	}
	public void setPart(String part) {
		this.part = part;
	}
	public Long getPartId() {
		return partId;
	}
	public void setPartId(Long partId) {
		this.partId = partId;
	}
	public String getMainSymptom() {
		return mainSymptom;
	}
	public void setMainSymptom(String mainSymptom) {
		this.mainSymptom = mainSymptom;
	}
	public Long getMainSymptomId() {
		return mainSymptomId;
	}
	public void setMainSymptomId(Long mainSymptomId) {
		this.mainSymptomId = mainSymptomId;
	}
	public ArrayList<SymptomBean> getSubSymptomList() {
		return subSymptomList;
	}
	public void setSubSymptomList(ArrayList<SymptomBean> subSymptomList) {
		this.subSymptomList = subSymptomList;
	}
}
