package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for android.support.v13.app.FragmentStatePagerAdapter (support-v13 is not served):
 * pages are framework Fragments removed when off screen; their saved state is given back when
 * the page is made again.
 */
public abstract class FragmentStatePagerAdapter extends FragmentPagerBase {

	/**
	 * Held only in memory: the support library saves these states in its saveState bundle, but
	 * this stub's saveState gives null, so they are lost with the pager's state.
	 */
	private final ArrayList<Fragment.SavedState> savedState = new ArrayList<Fragment.SavedState>();
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public FragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (fragments.size() > position && fragments.get(position) != null) {
			return fragments.get(position);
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
		transaction().add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		while (savedState.size() <= position) {
			savedState.add(null);
		}
		savedState.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
		if (position < fragments.size()) {
			fragments.set(position, null);
		}
		transaction().remove(fragment);
	}
}
