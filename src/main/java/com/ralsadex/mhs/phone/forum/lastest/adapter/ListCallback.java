package com.ralsadex.mhs.phone.forum.lastest.adapter;

/**
 * The adapter side of a drag-sorted list: moves an item, saves the order, hides the dragged row.
 */
public interface ListCallback {
    public void saveOrder();

    public void moveItem(int from, int to);

    public void setHiddenPosition(int position);
}
