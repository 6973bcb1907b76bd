package com.ralsadex.mhs.phone;

import android.view.View;

/**
 * A click on a tab of the main screen shows that tab's page (tab i is page i) and highlights the
 * tab.
 */
class TabClickListener implements View.OnClickListener {

	private static final int[] TAB_IDS = {R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};

	final MainActivity activity;

	TabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				// Switching pages tells MainPageChangeListener, which resumes the page; the tab
				// highlight is set here too for a click on the page already shown.
				activity.viewPager.setCurrentItem(i, false);
				activity.updateTabs(i);
				activity.selectedTab = i;
				return;
			}
		}
	}
}
