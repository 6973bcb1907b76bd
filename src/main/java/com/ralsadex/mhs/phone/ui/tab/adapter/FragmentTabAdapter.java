package com.ralsadex.mhs.phone.ui.tab.adapter;

import android.app.Fragment;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs of a tabbed page (ui.fragment.OrderListFragment): how many, their titles, the page
 * Fragment of each, and the look of a tab.
 */
public abstract class FragmentTabAdapter {

	public abstract int getCount();

	public abstract String getTabTitle(int index);

	/** The page of tab index; made once, when the tab is first shown. */
	public abstract Fragment createFragment(Context context, int index);

	/** The view of a tab: its title, centred. */
	protected View createTabView(Context context, String title) {
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		return tv;
	}

	/** How a tab sits in the tab bar: by default the tabs share its width. */
	public LinearLayout.LayoutParams createLayoutParams() {
		return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
	}

	public View getTabView(Context context, int index) {
		return createTabView(context, getTabTitle(index));
	}
}
