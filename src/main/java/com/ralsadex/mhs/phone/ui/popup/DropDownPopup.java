/*
 * Wraps a single-choice ListView in a PopupWindow. The row click handler dismisses the popup
 * first, then forwards the click to the listener last given to setOnItemClickListener. show sizes
 * the popup to its anchor before dropping it down.
 */
package com.ralsadex.mhs.phone.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A list dropping down under a view; choosing a row tells the listener and closes the list.
 */
public class DropDownPopup extends PopupWindow {

	private final ListView list;
	/**
	 * May stay null; a row click then only closes the popup.
	 */
	private AdapterView.OnItemClickListener listener;

	public DropDownPopup(Context context, ListAdapter adapter) {
		super(context);
		list = new ListView(context);
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
		setContentView(list);
		setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setSelection(int position) {
		// Marks the row as checked for single-choice display and scrolls it into view.
		list.setItemChecked(position, true);
		list.setSelection(position);
	}

	/** Shows the list under anchor, as wide as it. */
	public void show(View anchor) {
		// Width is read at show time, so the anchor must already be laid out; a zero-width anchor
		// gives a zero-width popup.
		setWidth(anchor.getWidth());
		showAsDropDown(anchor);
	}
}
