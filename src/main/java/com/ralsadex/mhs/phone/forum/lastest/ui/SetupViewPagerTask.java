package com.ralsadex.mhs.phone.forum.lastest.ui;

/**
 * Connects the detail fragment's image pager to its adapter and page indicator when run.
 */
class SetupViewPagerTask implements Runnable {
	final CureDetailFragment fragment;

	SetupViewPagerTask(CureDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.imagePager.setAdapter(fragment.imageAdapter);
		// Comes after setAdapter, so the indicator binds to a pager that already has pages.
		fragment.pageIndicator.setViewPager(fragment.imagePager);
	}
}
