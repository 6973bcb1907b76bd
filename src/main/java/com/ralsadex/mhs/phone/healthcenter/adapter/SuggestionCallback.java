/*
 * Receives a suggestion result from HealthRecordService and writes it into one row. The label
 * shows the text, and the label's final text is copied into the owner adapter's suggestion field
 * chosen by index, where the per-type suggest click listeners read it.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.phone.healthcenter.bean.SuggestResult;
import com.ralsadex.mhs.phone.healthcenter.network.HealthRecordService;

class SuggestionCallback implements HealthRecordService.ResultListener {
	final HealthDayAdapter owner;
	final LinearLayout layout;
	final TextView label;
	final int index;

	SuggestionCallback(HealthDayAdapter healthDayAdapter, LinearLayout layout, TextView label, int index) {
		owner = healthDayAdapter;
		this.layout = layout;
		this.label = label;
		this.index = index;
	}

	@Override
	public void onResult(Integer result, SuggestResult data) {
		// Only a 200 result makes the row clickable, opening the full suggestion text.
		if (result == 200) {
			layout.setOnClickListener(new SuggestTextClickListener(this, data));
			label.setText(data.suggest);
		} else if (result == 201) {
			label.setText("暂无");
		} else if (result == 500) {
			label.setText("暂无");
		}
		// An index from 0 to 9 picks the field, and any other value stores nothing.
		switch (index) {
		case 0:		// steps
			owner.stepSuggest = label.getText().toString();
			break;
		case 1:		// sport
			owner.sportSuggest = label.getText().toString();
			break;
		case 2:		// weight
			owner.weightSuggest = label.getText().toString();
			break;
		case 3:		// temp
			owner.tempSuggest = label.getText().toString();
			break;
		case 4:		// bp
			owner.bpSuggest = label.getText().toString();
			break;
		case 5:		// glu
			owner.glucoseSuggest = label.getText().toString();
			break;
		case 6:		// hr
			owner.heartSuggest = label.getText().toString();
			break;
		case 7:		// fat
			owner.fatSuggest = label.getText().toString();
			break;
		case 8:		// sitting
			owner.sittingSuggest = label.getText().toString();
			break;
		case 9:		// sleeping
			owner.sleepSuggest = label.getText().toString();
			break;
		}
	}
}
