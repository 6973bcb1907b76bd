/*
 * Two-column drop-down picker built on PickerDialog's rootList and childList. showAsDropDown
 * fetches the group column from the subclass. When setSelection stored a valid group, it also
 * shows that group's items with the stored item marked. Tapping a group rebuilds the item column
 * for it with nothing marked. Tapping an item records it, reports the group and item positions to
 * the PickerResultListener and dismisses the picker.
 */
package com.ralsadex.mhs.phone.ui.combo;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.ui.combo.options.OptionsBase;
import com.ralsadex.mhs.phone.ui.picker.PickerDialog;

/**
 * A two-column picker whose columns a subclass provides: the groups (getRootOptions) and the
 * items of a group (getChildOptions). Picking an item tells the listener and closes the picker.
 */
public abstract class ComboAdapterBase extends PickerDialog {

	public interface PickerResultListener {
		void onPickerResult(PickerDialog dialog, int groupIndex, int childIndex);
	}

	private PickerResultListener callback;
	private int groupIndex = -1;
	private int childIndex = -1;
	private OptionsBase rootOptions;
	private OptionsBase childOptions;

	public ComboAdapterBase(Context context) {
		super(context);
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// -1 leaves no item marked in the newly shown group; childIndex keeps its old
				// value until an item is tapped.
				showGroup(position, -1);
			}
		});
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The reported pair is the last tapped or restored group plus this position, e.g.
				// group 1, item 3.
				childIndex = position;
				if (callback != null) {
					callback.onPickerResult(ComboAdapterBase.this, groupIndex, childIndex);
				}
				dismiss();
			}
		});
	}

	protected abstract OptionsBase getRootOptions();

	protected abstract OptionsBase getChildOptions(int rootIndex);

	public void setCallback(PickerResultListener callback) {
		this.callback = callback;
	}

	/** The group and item marked when the picker opens (-1: none). */
	public void setSelection(int groupIndex, int childIndex) {
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
	}

	private void showGroup(int group, int child) {
		groupIndex = group;
		rootOptions.setSelected(group);
		// The item adapter is rebuilt from the subclass on every group change, so the right column
		// always matches the group just chosen.
		childOptions = getChildOptions(group);
		childOptions.setSelected(child);
		childList.setAdapter(childOptions);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// Group options are fetched again on each opening, so a change in the subclass's data
		// shows the next time the picker opens.
		rootOptions = getRootOptions();
		rootList.setAdapter(rootOptions);
		// An out-of-range stored group, e.g. 3 with only 2 groups, is ignored: no group is marked
		// and the item column is not set here.
		if (groupIndex >= 0 && groupIndex < rootOptions.getCount()) {
			showGroup(groupIndex, childIndex);
			rootList.setSelection(groupIndex);
		}
		super.showAsDropDown(anchor, xoff, yoff);
	}
}
