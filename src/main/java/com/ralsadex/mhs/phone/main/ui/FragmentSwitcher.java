/*
 * Switches the main screen between five pages using only static state, so setup must run before
 * any show call. The home page is a BmiHomeFragment placed once in the primary container. Each of
 * the other four pages gets a new fragment in the secondary container whenever it is selected
 * after a different page, and every switch flips which container is visible. currentPage records
 * the page shown, and the single PageListener is told when it changes. startQrScanner is a
 * separate helper that launches the QR scanner activity for a result.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.slim.BmiHomeFragment;
import com.ralsadex.mhs.phone.forum.lastest.ui.HealthForumFragment;
import com.ralsadex.mhs.phone.ui.qrscaner.QRScanerAct;
import com.ralsadex.mhs.phone.user.ui.UserCenterFragment;

public class FragmentSwitcher
{
	private static int containerId;
	private static View primaryView;
	private static View secondaryView;
	private static Fragment currentFragment = null;
	/**
	 * Starts at -1, so the first show call of any page, home included, counts as a change and
	 * notifies the listener.
	 */
	private static int currentPage = -1;
	static PageListener listener;

	public static void setup(Activity activity, View rootView, int primaryContainerId, int secondaryContainerId)
	{
		containerId = secondaryContainerId;
		primaryView = rootView.findViewById(primaryContainerId);
		secondaryView = rootView.findViewById(secondaryContainerId);
		// Unlike the page switches, this passes execute false, so the home fragment is committed
		// without forcing pending transactions to run.
		replaceFragmentInContainer(activity, primaryContainerId, new BmiHomeFragment(), false);
	}

	public static void setListener(PageListener listener)
	{
		FragmentSwitcher.listener = listener;
	}

	private static void notifyListener()
	{
		if (listener != null)
			listener.onPageChanged(currentPage);
	}

	public static void switchTo(Activity activity, int pageIndex)
	{
		// Indexes 1 to 4 map to the four secondary pages; any other value, e.g. 0, -1 or 7, falls
		// through to home.
		switch (pageIndex)
		{
		case 1:
			showSeeDoctor(activity);
			break;
		case 2:
			showHealthTools(activity);
			break;
		case 3:
			showForum(activity);
			break;
		case 4:
			showUserCenter(activity);
			break;
		default:
			showHome(activity);
			break;
		}
	}

	private static void replaceFragment(Activity activity, Fragment f, boolean execute)
	{
		replaceFragmentInContainer(activity, containerId, f, execute);
	}

	/**
	 * Replaces whatever is in the container with no back stack entry, so Back does not return to
	 * the previous page. Exceptions are printed and swallowed, and the callers still update
	 * currentPage and notify the listener.
	 */
	private static void replaceFragmentInContainer(Activity activity, int id, Fragment f, boolean execute)
	{
		try
		{
			FragmentManager fm = activity.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.disallowAddToBackStack();
			ft.replace(id, f);
			ft.commit();

			// Running pending transactions at once attaches the new fragment before the caller
			// goes on.
			if (execute)
				fm.executePendingTransactions();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void showHome(Activity activity)
	{
		// Home replaces no fragment; it only swaps visibility, so the last secondary fragment
		// stays in the hidden container until another page replaces it.
		if (0 != currentPage)
		{
			currentPage = 0;
			notifyListener();
		}
		primaryView.setVisibility(View.VISIBLE);
		secondaryView.setVisibility(View.GONE);
	}

	public static void showSeeDoctor(Activity activity)
	{
		// Re-selecting the page already shown skips recreating the fragment and notifying, but
		// still reapplies visibility; the same pattern holds for pages 2 to 4.
		if (1 != currentPage)
		{
			currentPage = 1;
			currentFragment = new SeeDoctorFragment();
			replaceFragment(activity, currentFragment, true);
			notifyListener();
		}
		primaryView.setVisibility(View.GONE);
		secondaryView.setVisibility(View.VISIBLE);
	}

	public static void showHealthTools(Activity activity)
	{
		if (2 != currentPage)
		{
			currentPage = 2;
			currentFragment = new HealthToolsFragment();
			replaceFragment(activity, currentFragment, true);
			notifyListener();
		}
		primaryView.setVisibility(View.GONE);
		secondaryView.setVisibility(View.VISIBLE);
	}

	public static void showForum(Activity activity)
	{
		if (3 != currentPage)
		{
			currentPage = 3;
			currentFragment = new HealthForumFragment();
			replaceFragment(activity, currentFragment, true);
			notifyListener();
		}
		primaryView.setVisibility(View.GONE);
		secondaryView.setVisibility(View.VISIBLE);
	}

	public static void showUserCenter(Activity activity)
	{
		if (4 != currentPage)
		{
			currentPage = 4;
			currentFragment = new UserCenterFragment();
			replaceFragment(activity, currentFragment, true);
			notifyListener();
		}
		primaryView.setVisibility(View.GONE);
		secondaryView.setVisibility(View.VISIBLE);
	}

	public static void startQrScanner(Context context, Fragment fragment, String tip, int reqCode)
	{
		// The scanner starts only when both LoginChecker calls return true, and the tip extra is
		// left out when tip is null or empty.
		if (LoginChecker.isLoggedIn(context) && LoginChecker.confirm(context, "提示", "您还未设置昵称，马上设置？"))
		{
			Intent intent = new Intent(context, QRScanerAct.class);
			if (!TextUtils.isEmpty(tip))
				intent.putExtra("tip", tip);
			// Started through the fragment, so the result comes back to that fragment under
			// reqCode.
			fragment.startActivityForResult(intent, reqCode);
		}
	}

	public interface PageListener
	{
		public void onPageChanged(int page);
	}
}
