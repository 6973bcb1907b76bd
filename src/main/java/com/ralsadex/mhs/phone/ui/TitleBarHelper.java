/*
 * Finds title-bar views by fixed ids under a host and sets their text, icons, visibility and click
 * listeners. Nothing happens when a view is missing or has the wrong type. Every static helper
 * resolves its host through find, which accepts a View, an Activity, a framework Fragment or a
 * support Fragment and searches beneath the root it gets from that host. Many static methods only
 * forward to setTitle, setBackListener or setRightButton. An instance wraps one root View and
 * reuses the same lookups. The theme methods recolour the bar from ThemeManager, with the resource
 * colour as fallback.
 */
package com.ralsadex.mhs.phone.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;

/**
 * Title bar of a page: the views with ids title_bar, title_bar_back, title_bar_title, title_bar_right_iv1,
 * title_bar_right_text, title_bar_extra and title_bar_progress (layout include_title_bar).
 * The static helpers take the host of the bar: a View holding it, an Activity or a Fragment.
 */
public class TitleBarHelper {

	/**
	 * Passed as the host to every lookup. A null root makes find return null, so every instance
	 * call then does nothing.
	 */
	private final View root;

	public TitleBarHelper(View root) {
		this.root = root;
	}

	// ---------------------------------------------------------------- instance use

	public void setTitle(CharSequence title) {
		setTitle(root, title);
	}

	public void setBackVisible(boolean visible) {
		// GONE removes the button from layout, unlike INVISIBLE. A later setBackClickListener
		// makes it visible again.
		setVisibility(find(root, R.id.title_bar_back), visible ? View.VISIBLE : View.GONE);
	}

	public void setBackClickListener(View.OnClickListener listener) {
		setBackListener(root, listener);
	}

	public void setRightText(CharSequence text) {
		View v = find(root, R.id.title_bar_right_text);
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		}
	}

	public void setRightVisible(boolean visible) {
		setVisibility(getRightView(), visible ? View.VISIBLE : View.GONE);
	}

	public void setRightClickListener(View.OnClickListener listener) {
		View v = getRightView();
		if (v != null) {
			v.setOnClickListener(listener);
		}
	}

	/**
	 * The right view for instances is the text view title_bar_right_text, not the icon
	 * title_bar_right_iv1 that the static right-button helpers use.
	 */
	public View getRightView() {
		return find(root, R.id.title_bar_right_text);
	}

	// ---------------------------------------------------------------- title

	public static void setTitle(Object host, CharSequence title) {
		// The instanceof check returns quietly both when the view is absent (null) and when the id
		// names a view that isn't a TextView.
		View v = find(host, R.id.title_bar_title);
		if (v instanceof TextView) {
			((TextView) v).setText(title);
		}
	}

	/**
	 * Chosen whenever an int is passed, so the title is loaded from string resources rather than
	 * shown as the number.
	 */
	public static void setTitle(Object host, int resId) {
		View v = find(host, R.id.title_bar_title);
		if (v instanceof TextView) {
			((TextView) v).setText(resId);
		}
	}

	public static void setTitleRes(Object host, int resId) {
		setTitle(host, resId);
	}

	public static void setTitleResource(Object host, int resId) {
		setTitle(host, resId);
	}

	public static void setActivityTitleRes(Object host, int resId) {
		setTitle(host, resId);
	}

	public static void setTitleText(Object host, CharSequence title) {
		setTitle(host, title);
	}

	// ---------------------------------------------------------------- back / left button

	public static void setBackListener(Object host, View.OnClickListener listener) {
		// Setting a listener also makes the back button visible, which undoes an earlier
		// setBackVisible(false).
		View v = find(host, R.id.title_bar_back);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(listener);
		}
	}

	public static void setBackClickListener(Object host, View.OnClickListener listener) {
		setBackListener(host, listener);
	}

	public static void setOnBackClickListener(Object host, View.OnClickListener listener) {
		setBackListener(host, listener);
	}

	public static void setOnBackListener(Object host, View.OnClickListener listener) {
		setBackListener(host, listener);
	}

	public static void setBackClick(Object host, View.OnClickListener listener) {
		setBackListener(host, listener);
	}

	public static void setBackButton(Object host, View.OnClickListener listener) {
		setBackListener(host, listener);
	}

	public static void initBack(Object host, View.OnClickListener listener) {
		setBackListener(host, listener);
	}

	public static void setLeftClickListener(Object host, View.OnClickListener listener) {
		setBackListener(host, listener);
	}

	public static void setLeftButtonListener(Object host, View.OnClickListener listener) {
		setBackListener(host, listener);
	}

	public static void setLeftButton(Object host, View.OnClickListener listener) {
		setBackListener(host, listener);
	}

	/**
	 * Like the aliases above, this sets the back button's listener only; no other view is
	 * affected.
	 */
	public static void setOnClickListener(Object host, View.OnClickListener listener) {
		setBackListener(host, listener);
	}

	// ---------------------------------------------------------------- right button

	public static void setRightButton(Object host, Drawable icon, View.OnClickListener listener) {
		// Each right-button helper both sets the icon and shows the view, so a null listener still
		// leaves a visible icon.
		View v = find(host, R.id.title_bar_right_iv1);
		if (v instanceof ImageView) {
			((ImageView) v).setImageDrawable(icon);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(listener);
		}
	}

	public static void setRightButton(Object host, int iconRes, View.OnClickListener listener) {
		View v = find(host, R.id.title_bar_right_iv1);
		if (v instanceof ImageView) {
			((ImageView) v).setImageResource(iconRes);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(listener);
		}
	}

	public static void setRightIcon(Object host, int iconRes, View.OnClickListener listener) {
		setRightButton(host, iconRes, listener);
	}

	public static void setActionButton(Object host, int iconRes, View.OnClickListener listener) {
		setRightButton(host, iconRes, listener);
	}

	public static void setRightVisibility(Object host, int visibility) {
		setVisibility(find(host, R.id.title_bar_right_iv1), visibility);
	}

	public static void setExtraVisibility(Object host, int visibility) {
		setVisibility(find(host, R.id.title_bar_extra), visibility);
	}

	public static void setTitleBarVisibility(Object host, int visibility) {
		setVisibility(find(host, R.id.title_bar), visibility);
	}

	/** state 0: idle (progress hidden, right button shown); any other: loading. */
	public static void setLoadingState(Object host, int state) {
		// Example: state 1 shows the progress bar and makes the right icon INVISIBLE, which keeps
		// its space so the bar doesn't shift. State 0 reverses both.
		setVisibility(find(host, R.id.title_bar_progress), state == 0 ? View.GONE : View.VISIBLE);
		setVisibility(find(host, R.id.title_bar_right_iv1), state == 0 ? View.VISIBLE : View.INVISIBLE);
	}

	// ---------------------------------------------------------------- theme

	/** Colours the title bar of the activity with the theme colour. */
	public static void apply(Activity activity) {
		// The decor view spans the whole window, so the bar is found wherever it sits in the
		// activity's layout.
		refresh(activity, activity.getWindow().getDecorView());
	}

	/** Colours the title bar under root with the theme colour. */
	public static void refresh(Context context, View root) {
		View bar = find(root, R.id.title_bar);
		if (bar != null && context != null) {
			// The resource colour is the fallback given to ThemeManager.getColor for the key
			// title_bar_bg. Nothing happens when the bar or the context is null.
			bar.setBackgroundColor(ThemeManager.getColor(context, "title_bar_bg",
					context.getResources().getColor(R.color.title_bar_bg)));
		}
	}

	// ---------------------------------------------------------------- lookup

	private static View find(Object host, int id) {
		View root = null;
		if (host instanceof View) {
			root = (View) host;
		} else if (host instanceof Activity) {
			root = ((Activity) host).getWindow().getDecorView();
		} else if (host instanceof Fragment) {
			Fragment f = (Fragment) host;
			// A fragment whose view isn't created yet falls back to its activity's decor view.
			// With no activity either, root stays null.
			root = f.getView();
			if (root == null && f.getActivity() != null) {
				root = f.getActivity().getWindow().getDecorView();
			}
		} else if (host instanceof android.support.v4.app.Fragment) {
			android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) host;
			root = f.getView();
			if (root == null && f.getActivity() != null) {
				root = f.getActivity().getWindow().getDecorView();
			}
		}
		// Any other host type, null included, yields null, which every caller treats as "no view".
		return root == null ? null : root.findViewById(id);
	}

	/**
	 * Lets callers pass the result of find straight in without their own null check.
	 */
	private static void setVisibility(View v, int visibility) {
		if (v != null) {
			v.setVisibility(visibility);
		}
	}
}
