package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * What the stand-ins FragmentPagerAdapter and FragmentStatePagerAdapter share: pages are framework
 * Fragments, changed in one transaction per update; the primary page alone has its menu and user
 * hint visible.
 */
abstract class FragmentPagerBase extends PagerAdapter {

	final FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	Fragment primaryItem;

	FragmentPagerBase(FragmentManager fm) {
		fragmentManager = fm;
	}

	/** The Fragment of page position. */
	public abstract Fragment getItem(int position);

	/** The transaction of the running update, begun on first use. */
	FragmentTransaction transaction() {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		return transaction;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != primaryItem) {
			if (primaryItem != null) {
				primaryItem.setMenuVisibility(false);
				primaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			primaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
