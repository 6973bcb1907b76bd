package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for android.support.v13.app.FragmentStatePagerAdapter (support-v13 is not served):
 * pages are framework Fragments removed when off screen; their saved state is given back when
 * the page is made again.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private final ArrayList<Fragment.SavedState> savedState = new ArrayList<Fragment.SavedState>();
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private Fragment primaryItem;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	/** The Fragment of page position. */
	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (fragments.size() > position && fragments.get(position) != null) {
			return fragments.get(position);
		}
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		Fragment fragment = getItem(position);
		if (savedState.size() > position && savedState.get(position) != null) {
			fragment.setInitialSavedState(savedState.get(position));
		}
		while (fragments.size() <= position) {
			fragments.add(null);
		}
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		fragments.set(position, fragment);
		transaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		while (savedState.size() <= position) {
			savedState.add(null);
		}
		savedState.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
		if (position < fragments.size()) {
			fragments.set(position, null);
		}
		transaction.remove(fragment);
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
