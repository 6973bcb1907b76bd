/*
 * Lists RecordEntry rows whose control depends on the inherited mode: 1 shows a radio for single
 * choice, 2 a checkbox for multiple choice, and 3 a long-click listener and delete icon. Selection
 * lives in package fields shared with CheckedChangeListener and ClickListener: selectedView and
 * selectedItem for mode 1, and checkedItems keyed by entry id for mode 2. getView restores each
 * recycled row's checked state from these fields with the change listener detached, then
 * reattaches it.
 */
package com.ralsadex.mhs.phone.emr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.model.RecordEntry;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectableListAdapter extends EmrBaseAdapter {

    private String logTag = SelectableListAdapter.class.getSimpleName();

    View selectedView;
    RecordEntry selectedItem;

    /**
     * Attached to each new row so a tap anywhere on it toggles the checkbox before reaching the
     * adapter's own clickListener.
     */
    private View.OnClickListener clickListener2 = new ClickListener(this);

    /**
     * A duplicate id overwrites the earlier entry.
     */
    HashMap<Integer, RecordEntry> checkedItems = new HashMap<Integer, RecordEntry>(); // For checkboxes.

    public SelectableListAdapter(Context context) {
        super(context);

        checkedChangeListener = new CheckedChangeListener(this);
    }


    /**
     * A null list leaves the current set untouched. notifyDataSetChanged clears this map, so
     * entries set here and then followed by that call are lost.
     */
    public void setCheckedItems(List<RecordEntry> items) {
        if (items != null) {
            checkedItems.clear();
            for (RecordEntry r : items) {
                checkedItems.put(r.getId(), r);
            }
        }
    }

    /**
     * Returns a new list in HashMap order, not in the order the items were added.
     */
    public List<RecordEntry> getSelectedItems() {
        return new ArrayList<RecordEntry>(checkedItems.values());
    }

    public RecordEntry getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every refresh drops the multiple-choice set, while the mode 1 selection is kept.
        if (checkedItems != null) {
            checkedItems.clear();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            ViewGroup row = (ViewGroup) inflater.inflate(R.layout.list_item_plain, null);
            row.setOnClickListener(clickListener2);

            // Only the control for the mode in effect at inflation is looked up, so the other
            // holder fields stay null and mode must not change once rows exist.
            holder = new ViewHolder();
            // 1: single choice, 2: multiple choice, 3: editable.
            switch (mode) {
                case 1:
                    holder.radioButton = (RadioButton) row.findViewById(R.id.ls_item_opt_radio);
                    holder.radioButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.checkBox = (CheckBox) row.findViewById(R.id.ls_item_opt_chkbox);
                    ThemeManager.applyCheckBoxStyle(context, holder.checkBox);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    row.setOnLongClickListener(longClickListener);
                    holder.deleteView = (ImageView) row.findViewById(R.id.ls_item_img_delete);
                    break;

            }

            holder.labelView = (TextView) row.findViewById(R.id.txt_item_label);
            row.setTag(holder);

            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecordEntry info = (RecordEntry) getItem(position);

        holder.labelView.setText(info.getName());

        switch (mode) {
            case 1:
                holder.radioButton.setTag(info);
                holder.radioButton.setOnCheckedChangeListener(null);
                holder.radioButton.setChecked(false);
                // Compares by id, so a different RecordEntry object with the same id still counts
                // as selected.
                if (SelectableListAdapter.this.selectedItem != null && SelectableListAdapter.this.selectedItem.getId() == info.getId()) {
                    holder.radioButton.setChecked(true);
                }
                holder.radioButton.setOnCheckedChangeListener(checkedChangeListener);
                break;
            case 2:
                holder.checkBox.setTag(info);
                // Detaching first keeps the restore from firing CheckedChangeListener. A recycled
                // checked row now bound to entry 8, already tagged above, would otherwise remove 8
                // from checkedItems on setChecked(false) and then show it unchecked.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(false);
                if (checkedItems != null && checkedItems.containsKey(info.getId())) {
                    holder.checkBox.setChecked(true);
                }
                holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
                break;
            case 3:
                holder.deleteView.setTag(info);
                break;
            default:
                break;
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView labelView;
        public RadioButton radioButton;
        public CheckBox checkBox;
        public ImageView deleteView;

    }
}
