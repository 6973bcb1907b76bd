/*
 * Hosts DrugInfoFragment in the container of act_layout; apart from placing that fragment, the
 * activity adds no behaviour of its own.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.os.Bundle;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.phone.modules.R;

public class DrugInfoActivity extends BaseActivity
{
    private static final String TAG = "DrugInfoActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view must be set first, so that R.id.container exists when the fragment
        // transaction is committed.
        setContentView(R.layout.act_layout);
        // Adds a fresh DrugInfoFragment unless one is restored from saved state.
        if (savedInstanceState == null)
        {
            getFragmentManager().beginTransaction().add(R.id.container,new DrugInfoFragment()).commit();
        }
    }
}
