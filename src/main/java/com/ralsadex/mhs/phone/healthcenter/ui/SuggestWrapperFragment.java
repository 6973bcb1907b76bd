/*
 * Chooses one child fragment by login state and puts it in the suggest_wrapper_entry container:
 * SuggestionFragment when logged in, otherwise SuggestionLoginFragment. The check runs once, in
 * onActivityCreated, and replace swaps out any child already in the container.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.healthcenter.R;

public class SuggestWrapperFragment extends FragmentHelper
{


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // tag is assigned before super.onCreate, so it is already set while the base class's
        // onCreate runs.
        tag = SuggestWrapperFragment.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.frg_suggest_wrapper_entry, container, false);
        Log.d("debug", "onCreateView:HlthCtrSuggestWrapperFragment");
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Log.d("debug", "onActivityCreated:HlthCtrSuggestWrapperFragment");

        // Login state is read only here; nothing in this class checks it again on resume.
        if (LoginChecker.isLoggedIn(activity)) {
            FragmentManager fragmentManager = getChildFragmentManager();

            SuggestionFragment suggestionFragment = new SuggestionFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.suggest_wrapper_entry, suggestionFragment);
            fragmentTransaction.commit();
        } else {
            FragmentManager fragmentManager = getChildFragmentManager();

            SuggestionLoginFragment suggestionLoginFragment = new SuggestionLoginFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.suggest_wrapper_entry, suggestionLoginFragment);
            fragmentTransaction.commit();
        }
    }
}
