/*
 * Dialog button handler that takes no action; SwitchCheckedListener passes it as the OK handler of
 * the unsupported-sensor notice.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

class DialogNoOpClickListener implements DialogInterface.OnClickListener{

	final SwitchCheckedListener parentListener;

	DialogNoOpClickListener(SwitchCheckedListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 什么也不做
	}
}
