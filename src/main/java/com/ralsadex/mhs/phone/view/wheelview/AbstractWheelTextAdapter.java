/*
 * Turns wheel item indexes into text rows: a subclass supplies getItemsCount and getItemText, and
 * getItem builds or reuses a row, fills it and colours it. A row is inflated from itemResource
 * when one is set; otherwise a centred, padded TextView is made in code. The text view inside the
 * row is found by itemTextResource, or is the row itself. The setters only store values, so they
 * affect rows built or rebound after the call.
 */
package com.ralsadex.mhs.phone.view.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items showing text: a TextView, or the view itemTextResource of the layout itemResource.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected final Context context;
	protected int itemResource;
	protected int itemTextResource;
	/**
	 * The default text colour is an opaque ARGB int. centerTextColor stays 0 until it is set, and
	 * getItem reads 0 as no centre colour.
	 */
	protected int textColor = 0xFF585858;
	protected int textSize = 18;
	protected int centerTextColor;
	/**
	 * -1 matches no index, so no row gets the centre colour until setSelectedIndex is called.
	 */
	protected int selectedIndex = -1;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** The text of item index. */
	public abstract CharSequence getItemText(int index);

	public void setItemResource(int layoutRes) {
		itemResource = layoutRes;
	}

	public void setItemTextResource(int textViewId) {
		itemTextResource = textViewId;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setItemTextColor(int color) {
		setTextColor(color);
	}

	public void setTextColorResource(int colorRes) {
		setTextColor(context.getResources().getColor(colorRes));
	}

	public void setItemLayout(int layoutRes) {
		setItemResource(layoutRes);
	}

	public void setItemTextId(int textViewId) {
		setItemTextResource(textViewId);
	}

	/** Colour (resource) of the selected item's text; see setSelectedIndex. */
	public void setCenterTextColor(int colorRes) {
		centerTextColor = context.getResources().getColor(colorRes);
	}

	/** The item shown in the centre colour. */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	/** Text size in sp. */
	public void setTextSize(int size) {
		textSize = size;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give null instead of a view; with 5 items, index 5 returns null.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			if (itemResource != 0) {
				view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			} else {
				TextView tv = new TextView(context);
				tv.setGravity(android.view.Gravity.CENTER);
				tv.setPadding(0, 6, 0, 6);
				view = tv;
			}
		}
		// With no text id, only a row that is itself a TextView gets text, so an inflated layout
		// without itemTextResource is returned unfilled.
		TextView text = itemTextResource != 0 ? (TextView) view.findViewById(itemTextResource)
				: (view instanceof TextView ? (TextView) view : null);
		if (text != null) {
			text.setText(getItemText(index));
			// Because 0 means unset, a centre colour of 0 (transparent black) falls back to
			// textColor.
			text.setTextColor(index == selectedIndex && centerTextColor != 0 ? centerTextColor : textColor);
			// The size is applied only to rows built in code, so an inflated layout keeps its own
			// size. TextView.setTextSize(float) takes sp.
			if (itemResource == 0) {
				text.setTextSize(textSize);
			}
		}
		return view;
	}
}
