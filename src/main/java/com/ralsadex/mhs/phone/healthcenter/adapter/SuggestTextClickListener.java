/*
 * Opens a text screen showing the suggestion captured when this listener was built. It uses the
 * activity of the adapter that owns the creating SuggestionCallback.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.bean.SuggestResult;
import com.ralsadex.mhs.phone.healthcenter.ui.HealthCtrUiSwitch;

class SuggestTextClickListener implements View.OnClickListener {
	final SuggestionCallback parent;
	final SuggestResult suggestion;

	SuggestTextClickListener(SuggestionCallback suggestionCallback, SuggestResult data) {
		parent = suggestionCallback;
		suggestion = data;
	}

	@Override
	public void onClick(View v) {
		HealthCtrUiSwitch.startTextContent(parent.owner.activity, suggestion.suggest);
	}
}
