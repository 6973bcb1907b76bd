/*
 * Shows and removes the quick-reply panel: a ListView of the R.array.clinic_quick_replies strings,
 * added into a container view of the activity. One static field holds the current panel. show
 * removes any earlier panel first, so only one is tracked at a time, and dismiss and hide take it
 * out of its parent. A tapped row passes its string to the ReplyListener given to show.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralsadex.mhs.phone.chat.R;

/**
 * The doctor chat's quick-reply panel: the common replies (R.array.clinic_quick_replies) shown in a
 * container of the chat screen; a tap hands the reply to the listener.
 */
final class LoginChecker {

    /** Gets the quick reply the doctor tapped. */
    interface ReplyListener {
        void onReply(String reply);
    }

    /**
     * Null when no panel is shown. It is shared across every screen that uses this class.
     */
    private static View panel;

    private LoginChecker() {
    }

    static boolean isShowing() {
        return panel != null && panel.getParent() != null;
    }

    static void show(Activity activity, int containerId, final ReplyListener listener) {
        // Removing first makes a second show replace the panel rather than stack a second list.
        dismiss(activity);
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        // An unknown container id leaves no panel at all, since the earlier one is already gone.
        if (container == null) {
            return;
        }
        ListView list = new ListView(activity);
        list.setBackgroundResource(android.R.color.background_light);
        final String[] replies = activity.getResources().getStringArray(R.array.clinic_quick_replies);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, replies));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // replies is the same array the adapter shows, so position indexes it directly.
                listener.onReply(replies[position]);
            }
        });
        container.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        panel = list;
    }

    static void dismiss(Activity activity) {
        if (panel != null && panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        // Cleared even when the view had no parent, so isShowing turns false afterwards.
        panel = null;
    }

    static void hide(Activity activity) {
        dismiss(activity);
    }
}
