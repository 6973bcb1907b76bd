package com.ralsadex.mhs.phone.ui;

/**
 * TitleBarHelper under the name some chat pages use.
 */
public class TitleBar extends TitleBarHelper {

	private TitleBar() {
		super(null);
	}
}
