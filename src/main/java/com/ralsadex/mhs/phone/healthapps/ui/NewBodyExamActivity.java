package com.ralsadex.mhs.phone.healthapps.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.phone.healthapps.drinking.BodyExamEntryFragment;
import com.ralsadex.mhs.phone.modules.R;

public class NewBodyExamActivity extends BaseActivity
{
  private static final String TAG = "NewBodyExamActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_layout);
    Fragment bodyExamEntryFragment = new BodyExamEntryFragment();
    // Always opens the entry fragment and, unlike HealthAppActivity, reads no intent extras.
    // After recreation the fragment manager has restored it already.
    if (savedInstanceState == null)
      getFragmentManager().beginTransaction().add(R.id.container, bodyExamEntryFragment).commit();
  }
}
