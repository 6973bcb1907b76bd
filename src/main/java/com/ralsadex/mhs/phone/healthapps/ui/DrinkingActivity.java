/*
 * Hosts DrinkingFragment in the container of act_layout.
 */
package com.ralsadex.mhs.phone.healthapps.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.healthapps.drinking.DrinkingFragment;
import com.ralsadex.mhs.phone.modules.R;

public class DrinkingActivity extends BaseModulesActivity
{
  private static final String TAG = "DrinkingActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.act_layout);
    Fragment drinkingFragment = new DrinkingFragment();
    // replace, rather than add, removes any fragment the manager restored after recreation, so
    // only the new DrinkingFragment stays in the container.
    getFragmentManager().beginTransaction().replace(R.id.container, drinkingFragment).commit();
  }
}
