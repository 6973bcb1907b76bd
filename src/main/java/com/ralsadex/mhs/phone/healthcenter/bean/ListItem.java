/*
 * List entry with an order number, type, name and selection flag, plus one attached object or a
 * list of them. Serializing an entry also needs those attached values to be serializable.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 列表项数据。
 */
public class ListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	// 项次
	public int listOrder = 1;
	// 项目类型
	public int itemType = 0;
	// 项目名称
	public String itemName = "";
	// 是否选中
	public boolean isSelected = false;

	// 项目关联数据对象
	public Object obj;
	// 项目关联数据对象，可能是一组
	public List<?> mDBValues;

}
