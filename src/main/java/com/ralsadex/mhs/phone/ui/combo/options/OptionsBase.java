/*
 * List adapter for one picker column. It shows each string as a padded text row and colours the
 * row at the selected position differently. Subclasses override backgroundColor or textColor to
 * change that look.
 */
package com.ralsadex.mhs.phone.ui.combo.options;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The labels of one column of a picker; the selected one is marked.
 */
public class OptionsBase extends BaseAdapter {

	protected final Context context;
	protected final List<String> items;
	/**
	 * -1 marks no row; any position outside the list likewise matches no row.
	 */
	protected int selected = -1;

	public OptionsBase(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	public void setSelected(int index) {
		selected = index;
		// Redraws the rows so both the old and the new marked row change colour.
		notifyDataSetChanged();
	}

	public int getSelected() {
		return selected;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty column.
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Colours of a row: normal and selected background, text. */
	protected int backgroundColor(boolean isSelected) {
		return isSelected ? 0xFFFFFFFF : 0xFFF5F5F5;
	}

	protected int textColor(boolean isSelected) {
		return isSelected ? 0xFF1E88E5 : 0xFF424242;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row only when it is a TextView. Padding, size, text and colours are
		// all set again because a reused row keeps the previous position's values.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 12 dp converted to pixels, e.g. 24 px at density 2.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setText(getItem(position));
		boolean isSelected = position == selected;
		tv.setBackgroundColor(backgroundColor(isSelected));
		tv.setTextColor(textColor(isSelected));
		return tv;
	}
}
