package com.ralsadex.mhs.phone.ui.combo.options;

import android.content.Context;

import java.util.List;

/**
 * The first (left) column of a picker: groups.
 */
public class RootOptions extends OptionsBase {

	public RootOptions(Context context, List<String> items) {
		super(context, items);
	}
}
