package com.ralsadex.mhs.phone.ui;

import com.ralsadex.mhs.phone.R;

/**
 * OnlineWebViewer with the blue title bar (pages of partners, e.g. ads).
 */
public class OnlineWebViewerBlue extends OnlineWebViewer {

	@Override
	public void applyTheme() {
		android.view.View bar = findViewById(R.id.title_bar);
		if (bar != null) {
			bar.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_blue));
		}
	}
}
