/*
 * Handles every click in the weight page by branching on the view id. Tapping the current weight
 * or the get-data button opens the weight wheels in edit mode 1, and tapping the target opens the
 * target wheels in mode 2. OK commits the integerPart and decimalPart that the wheel listeners and
 * setters share, and OK, cancel and the panel gap all close the editor. In mode 1 the weight is
 * saved, the stored history is reread and the bars are redrawn; in mode 2 the target is uploaded
 * and kept on currentUser.
 */
package com.ralsadex.mhs.phone.slim;

import android.view.View;

import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.healthcenter.device.HealthLevels;
import com.ralsadex.mhs.phone.healthcenter.ui.HealthCtrUiSwitch;
import com.ralsadex.mhs.phone.modules.R;

class WeightClickListener implements View.OnClickListener {
    final RecordWeightFragment fragment;

    WeightClickListener( RecordWeightFragment recordweightfragment ) {
        fragment = recordweightfragment;
    }

    @Override
    public void onClick( View v ) {
        // Each branch compares the id with one of the views that bindViews gave this listener; any
        // other id does nothing.
        int id = v.getId();
        if(id == R.id.nowWtxt) {
            fragment.editMode = 1;
            fragment.inputPanel.setVisibility( View.VISIBLE );
            fragment.weightPanelView.setVisibility( View.VISIBLE );
            fragment.fatLayout.setVisibility( View.GONE );
            // The wheels must be built before setWeightWheels positions them from weight,
            // which is in tenths.
            fragment.initWeightWheels( fragment.weightAddLayout, fragment.weightPickerLayout, true );
            fragment.setWeightWheels( fragment.currentUser.weight );
        }
        else if(id == R.id.nextWtxt) {
            // Mode 2 edits the target weight, but it shows fatLayout and uses the fat wheels with
            // the kg unit.
            fragment.editMode = 2;
            fragment.inputPanel.setVisibility( View.VISIBLE );
            fragment.weightPanelView.setVisibility( View.GONE );
            fragment.fatLayout.setVisibility( View.VISIBLE );
            fragment.initFatWheels( fragment.fatAddLayout, fragment.fatPickerLayout, true );
            if(fragment.currentUser.targetWeight != null && !fragment.currentUser.targetWeight.equals( "" )) {
                // targetWeight is parsed as a float and scaled to tenths: "60.5" gives 605, which is
                // integer 60 and decimal 5.
                fragment.setFatWheels( Long.valueOf( "" + (int)(Float.parseFloat( fragment.currentUser.targetWeight ) * 10f) ) );
            }
        }
        else if(id == R.id.fattxt) {
        }
        else if(id == R.id.ok) {
            // editMode records which panel was opened, so OK knows whether the shared integerPart
            // and decimalPart hold a weight or a target.
            if(fragment.editMode == 1) {
                // 编辑体重
                fragment.nowWeightText.setText( fragment.integerPart + "." + fragment.decimalPart );

                // currentWeight must be set before submitWeight, which saves it. weight keeps
                // the same value in tenths, e.g. 65 and 3 give 653.
                fragment.currentWeight = ((fragment.integerPart * 10) + fragment.decimalPart) / 10f;
                fragment.currentUser.weight = fragment.integerPart * 10L + fragment.decimalPart;

                // Called once currentUser.weight holds the new tenths value.
                UserMgr.saveConfigure( fragment.context );
                fragment.submitWeight();
                // The BMI level is recomputed from the edited weight, before the stored latest
                // record replaces currentWeight.
                fragment.weightScore = HealthLevels.getBmiLevel( fragment.currentWeight + "", fragment.currentUser.height );

                // 更新今日体重
                if(WeightDao.getInstance( fragment.context ).getPrevious() != null) {
                    fragment.previousWeight = WeightDao.getInstance( fragment.context ).getPrevious().weight;
                }
                if(WeightDao.getInstance( fragment.context ).getLatest() != null) {
                    fragment.currentWeight = WeightDao.getInstance( fragment.context ).getLatest().weight;
                }

                // Called only after previousWeight has been refreshed, so the difference is taken
                // against the stored previous record.
                fragment.showWeightChange( fragment.currentWeight );

                fragment.updateWeightProgress();

            }
            else if(fragment.editMode == 2) {
                // The target is sent as integerPart.decimalPart, e.g. "60.5", and is also kept in
                // targetWeight.
                fragment.uploadTargetWeight( fragment.integerPart + "." + fragment.decimalPart );

                fragment.nextWeightText.setText( fragment.integerPart + "." + fragment.decimalPart );

                fragment.currentUser.targetWeight = fragment.integerPart + "." + fragment.decimalPart;

                UserMgr.saveConfigure( fragment.context );

            }
            else if(fragment.editMode == 3) {
            }

            // All three panels are closed after any OK, including modes with no action.
            fragment.inputPanel.setVisibility( View.GONE );
            fragment.fatLayout.setVisibility( View.GONE );
            fragment.weightPanelView.setVisibility( View.GONE );
        }
        else if(id == R.id.cancel) {
            fragment.inputPanel.setVisibility( View.GONE );
            fragment.fatLayout.setVisibility( View.GONE );
            fragment.weightPanelView.setVisibility( View.GONE );
        }
        else if(id == R.id.vWeightPanelGap) {
            fragment.inputPanel.setVisibility( View.GONE );
            fragment.fatLayout.setVisibility( View.GONE );
            fragment.weightPanelView.setVisibility( View.GONE );
        }
        else if(id == R.id.sBtn) {
            HealthCtrUiSwitch.startDeviceSearch( fragment.context, 7, 2, null );
        }
        else if(id == R.id.getsBtn) {
            // Does the same as tapping the current weight: it opens mode 1 with the wheels set
            // from currentUser.weight.
            fragment.editMode = 1;
            fragment.inputPanel.setVisibility( View.VISIBLE );
            fragment.weightPanelView.setVisibility( View.VISIBLE );
            fragment.fatLayout.setVisibility( View.GONE );
            fragment.initWeightWheels( fragment.weightAddLayout, fragment.weightPickerLayout, true );
            fragment.setWeightWheels( fragment.currentUser.weight );
        }
    }
}
