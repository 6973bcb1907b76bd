/*
 * Handles a tap on the fragment's before arrow by stepping pageIndex up by one and showing the
 * BodyFat record at that index in the header views. It shares pageIndex with DecrementRecordClick
 * through FatTestFragment's fields. Once the index moves away from 0 it enables the next arrow,
 * and on the last record it disables this arrow.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.fat;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyFat;

class IncrementRecordClick implements View.OnClickListener{

    final FatTestFragment fragment;
    
    IncrementRecordClick(FatTestFragment frgment){
        this.fragment = frgment;
    }

    @Override
    public void onClick(View v) {
        // The index is incremented before the bound check, so a tap on the last record gives
        // pageCount, and the else branch puts it back to pageCount - 1.
        fragment.pageIndex++;
        if (fragment.pageIndex < fragment.pageCount) {
            BodyFat fat = (BodyFat) fragment.dataList.get(fragment.pageIndex);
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

            // After a successful increment pageIndex is at least 1, so each step re-enables the
            // next arrow.
            if (fragment.pageIndex != 0) {
                fragment.nextButton.setEnabled(true);
                fragment.nextButton.setImageResource(R.drawable.ic_arrow_purple_r);
            }

            // For example, with 3 records index 2 is the last one, so reaching it greys out the
            // before arrow.
            if (fragment.pageIndex == (fragment.pageCount - 1)) {
                fragment.beforeButton.setEnabled(false);
                fragment.beforeButton.setImageResource(R.drawable.ic_arrow_left_gray);
            }
            // Moves the seek bar to the chart position mapped to this record.
            fragment.seekBar.setProgress(fragment.positionToChartIndex.get(fragment.pageIndex));
            
        } else {
            fragment.pageIndex = fragment.pageCount - 1;
        }
    
    
    }

}
