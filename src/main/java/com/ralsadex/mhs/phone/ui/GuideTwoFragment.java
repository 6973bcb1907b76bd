/*
 * Shows the second static guide page by inflating its layout, with no state or listeners of its
 * own.
 */
package com.ralsadex.mhs.phone.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.R;

public class GuideTwoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_guide_two, container, false);
    }
}
