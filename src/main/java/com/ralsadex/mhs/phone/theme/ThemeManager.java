/*
 * Resolves colours and drawables by resource name and paints views with the resolved title_bar_bg
 * colour according to their type. Every lookup goes through getIdentifier, which yields 0 for a
 * null context or name or for a name with no resource, and 0 then selects the caller's default.
 * Colour overrides sit in one static map shared by all callers and are checked before resources.
 * The single instance is created lazily, and its two lookups mirror the static ones without a
 * caller-supplied default.
 */
package com.ralsadex.mhs.phone.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;

/**
 * Theme lookups by resource name: a name is looked up among the app's resources (getIdentifier);
 * when there is none, the default given is used. setColor overrides a colour name for this run.
 */
public class ThemeManager {

	/**
	 * Keyed by colour name and filled only by setColor; entries stay for the life of the process
	 * because nothing removes them.
	 */
	private static final java.util.Map<String, Integer> overrides = new java.util.HashMap<String, Integer>();
	private static ThemeManager instance;

	private ThemeManager() {
	}

	/**
	 * The context is not used; synchronized, so concurrent first calls still create only one
	 * instance.
	 */
	public static synchronized ThemeManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	public static ThemeManager getTheme(Context context) {
		return getInstance(context);
	}

	// ---------------------------------------------------------------- instance lookups

	public int getColor(Context context, String name) {
		// The default is 0, so a name with neither an override nor a colour resource yields 0, the
		// colour int for fully transparent.
		return getColor(context, name, 0);
	}

	public Drawable getDrawable(Context context, String name) {
		int id = getIdentifier(context, name, "drawable");
		// With no default, a name that is not found gives null instead of asking Resources for id
		// 0.
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	// ---------------------------------------------------------------- static lookups

	/** Resource id of the named resource of the given type, or 0. */
	public static int getIdentifier(Context context, String name, String type) {
		if (context == null || name == null) {
			return 0;
		}
		// Resources.getIdentifier searches this app's package and returns 0 when nothing matches.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static Drawable getDrawable(Context context, String name, int defResId) {
		int id = getIdentifier(context, name, "drawable");
		// The name wins over defResId; for example, with no drawable of that name and defResId 0,
		// id stays 0 and null is returned.
		if (id == 0) {
			id = defResId;
		}
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	public static Drawable getThemeDrawable(Context context, String name, int defResId) {
		return getDrawable(context, name, defResId);
	}

	public static Drawable getThemedDrawable(Context context, String name, int defResId) {
		return getDrawable(context, name, defResId);
	}

	public static Drawable getDrawableOrDefault(Context context, String name, int defResId) {
		return getDrawable(context, name, defResId);
	}

	public static int getColor(Context context, String name, int defColor) {
		// An override wins even when a colour resource of that name exists.
		Integer c = overrides.get(name);
		if (c != null) {
			return c;
		}
		int id = getIdentifier(context, name, "color");
		return id == 0 ? defColor : context.getResources().getColor(id);
	}

	public static int getThemeColor(Context context, String name, int defColor) {
		return getColor(context, name, defColor);
	}

	public static void setColor(Context context, String name, int color) {
		// The context is ignored; the colour applies to every later getColor for this name in any
		// caller.
		overrides.put(name, color);
	}

	// ---------------------------------------------------------------- applying the theme to views

	/**
	 * Wheels get the theme colour on their selection lines, buttons the theme button background,
	 * check boxes, radio buttons and switches the theme
	 * text colour, edit texts the theme highlight colour, other text views the theme text colour;
	 * a layout passes the theme on to its compound buttons.
	 */
	public static void applyTheme(Context context, View view) {
		if (view == null || context == null) {
			return;
		}
		// Each branch below uses this one colour, whether for dividers, text or highlight; without
		// a resource or override it is the fixed default given here.
		int color = getColor(context, "title_bar_bg", 0xff2ab5a5);
		// Order matters: CompoundButton is tested before Button, and both Button and EditText
		// before TextView, because each of them is also a TextView.
		if (view instanceof AbstractWheel) {
			AbstractWheel wheel = (AbstractWheel) view;
			// Only a wheel that already has a selection divider gets one in the theme colour; a
			// wheel without one is left alone.
			if (wheel.getmSelectionDivider() != null) {
				wheel.setmSelectionDivider(new ColorDrawable(color));
			}
		} else if (view instanceof CompoundButton) {
			((CompoundButton) view).setTextColor(color);
		} else if (view instanceof Button) {
			// Default 0, so a button keeps its background when no drawable of this name exists.
			Drawable d = getDrawable(context, "slc_master_color_btn_bg", 0);
			if (d != null) {
				view.setBackgroundDrawable(d);
			}
		} else if (view instanceof EditText) {
			((EditText) view).setHighlightColor(color);
		} else if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// Only compound buttons and nested groups are visited, so plain text views,
				// buttons and edit texts inside a layout keep their look, while compound buttons
				// at any depth get the colour.
				if (child instanceof CompoundButton || child instanceof ViewGroup) {
					applyTheme(context, child);
				}
			}
		}
	}

	/**
	 * Each of these names forwards unchanged to applyTheme, so the view's type, not the method
	 * name, picks the styling.
	 */
	public static void applyButtonTheme(Context context, View view) { applyTheme(context, view); }
	public static void applyButton(Context context, View view) { applyTheme(context, view); }
	public static void applyButtonStyle(Context context, View view) { applyTheme(context, view); }
	public static void setButtonTheme(Context context, View view) { applyTheme(context, view); }
	public static void styleButton(Context context, View view) { applyTheme(context, view); }
	public static void applyViewTheme(Context context, View view) { applyTheme(context, view); }
	public static void applyBackground(Context context, View view) { applyTheme(context, view); }
	public static void applyLayoutTheme(Context context, View view) { applyTheme(context, view); }
	public static void applyCheckBox(Context context, View view) { applyTheme(context, view); }
	public static void applyCheckBoxStyle(Context context, View view) { applyTheme(context, view); }
	public static void applyCheckBoxTheme(Context context, View view) { applyTheme(context, view); }
	public static void applySwitchStyle(Context context, View view) { applyTheme(context, view); }
	public static void applySwitchSkin(Context context, View view) { applyTheme(context, view); }
	public static void applyEditText(Context context, View view) { applyTheme(context, view); }
	public static void applyEditTextStyle(Context context, View view) { applyTheme(context, view); }
	public static void applyEditTextTheme(Context context, View view) { applyTheme(context, view); }
	public static void applyInputTheme(Context context, View view) { applyTheme(context, view); }
	public static void setupInput(Context context, View view) { applyTheme(context, view); }
	public static void styleEditText(Context context, View view) { applyTheme(context, view); }
	public static void applySpinner(Context context, View view) { applyTheme(context, view); }
	public static void styleSpinner(Context context, View view) { applyTheme(context, view); }
	public static void bindView(Context context, View view) { applyTheme(context, view); }

	public static void applyTextColor(Context context, TextView view) {
		if (view != null) {
			// The view's current text colour is the default, so without a resource or override the
			// text colour stays as it was.
			view.setTextColor(getColor(context, "title_bar_bg", view.getCurrentTextColor()));
		}
	}

	public static void applyTextTheme(Context context, TextView view) {
		applyTextColor(context, view);
	}
}
