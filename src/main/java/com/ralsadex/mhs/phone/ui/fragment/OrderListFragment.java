/*
 * Tabbed page built in code: a row of tab views from a FragmentTabAdapter, a thin divider, and a
 * content frame where the pages live as child fragments. setAdapter must come before the view is
 * made, since onCreateView builds the tabs only then. Selecting a tab recolours the tabs. In one
 * transaction it also hides the other pages already made and either shows the chosen page or
 * creates and adds it. Pages stay in the pages array, so switching back keeps their state.
 */
package com.ralsadex.mhs.phone.ui.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.tab.adapter.FragmentTabAdapter;

/**
 * A tabbed page: a bar of tabs from a FragmentTabAdapter above the page of the chosen tab. Pages
 * are made when first shown and kept while the tabbed page lives.
 */
public class OrderListFragment extends Fragment {

	private FragmentTabAdapter adapter;
	private int currentIndex;
	private LinearLayout tabBar;
	/**
	 * One slot per tab, sized when the adapter is set; a slot stays null until that tab is first
	 * chosen, or when the adapter returns no page for it.
	 */
	private Fragment[] pages;

	public void setAdapter(FragmentTabAdapter adapter) {
		this.adapter = adapter;
		pages = adapter == null ? null : new Fragment[adapter.getCount()];
	}

	public void setTabsAdapter(FragmentTabAdapter adapter) {
		setAdapter(adapter);
	}

	public FragmentTabAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/** Shows tab index (now, or when the view is made). */
	public void setCurrentIndex(int index) {
		currentIndex = index;
		// Before the view exists only the index is stored; onViewCreated shows it later.
		if (tabBar != null) {
			select(index);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context ctx = inflater.getContext();
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		tabBar = new LinearLayout(ctx);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		int barHeight = (int) (44 * ctx.getResources().getDisplayMetrics().density);
		root.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
		View line = new View(ctx);
		line.setBackgroundColor(0xFFDDDDDD);
		// A 1 px divider below the tab bar.
		root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		FrameLayout content = new FrameLayout(ctx);
		content.setId(R.id.tab_content);
		// Height 0 with weight 1 lets the content frame take all the height left under the bar and
		// divider.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View tab = adapter.getTabView(ctx, i);
				final int index = i;
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						select(index);
					}
				});
				tabBar.addView(tab, adapter.createLayoutParams());
			}
		}
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (adapter != null && adapter.getCount() > 0) {
			// Clamps the stored index to the tabs, e.g. 5 with 3 tabs shows tab 2 and -1 shows tab
			// 0.
			select(Math.max(0, Math.min(currentIndex, adapter.getCount() - 1)));
		}
	}

	private void select(int index) {
		// Out-of-range indexes, and calls while no Activity is attached, are ignored.
		if (adapter == null || index < 0 || index >= adapter.getCount() || getActivity() == null) {
			return;
		}
		currentIndex = index;
		// The theme colour named title_bar_bg, with 0xFF1E88E5 passed as the fallback.
		int selectedColor = ThemeManager.getColor(getActivity(), "title_bar_bg", 0xFF1E88E5);
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			View tab = tabBar.getChildAt(i);
			tab.setSelected(i == index);
			if (tab instanceof TextView) {
				((TextView) tab).setTextColor(i == index ? selectedColor : 0xFF757575);
			}
		}
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			if (i != index && pages[i] != null) {
				ft.hide(pages[i]);
			}
		}
		// A null result from createFragment leaves the slot null, so the next selection of this
		// tab asks the adapter again.
		if (pages[index] == null) {
			pages[index] = adapter.createFragment(getActivity(), index);
			if (pages[index] != null) {
				ft.add(R.id.tab_content, pages[index]);
			}
		} else {
			ft.show(pages[index]);
		}
		// Allowing state loss lets a tap commit even after the Activity has saved its state; such
		// a change may be lost if the Activity is recreated.
		ft.commitAllowingStateLoss();
	}
}
