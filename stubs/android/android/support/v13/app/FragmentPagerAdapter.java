package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.ViewGroup;

/**
 * Stand-in for android.support.v13.app.FragmentPagerAdapter (support-v13 is not served): pages
 * are framework Fragments that stay in the FragmentManager (detached when off screen), tagged by
 * pager id and item id.
 */
public abstract class FragmentPagerAdapter extends FragmentPagerBase {

	public FragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FragmentTransaction transaction = transaction();
		String tag = "android:switcher:" + container.getId() + ":" + getItemId(position);
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = getItem(position);
			transaction.add(container.getId(), fragment, tag);
		}
		if (fragment != primaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		transaction().detach((Fragment) object);
	}
}
