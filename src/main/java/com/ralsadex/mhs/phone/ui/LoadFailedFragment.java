/*
 * Shows an error message inside a given container of an activity and can remove itself again. The
 * message is stored before the fragment is added, so onCreateView can put it into tvLoadFail. With
 * no message, the layout's own text stays.
 */
package com.ralsadex.mhs.phone.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.mhs.phone.utilities.R;

public class LoadFailedFragment extends Fragment {
    String message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_load_failed, container, false);
        showMessage(rootView);
        return rootView;
    }

    private void showMessage(View rootView) {
        if (this.message != null) {
            ((TextView) rootView.findViewById(R.id.tvLoadFail)).setText(this.message);
        }
    }

    public void showWithResId(Activity activity, int ctnId, int msgId) {
        showInContainer(activity, ctnId, activity.getResources().getString(msgId));
    }

    public void showInContainer(Activity activity, int ctnId, String msg) {
        // Adding is skipped while the fragment is already attached, so a second call neither adds
        // it twice nor changes the message shown.
        if (!isAdded()) {
            try {
                this.message = msg;
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.add(ctnId, this);
                transaction.commit();
            } catch (Exception e) {
            }
        }
    }

    public void removeFromActivity(Activity activity) {
        // Any exception from building or committing the transaction is swallowed, so a failed
        // removal leaves the fragment in place without a report.
        try {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        } catch (Exception e) {
        }
    }
}
