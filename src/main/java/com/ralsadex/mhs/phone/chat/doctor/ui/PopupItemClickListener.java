package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A group picked in the popup: its name shows on the right of the title, the EMR page takes its
 * consultation, and the popup closes.
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final TabbedChatFragment fragment;

    PopupItemClickListener(TabbedChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConsultApi.ConsultListResult.ConsultGroupInfo group = fragment.popupAdapter.groups[position];
        fragment.titleBar.setRightText("" + group.name);
        fragment.setEmrIds(fragment.patientId, group.id);
        fragment.refreshEmrFragment();
        fragment.popupWindow.dismiss();
    }
}
