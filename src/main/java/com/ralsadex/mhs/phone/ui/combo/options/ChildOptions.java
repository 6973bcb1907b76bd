package com.ralsadex.mhs.phone.ui.combo.options;

import android.content.Context;

import java.util.List;

/**
 * The second (right) column of a picker: the items of the chosen group.
 */
public class ChildOptions extends OptionsBase {

	public ChildOptions(Context context, List<String> items) {
		super(context, items);
	}

	@Override
	protected int backgroundColor(boolean isSelected) {
		return 0xFFFFFFFF;
	}
}
