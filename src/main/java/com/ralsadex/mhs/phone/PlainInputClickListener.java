/*
 * Confirm-button handler for the multi-line plain input dialog: hides the keyboard, clears
 * textInputDialog, then hands the text, possibly empty, to the callback.
 */
package com.ralsadex.mhs.phone;

import android.content.DialogInterface;
import android.widget.EditText;

class PlainInputClickListener implements DialogInterface.OnClickListener {
	   final PhoneFragment.TextCallback callback;
	   final EditText input;
	   final PhoneFragment owner;
	   
	   PlainInputClickListener(final PhoneFragment phoneFragment, final PhoneFragment.TextCallback callback, final EditText input) {
	      super();
	      this.owner = phoneFragment;
	      this.callback = callback;
	      this.input = input;
	   }

	   @Override
	   public void onClick(final DialogInterface dialog, final int which) {
		   if (owner.textInputDialog != null
					&& owner.textInputDialog.getWindow().getCurrentFocus() != null) {
				owner.hideKeyboardFrom(owner.textInputDialog.getWindow().getCurrentFocus());
			}
			owner.hideKeyboard();
			// textInputDialog is shared with the text and password dialogs, so this clears
			// whichever of them was shown last.
			owner.textInputDialog = null;
	      if(this.callback != null) {
	         this.callback.onTextConfirmed(this.input.getText().toString());
	      }

	   }
}
