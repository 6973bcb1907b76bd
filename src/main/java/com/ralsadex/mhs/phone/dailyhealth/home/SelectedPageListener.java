/*
 * Page listener that keeps HealthDetailFragment.walkId equal to the selected page plus one.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

class SelectedPageListener extends HealthDetailFragment.PageChangeListener {
	final HealthDetailFragment outer;

    SelectedPageListener(HealthDetailFragment outer) {
    	// PageChangeListener is an inner class, so its constructor needs the enclosing fragment as
    	// a qualified super call.
    	outer.super();
    	this.outer = outer;
    }
    
    @Override
	public void onPageSelected(int selectedPostition) {
		super.onPageSelected(selectedPostition);
		// Page 0 maps to walkId 1 and page 4 to walkId 5, which onResume turns back into page
		// walkId - 1.
		outer.walkId = selectedPostition+1;
	}
    
}
