/*
 * List view that always measures to the full height of its rows, whatever height the parent
 * offers, so it does not scroll by itself and can sit inside a scroll view.
 */
package com.ralsadex.mhs.phone.emr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DynHeightListViewEx extends ListView {

    public DynHeightListViewEx(Context context) {
        super(context);
    }

    public DynHeightListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynHeightListViewEx(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's spec outright with the largest AT_MOST size a MeasureSpec allows.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
