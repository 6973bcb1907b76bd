/*
 * Confirm-button handler for the numeric input dialog: hides the soft keyboard, clears the owner's
 * longInputDialog reference, then parses the field and passes the number to the callback.
 */
package com.ralsadex.mhs.phone;

import android.content.DialogInterface;
import android.widget.EditText;

class LongInputClickListener implements DialogInterface.OnClickListener {
	   final PhoneFragment.LongCallback callback;
	   final EditText input;
	   final PhoneFragment owner;
	   
	   LongInputClickListener(final PhoneFragment phoneFragment, final PhoneFragment.LongCallback callback, final EditText input) {
	      super();
	      this.owner = phoneFragment;
	      this.callback = callback;
	      this.input = input;
	   }

	   @Override
	   public void onClick(final DialogInterface dialog, final int which) {
		   if (owner.longInputDialog != null
					&& owner.longInputDialog.getWindow().getCurrentFocus() != null) {
				owner.hideKeyboardFrom(owner.longInputDialog.getWindow().getCurrentFocus());
			}
			owner.hideKeyboard();
			owner.longInputDialog = null;
	      if(this.callback != null) {
	    	  // Stays 0 when parsing fails, e.g. for an empty field or "99999999999999999999",
	    	  // which exceeds the long range, so the callback never sees null.
	    	  Long value = 0L;
	    	  try{
	    		  value = Long.valueOf(input.getText().toString());
	    	  }catch(Exception e){
	    		  
	    	  }	         
	    	  
	         this.callback.onLongConfirmed(value);
	      }

	   }
}
