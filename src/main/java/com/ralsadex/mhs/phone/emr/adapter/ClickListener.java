/*
 * Row click handler that flips the row's checkbox when its ViewHolder has one, which fires the
 * checkbox's own change listener, then forwards the click to the owner's clickListener if one is
 * set.
 */
package com.ralsadex.mhs.phone.emr.adapter;

import android.view.View;

class ClickListener implements View.OnClickListener {

    final SelectableListAdapter owner;

    ClickListener(final SelectableListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        SelectableListAdapter.ViewHolder holder = (SelectableListAdapter.ViewHolder) view.getTag();
        if (holder != null && holder.checkBox != null) {
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
        }

        if (owner.clickListener != null) {
            owner.clickListener.onClick(view);
        }
    }
}
