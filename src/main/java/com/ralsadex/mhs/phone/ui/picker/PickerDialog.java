/*
 * Builds a full-width, fixed-height popup holding two equal-width ListViews side by side.
 * Subclasses reach them through rootList and childList to fill in the groups and their items.
 */
package com.ralsadex.mhs.phone.ui.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down of two columns (groups on the left, their items on the right) shown under a view.
 */
public class PickerDialog extends PopupWindow {

	protected final Context context;
	protected final ListView rootList;
	protected final ListView childList;

	public PickerDialog(Context context) {
		super(context);
		this.context = context;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setBackgroundColor(0xFFFFFFFF);
		rootList = new ListView(context);
		childList = new ListView(context);
		// Zero width with weight 1 on both lists splits the row in half.
		content.addView(rootList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		content.addView(childList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		setContentView(content);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// 320 dp converted to pixels, e.g. 640 px at density 2.
		setHeight((int) (320 * context.getResources().getDisplayMetrics().density));
		setFocusable(true);
		setOutsideTouchable(true);
		// A background set together with outside-touchable lets a touch outside the popup close
		// it.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}
}
