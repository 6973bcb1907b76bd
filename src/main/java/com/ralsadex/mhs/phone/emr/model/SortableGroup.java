/*
 * A keyed group of items with a label, rank, count and selection flag, whose natural order puts
 * groups in descending key order.
 */
package com.ralsadex.mhs.phone.emr.model;

import java.util.ArrayList;

/**
 * <p>
 * 用于分组对象列表, 同时可按键(key)排序
 * 
 */
public class SortableGroup<T> implements Comparable {

    /**
     * 此分组中的条目
     */
	private ArrayList<T> items = null;
    
    /**
     * 用于排序的分组键
     */
    private String key      = ""; 
    
    /**
     * <p>
     * 分组对外显示的标签
     */
    private String label    = ""; 
    
    /**
     * 排序后的顺序
     */
    private int rank = 0;

    /**
     * <p>Description: 条目总数</p>
     */
    private int count = 0;

    /**
     * <p>
     * 分组是否为选择状态
     */
    private boolean selected = false;

    /**
     * <p>根据key排序</p>
     */
    @Override
	public int compareTo(Object another) {
        return this.compareByKey((SortableGroup<T>) another);
    }
	
	/**
	 * <p>根据key比较, 结果为按key降序排列</p>
	 */
	public int compareByKey(SortableGroup<T> another) {
		// Negates String.compareTo, so larger keys come first: "b" against "a" gives 1, negated to
		// -1, so "b" sorts before "a". A null key on either side throws.
		return this.key.compareTo(another.getKey()) * -1;
	}
	
    public void addItem(T item) {
        // The list is created on the first add, so getItems returns null until addItem or setItems
        // is called.
        if (items == null) {
            items = new ArrayList<T>();
        }
        items.add(item);
    }
    
    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Stores the given list itself, so later addItem calls append to the caller's list.
     */
    public void setItems(ArrayList<T> listItems) {
        this.items = listItems;
    }
	
	public String getKey() {
        return key;
    }

    public void setKey(String dataKey) {
        this.key = dataKey;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCount() {
        return count;
    }

    /**
     * Set independently; addItem and setItems do not change it.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
