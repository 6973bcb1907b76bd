/*
 * Handles a tap on the fragment's next arrow by stepping pageIndex down by one and filling the
 * header views from the BodyFat record at that index. It reads and writes FatTestFragment's
 * package-visible fields directly. It shares pageIndex with IncrementRecordClick, so the two
 * arrows page through one list in opposite directions. Reaching index 0 disables this arrow, and
 * stepping below 0 puts pageIndex back to 0 without touching the views.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.fat;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyFat;

class DecrementRecordClick implements View.OnClickListener {

    final FatTestFragment fragment;
    
    DecrementRecordClick(FatTestFragment frgment){
        this.fragment = frgment;
    }
    
    @Override
    public void onClick(View v) {
        // The index is decremented before it is tested, so a tap at index 0 gives -1 and falls to
        // the else branch, which restores it to 0.
        fragment.pageIndex--;
        if (fragment.pageIndex >= 0) {
            BodyFat fat = (BodyFat) fragment.dataList.get(fragment.pageIndex);
            // When dataType is 1 only the first 7 characters of createTime are shown, otherwise
            // the first 10. createTime must be at least that long for subSequence to succeed.
            if(fragment.dataType==1){
            	fragment.timeView.setText(fat.createTime.subSequence(0, 7));
            }else{
            	fragment.timeView.setText(fat.createTime.subSequence(0, 10));
            }
            fragment.weightView.setText(fat.weight + "Kg");
            fragment.fatRatioView.setText(fat.fatRatio + "%");
            fragment.muscleMassView.setText(fat.muscleMass + "%");
            fragment.waterContentView.setText(fat.waterContent + "%");
            fragment.bmiView.setText(fat.bmi + "");
            fragment.boneWeightView.setText(fat.boneWeight + "Kg");
            fragment.visceralFatView.setText(fat.visceralFat + "");
            fragment.metabolismView.setText(fat.metabolism + "Cal");

            // Moving to a lower index always leaves a higher record available, so the before arrow
            // is re-enabled.
            fragment.beforeButton.setEnabled(true);
            fragment.beforeButton.setImageResource(R.drawable.ic_arrow_purple_l);
            
            // positionToChartIndex maps the record index to a seek bar position, and seekProgress
            // keeps that same value in the fragment.
            fragment.seekProgress = fragment.positionToChartIndex.get(fragment.pageIndex);
            fragment.seekBar.setProgress(fragment.positionToChartIndex.get(fragment.pageIndex));
            

            if (fragment.pageIndex == 0) {
                fragment.nextButton.setEnabled(false);
                fragment.nextButton.setImageResource(R.drawable.ic_arrow_right_gray);
            }
        } else {
            fragment.pageIndex = 0;
        }
    
    
    }

}
