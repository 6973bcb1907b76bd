package com.ralsadex.mhs.phone.main.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing another approval number drops the drug found for the old one, so a submit needs a new
 * search.
 */
class SnTextWatcher implements TextWatcher {
	final AppraiseDrugFragment fragment;

	SnTextWatcher(AppraiseDrugFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.resetForm();
	}
}
