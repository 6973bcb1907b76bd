/*
 * Shows one health-tool fragment, chosen by matching the int extra "extra_which_fragment" against
 * the WHICH_ constants. Only the body-exam review fragment also receives the "extra_data" parcel
 * and the "extra_data_list" list from the intent.
 */
package com.ralsadex.mhs.phone.healthapps.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.healthapps.drinking.BodyExamEntryFragment;
import com.ralsadex.mhs.phone.healthapps.drinking.BodyExamReviewFragment;
import com.ralsadex.mhs.phone.healthapps.drinking.DrinkingFragment;
import com.ralsadex.mhs.phone.healthapps.drinking.DrugListFragment;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.medicineremind.MedicineRemindFragment;

import java.util.ArrayList;

public class HealthAppActivity extends BaseActivity
{
  private static final String TAG = "HealthAppActivity";
  /**
   * Only 0, 5, 7, 8 and 9 add a fragment. A missing extra reads as -1 and, like 1 and 4, leaves
   * the container empty.
   */
  public static final int WHICH_MEDICINE_REMIND = 0;
  public static final int WHICH_OTHER = 1;
  public static final int WHICH_NONE = 4;
  public static final int WHICH_DRINKING = 5;
  public static final int WHICH_BODY_EXAM = 7;
  public static final int WHICH_BODY_EXAM_REVIEW = 8;
  public static final int WHICH_DRUG_LIST = 9;
  public static final int WHICH_SPARE = 10;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only forwards to the superclass; this class handles no request codes itself.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_layout);
    int type = getIntent().getIntExtra("extra_which_fragment", -1);
    Parcelable parcel = getIntent().getParcelableExtra("extra_data");
    ArrayList parcelArrayList = getIntent().getParcelableArrayListExtra("extra_data_list");
    Logger.log("HealthAppActivity", "type=" + type + ", parcel=" + parcel);

    // Each branch adds a single fragment. Values with no branch, such as WHICH_SPARE, show an
    // empty container. After recreation the fragment manager has restored it already.
    if (savedInstanceState != null) {
      return;
    }
    if (type == WHICH_MEDICINE_REMIND) {
      // The 0 passed to MedicineRemindFragment is fixed, and none of this activity's intent extras
      // reach that fragment.
      Fragment medicineRemindFragment = new MedicineRemindFragment(0);
      getFragmentManager().beginTransaction().add(R.id.container, medicineRemindFragment).commit();
    } else if (type == WHICH_OTHER) {
      // Returns early with nothing added, the same result as WHICH_NONE below.
      return;
    }
    else if (type == WHICH_DRINKING) {
      Fragment drinkingFragment = new DrinkingFragment();
      getFragmentManager().beginTransaction().add(R.id.container, drinkingFragment).commit();
    } else if (type == WHICH_NONE) {
      return;
    } else if (type == WHICH_BODY_EXAM) {
      Fragment bodyExamEntryFragment = new BodyExamEntryFragment();
      getFragmentManager().beginTransaction().add(R.id.container, bodyExamEntryFragment).commit();
    } else if (type == WHICH_BODY_EXAM_REVIEW)
    {
      // Both arguments may be null if the caller left out "extra_data" or "extra_data_list", since
      // getParcelableExtra and getParcelableArrayListExtra return null for absent keys.
      Fragment bodyExamReviewFragment = new BodyExamReviewFragment(parcel, parcelArrayList);
      getFragmentManager().beginTransaction().add(R.id.container, bodyExamReviewFragment).commit();
    }
    else if (type == WHICH_DRUG_LIST) {
      Fragment drugListFragment = new DrugListFragment();
      getFragmentManager().beginTransaction().add(R.id.container, drugListFragment).commit();
    }
  }
}
