/*
 * Shows the third guide page by inflating its layout into the container without attaching it.
 */
package com.ralsadex.mhs.phone.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.R;

/**
 * Third page of the app guide.
 */
public class GuidePageThreeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_guide_three, container, false);
    }
}
