package android.support.v13.app;

import android.app.Fragment;

/**
 * Stand-in for android.support.v13.app.FragmentCompat (support-v13 is not served):
 * the framework Fragment's menu visibility and user-visible hint.
 */
public class FragmentCompat {

	public static void setMenuVisibility(Fragment f, boolean visible) {
		f.setMenuVisibility(visible);
	}

	public static void setUserVisibleHint(Fragment f, boolean visible) {
		f.setUserVisibleHint(visible);
	}
}
