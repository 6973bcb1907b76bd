package com.ralsadex.mhs.phone.ui;

/**
 * TitleBarHelper under the name some user-center pages use.
 */
public class TitleBarUtils extends TitleBarHelper {

	private TitleBarUtils() {
		super(null);
	}
}
