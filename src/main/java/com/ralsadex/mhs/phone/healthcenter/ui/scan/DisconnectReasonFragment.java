/*
 * Shows a screen explaining why a device connection failed. ShowDisconnectReasonClick pushes it
 * onto the back stack. Touching its root view or tapping its cancel view pops the fragment back
 * stack to close it.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.healthcenter.R;

/**
* @ClassName: DisconnectReasonFragment
* @Description: 连接失败原因
*/
public class DisconnectReasonFragment extends PhoneFragment {

    /**
     * An empty public constructor lets the framework recreate the fragment.
     */
    public DisconnectReasonFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        View rootView = inflater.inflate(R.layout.frg_why_device_discnnect, container, false);
        // Any finger-down on the root view closes the screen.
        rootView.setOnTouchListener(new BackOnTouchListener(this));

        rootView.findViewById(R.id.cancel).setOnClickListener(new BackOnClickListener(this));
        return rootView;
    }
}
