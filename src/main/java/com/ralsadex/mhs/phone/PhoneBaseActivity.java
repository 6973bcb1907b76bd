package com.ralsadex.mhs.phone;

/**
 * BaseModulesActivity for pages that name their log tag (TAG) and theme (config.theme.ThemeIds).
 */
public class PhoneBaseActivity extends BaseModulesActivity {

	protected String TAG = getClass().getSimpleName();

	protected int themeId;
}
